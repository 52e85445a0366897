/*
 * Tests the auto-reply path. MessageForwarder.forwardIfEnabled sends a reply through
 * SendMessagesHelper only when the answering machine is on and the sender is a private, non-bot
 * user. The reply is the default string resource unless a non-empty answer message is set.
 * forwardStaggered queues replies on the main looper two seconds apart. Each test reads
 * sentMessages, keyed by dialog id, to see what was sent.
 */
package org.telrenix.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.andromamassngerr.R;

import org.junit.Test;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.SendMessagesHelper;
import org.telrenix.AppTestBase;
import org.telrenix.Settings.AppSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class MessageForwarderTest extends AppTestBase {

    @Test
    public void repliesOnlyWhenOnToPrivateNonBotChats() {
        user(7, "Sara", false, 1);
        user(8, "Bot", true, 1);
        chat(20, "Group", null, false, false, 1);
        MessageObject message = new MessageObject(7, "hi");
        // The answering machine is off by default, so nothing is sent and the call returns false.
        assertFalse(MessageForwarder.forwardIfEnabled(message));

        AppSettings.setAnsweringMachine(true);
        assertTrue(MessageForwarder.forwardIfEnabled(message));
        // A handled message is also marked as read.
        assertTrue(message.contentRead);
        assertFalse(MessageForwarder.forwardIfEnabled(new MessageObject(8, "hi")));
        assertFalse(MessageForwarder.forwardIfEnabled(new MessageObject(-20, "hi")));
        AppSettings.setAnswerMsg("");
        // An empty answer message sends nothing and returns false.
        assertFalse(MessageForwarder.forwardIfEnabled(message));
        AppSettings.setAnswerMsg("back soon");
        assertTrue(MessageForwarder.forwardIfEnabled(message));

        SendMessagesHelper sender = SendMessagesHelper.getInstance(0);
        // Exactly two replies went to user 7. The first used the default text because no message
        // was set yet, and the empty-message attempt added nothing.
        assertEquals(Arrays.asList(app.getString(R.string.AnswerDefaultMsg), "back soon"), sender.sentMessages.get(7L));
        assertNull(sender.sentMessages.get(8L));
        assertNull(sender.sentMessages.get(-20L));
    }

    @Test
    public void queuedMessagesAreRepliedTwoSecondsApart() {
        user(7, "Sara", false, 1);
        user(9, "Ali", false, 1);
        AppSettings.setAnsweringMachine(true);
        MessageForwarder.forwardStaggered(new ArrayList<>(Arrays.asList(new MessageObject(7, "a"), new MessageObject(9, "b"))));
        SendMessagesHelper sender = SendMessagesHelper.getInstance(0);
        // Running the looper's pending tasks sends the first reply at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sender.sentMessages.get(7L).size());
        assertNull(sender.sentMessages.get(9L));
        // At 1999 ms the second reply is still pending. One more millisecond sends it, so replies
        // are exactly 2000 ms apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertNull(sender.sentMessages.get(9L));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Collections.singletonList(app.getString(R.string.AnswerDefaultMsg)), sender.sentMessages.get(9L));
    }
}
