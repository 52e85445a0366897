/*
 * Sends the stored answering-machine reply to the senders of incoming messages while that setting
 * is on. forwardStaggered schedules one forwardIfEnabled call per message, two seconds apart.
 * forwardIfEnabled checks the settings and the recipient, and then sendAndMarkRead sends the text
 * and marks the original's content read. All three use UserConfig.selectedAccount.
 */
package org.telrenix.Helper;

import android.os.Handler;

import java.util.ArrayList;

import org.telrenix.Settings.AppSettings;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.SendMessagesHelper;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;

public class MessageForwarder {

    //Send message and mark as read instantly
    public static void sendAndMarkRead(String text, long dialogId, MessageObject messageObject) {
        // Sends through the currently selected account, whichever account the message belongs to.
        SendMessagesHelper.getInstance(UserConfig.selectedAccount).sendMessage(text, dialogId,
                null, null, false, null, null, null, true, 0);
        MessagesController.getInstance(UserConfig.selectedAccount).markMessageContentAsRead(messageObject);
    }

    //Forward queued messages staggered, two seconds apart
    public static void forwardStaggered(ArrayList<MessageObject> messages) {
        for (int i = 0; i < messages.size(); i++) {
            try {
                final MessageObject message = messages.get(i);

                // A new Handler binds to the calling thread's Looper, so the caller must be on a
                // thread that has one; delays are 0, 2000, 4000 ms and so on.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        forwardIfEnabled(message);
                    }
                }, i * 2000);
            } catch (Exception ex) {
            }
        }
    }

    //Forward a single message if answering machine is enabled
    public static boolean forwardIfEnabled(MessageObject message) {
        boolean forwarded = false;

        // The settings are read when each delayed call runs, not when it is scheduled, so turning
        // the feature off stops replies that are still pending.
        if (AppSettings.isAnsweringMachine()) {
            if (AppSettings.getAnswerMsg().length() > 0) {
                long dialogId = message.getDialogId();
                int currentAccount = UserConfig.selectedAccount;
                TLRPC.User user = MessagesController.getInstance(currentAccount)
                        .getUser((int) dialogId);

                // -Only to users (dialogId > 0), not groups & channels
                // -Not to bots
                if (dialogId > 0 && user != null && !user.bot) {
                    sendAndMarkRead(AppSettings.getAnswerMsg(),
                            dialogId,
                            message);
                    forwarded = true;
                }
            }
        }
        return forwarded;
    }
}
