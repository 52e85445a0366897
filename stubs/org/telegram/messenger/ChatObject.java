/* Stand-in for the host messenger client: chat helpers. */
package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;

public class ChatObject {
    public static boolean isMegagroup(TLRPC.Chat chat) {
        return chat != null && chat.megagroup;
    }

    public static boolean hasAdminRights(TLRPC.Chat chat) {
        return chat != null && (chat.creator || chat.admin);
    }
}
