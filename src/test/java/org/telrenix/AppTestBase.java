/*
 * Before each test, takes the Robolectric application, sets account 0's client user id to 1001 and
 * creates AppSettings. It also keeps account 0's MessagesController. The helpers put users, chats
 * and secret chats into that controller's maps and add a matching dialog to allDialogs, so later
 * filtering and name lookups find both.
 */
package org.telrenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;
import org.telrenix.Settings.AppSettings;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Boots the app, signs user 1001 in and fills the host stand-in as the client would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected MessagesController controller;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        UserConfig.getInstance(0).clientUserId = 1001;
        // The instance is not kept; only what its constructor does matters here.
        new AppSettings();
        controller = MessagesController.getInstance(0);
    }

    protected TLRPC.Dialog user(int id, String name, boolean bot, int unread) {
        TLRPC.User user = new TLRPC.User();
        user.id = id;
        user.first_name = name;
        user.bot = bot;
        controller.users.put(id, user);
        return dialog(id, unread, false);
    }

    protected TLRPC.Chat chat(int id, String title, String username, boolean channel, boolean megagroup, int unread) {
        TLRPC.Chat chat = new TLRPC.Chat();
        chat.id = id;
        chat.title = title;
        chat.username = username;
        chat.megagroup = megagroup;
        controller.chats.put(id, chat);
        // Chat dialogs use the negated id, matching how DialogCell turns a negative low half back
        // into a chat id.
        dialog(-id, unread, channel);
        return chat;
    }

    protected TLRPC.Dialog secretChat(int id, int userId) {
        TLRPC.TL_encryptedChat encryptedChat = new TLRPC.TL_encryptedChat();
        encryptedChat.id = id;
        encryptedChat.user_id = userId;
        controller.encryptedChats.put(id, encryptedChat);
        // A secret chat's dialog id carries the encrypted chat id in the high 32 bits and 0 in the
        // low bits. For example, id 5 gives 5 << 32 = 21474836480.
        return dialog(((long) id) << 32, 0, false);
    }

    protected TLRPC.Dialog dialog(long id, int unread, boolean channel) {
        TLRPC.Dialog dialog = new TLRPC.Dialog();
        dialog.id = id;
        dialog.unread_count = unread;
        dialog.channel = channel;
        controller.allDialogs.add(dialog);
        return dialog;
    }

    /** Runs the main looper in 20 ms steps until done, giving background tasks real time too. */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // This returns after 10 seconds even if done is still false, so a condition that is never
        // met shows up only in the caller's later checks.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real sleep lets background threads, such as HTTP work, make progress between
            // looper steps.
            Thread.sleep(10);
        }
    }
}
