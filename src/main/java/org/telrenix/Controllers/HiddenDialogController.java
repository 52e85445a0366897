/*
 * Keeps hidden dialog ids in the hiddendialogs list. isHidden checks a dialog's id, and
 * toggleHidden flips one id and returns the new state.
 */
package org.telrenix.Controllers;

import org.telegram.tgnet.TLRPC;

public class HiddenDialogController {

    private static IdListStore getStore() {
        return new IdListStore("hiddendialogs");
    }

    public static boolean isHidden(TLRPC.Dialog dialog) {
        return isHiddenId(dialog.id);
    }

    public static boolean isHiddenId(long dialogId) {
        return getStore().contains(String.valueOf(dialogId));
    }

    public static boolean toggleHidden(long dialogId) {
        return getStore().toggle(String.valueOf(dialogId));
    }
}
