/* Stand-in for the host messenger client: the few server objects the add-on code reads. */
package org.telegram.tgnet;

public class TLRPC {
    public static class Dialog {
        /** Users: the user id; chats: minus the chat id; secret chats: the secret chat id shifted left 32 bits. */
        public long id;
        public int folder_id;
        public int unread_count;
        /** True for channels and supergroups. */
        public boolean channel;
    }

    public static class TL_dialogFolder extends Dialog {
    }

    /** A row that marks a native-ad slot in a dialog list. */
    public static class TL_dialog_NativeAd extends Dialog {
    }

    public static class Chat {
        public int id;
        public String title;
        public String username;
        public boolean megagroup;
        public boolean creator;
        public boolean admin;
        /** The id of the supergroup a group moved to, or null. */
        public Integer migrated_to;
    }

    public static class User {
        public int id;
        public String first_name;
        public String last_name;
        public boolean bot;
    }

    public static class TL_encryptedChat {
        public int id;
        /** The other user in the secret chat. */
        public int user_id;
    }
}
