package org.telrenix.Controllers;

public class ProtectedChatController {

    private static IdListStore getStore() {
        return new IdListStore("protectedchats");
    }

    public static boolean isProtected(Long chatId) {
        return getStore().contains(String.valueOf(chatId));
    }

    // Usernames are matched ignoring case; a chat without a username is not protected
    public static boolean isProtected(String username) {
        return username != null && username.length() > 0 && getStore().contains(username.toLowerCase());
    }

    // Takes a chat id or a username
    public static boolean toggleProtected(String idOrUsername) {
        return getStore().toggle(idOrUsername.toLowerCase());
    }
}
