/*
 * Stand-in for the host messenger client and its server: sending a text message appends it to the
 * peer's list of sent messages, where a run can read it.
 */
package org.telegram.messenger;

import java.util.ArrayList;
import java.util.HashMap;

public class SendMessagesHelper {
    static final HashMap<Integer, SendMessagesHelper> instances = new HashMap<>();

    /** Texts sent, by peer dialog id, in the order they were sent. */
    public final HashMap<Long, ArrayList<String>> sentMessages = new HashMap<>();

    public static synchronized SendMessagesHelper getInstance(int num) {
        SendMessagesHelper helper = instances.get(num);
        if (helper == null) {
            helper = new SendMessagesHelper();
            instances.put(num, helper);
        }
        return helper;
    }

    public void sendMessage(String message, long peer, MessageObject replyToMsg, Object webPage, boolean searchLinks,
                            ArrayList<Object> entities, Object replyMarkup, HashMap<String, String> params,
                            boolean notify, int scheduleDate) {
        if (message == null || message.length() == 0) {
            return;
        }
        ArrayList<String> sent = sentMessages.get(peer);
        if (sent == null) {
            sent = new ArrayList<>();
            sentMessages.put(peer, sent);
        }
        sent.add(message);
    }
}
