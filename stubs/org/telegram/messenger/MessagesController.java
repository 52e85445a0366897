/*
 * Stand-in for the host messenger client: the per-account store of users, chats and dialogs, filled
 * from plain public maps, with the dialog tab lists the add-on fills and the few server calls it makes.
 */
package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;
import org.telrenix.Settings.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class MessagesController {
    static final HashMap<Integer, MessagesController> instances = new HashMap<>();

    public final HashMap<Integer, TLRPC.User> users = new HashMap<>();
    public final HashMap<Integer, TLRPC.Chat> chats = new HashMap<>();
    public final HashMap<Integer, TLRPC.TL_encryptedChat> encryptedChats = new HashMap<>();
    public final ArrayList<TLRPC.Dialog> allDialogs = new ArrayList<>();
    public final HashSet<Long> mutedDialogs = new HashSet<>();
    /** The id of the proxy-sponsored dialog, 0 when there is none. */
    public long proxyDialogId;
    /** The status last sent to the server by reRunUpdateTimerProc. */
    public boolean statusOnline = true;
    /** The chat found by checkCustomChannelInfo, or null. */
    public TLRPC.Chat customChannel;

    public ArrayList<TLRPC.Dialog> dialogsHiddenChannelOnly = new ArrayList<>();
    public ArrayList<TLRPC.Dialog> dialogsSuperGroupsOnly = new ArrayList<>();
    public ArrayList<TLRPC.Dialog> dialogsChannelOnly = new ArrayList<>();
    public ArrayList<TLRPC.Dialog> dialogsChannelCreatorOnly = new ArrayList<>();
    public ArrayList<TLRPC.Dialog> dialogsJustGroupsOnly = new ArrayList<>();
    public ArrayList<TLRPC.Dialog> dialogsBotOnly = new ArrayList<>();
    public ArrayList<TLRPC.Dialog> dialogsContactOnly = new ArrayList<>();
    public ArrayList<TLRPC.Dialog> dialogsFavoriteOnly = new ArrayList<>();
    public ArrayList<TLRPC.Dialog> dialogsJustSecretChatOnly = new ArrayList<>();
    public ArrayList<TLRPC.Dialog> dialogsHiddenOnly = new ArrayList<>();
    public ArrayList<TLRPC.Dialog> dialogsUnreadOnly = new ArrayList<>();

    public static synchronized MessagesController getInstance(int num) {
        MessagesController controller = instances.get(num);
        if (controller == null) {
            controller = new MessagesController();
            instances.put(num, controller);
        }
        return controller;
    }

    public ArrayList<TLRPC.Dialog> getAllDialogs() {
        return allDialogs;
    }

    public TLRPC.User getUser(int id) {
        return users.get(id);
    }

    public TLRPC.Chat getChat(int id) {
        return chats.get(id);
    }

    public TLRPC.TL_encryptedChat getEncryptedChat(int id) {
        return encryptedChats.get(id);
    }

    public boolean isDialogMuted(long dialogId) {
        return mutedDialogs.contains(dialogId);
    }

    /** This stand-in keeps no left state for the proxy channel, so checkLeft changes nothing. */
    public boolean isProxyDialog(long dialogId, boolean checkLeft) {
        return proxyDialogId != 0 && proxyDialogId == dialogId;
    }

    public void markMessageContentAsRead(MessageObject messageObject) {
        messageObject.contentRead = true;
    }

    /** Sends the account's status again: offline while ghost mode is on. */
    public void reRunUpdateTimerProc() {
        statusOnline = !AppSettings.isGhostMode();
    }

    /** Looks the custom channel up among the known chats by username, ignoring case. */
    public void checkCustomChannelInfo(boolean force) {
        String username = AppSettings.getCustomChannel();
        customChannel = null;
        for (TLRPC.Chat chat : chats.values()) {
            if (chat.username != null && chat.username.equalsIgnoreCase(username)) {
                customChannel = chat;
                break;
            }
        }
    }
}
