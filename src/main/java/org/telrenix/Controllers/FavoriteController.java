/*
 * Marks dialogs as favourite by dialog id in the per-account favorites list, where each toggle
 * adds a missing id or removes a present one.
 */
package org.telrenix.Controllers;

import org.telegram.tgnet.TLRPC;

public class FavoriteController {

    private static IdListStore getStore() {
        return new IdListStore("favorites");
    }

    public static boolean isFavorite(TLRPC.Dialog dialog) {
        return getStore().contains(String.valueOf(dialog.id));
    }

    public static boolean toggleFavorite(long dialogId) {
        return getStore().toggle(String.valueOf(dialogId));
    }
}
