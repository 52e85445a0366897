/*
 * Drives the recent-chats bar that the chat screen attaches to its root view, under Robolectric.
 * openChat builds a LaunchActivity and a ChatActivity view for user 7. Child 2 of the root is the
 * toggle, and child 1 is the sliding panel, whose second child is the RecyclerView. Tests set bar
 * options in the "appsettings1001" preferences and open the bar. They then compare the adapter's
 * item ids, and check that a tap pushes a chat fragment with the matching id argument.
 */
package org.telrenix.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.LaunchActivity;
import org.telrenix.AppTestBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class RecentChatsPanelTest extends AppTestBase {
    /**
     * Both fields are rebuilt by each openChat. Chats and options that affect the first display
     * must therefore exist before it is called.
     */
    private LaunchActivity activity;
    private ViewGroup root;

    // Opens the chat screen with user 7, as the client does; the bar attaches to its root
    private void openChat() {
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("user_id", 7);
        root = (ViewGroup) new ChatActivity(args).createView(activity);
        activity.setContentView(root);
    }

    private RecyclerView list() {
        // Depends on the panel's child order. Any change to the bar's view tree breaks these
        // lookups.
        return (RecyclerView) ((ViewGroup) root.getChildAt(1)).getChildAt(1);
    }

    private List<Long> openBar() throws InterruptedException {
        root.getChildAt(2).performClick();
        // Waits until every adapter item has a bound child view and the panel has slid down.
        // Without this, tap could call getChildAt on rows that do not exist yet.
        idleUntil(() -> list().getChildCount() == list().getAdapter().getItemCount() && root.getChildAt(1).getTranslationY() > 0);
        List<Long> ids = new ArrayList<>();
        // Item ids are dialog ids: users are positive, chats negative, and secret chats are the
        // chat id shifted left 32 bits.
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) ids.add(list().getAdapter().getItemId(i));
        return ids;
    }

    private void closeBar() throws InterruptedException {
        root.getChildAt(2).performClick();
        idleUntil(() -> root.getChildAt(1).getTranslationY() == 0);
    }

    private void setBar(String key, int value) {
        // Uses commit rather than apply, so the value is on disk before the next open reads it.
        // The 1001 suffix is the current user's id, as AppSettingsTest shows.
        app.getSharedPreferences("appsettings1001", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    private Bundle tap(int position) {
        list().getChildAt(position).performClick();
        // Returns the arguments of the fragment on top of the stack, which is the chat the tap
        // just opened.
        return LaunchActivity.mainFragmentsStack.get(LaunchActivity.mainFragmentsStack.size() - 1).getArguments();
    }

    @Test
    public void listsRecentChatsByNameAndOpensTheTappedOne() throws Exception {
        user(7, "Sara", false, 0);
        user(9, "Ali", false, 1);
        chat(20, "News", null, true, false, 0);
        secretChat(5, 9);
        openChat();
        // The open chat with user 7 is left out of the list. The secret chat with user 9 comes
        // last.
        assertEquals(List.of(9L, -20L, 5L << 32), openBar());
        assertEquals("News", ((TextView) ((ViewGroup) list().getChildAt(1)).getChildAt(0)).getText().toString());
        // The secret chat's row shows the other user's name.
        assertEquals("Ali", ((TextView) ((ViewGroup) list().getChildAt(2)).getChildAt(0)).getText().toString());
        assertEquals(9, tap(0).getInt("user_id"));
        // The channel is opened with its positive chat id, and the secret chat with enc_id.
        assertEquals(20, tap(1).getInt("chat_id"));
        assertEquals(5, tap(2).getInt("enc_id"));
    }

    @Test
    public void filtersByCountTypeAndState() throws Exception {
        user(8, "Bot", true, 0);
        user(9, "Ali", false, 1);
        chat(20, "News", null, true, false, 2);
        chat(21, "Devs", null, true, true, 0);
        chat(22, "Family", null, false, false, 3);
        controller.mutedDialogs.add(-22L);
        openChat();
        setBar("chat_bar_count", 3);
        // A count of 3 keeps only the first three dialogs, and the bot is included by default.
        assertEquals(List.of(8L, 9L, -20L), openBar());

        closeBar();
        setBar("chat_bar_count", 100);
        setBar("chat_bar_chat_types", 2 | 4 | 16);
        setBar("chat_bar_chat_state", 1 | 2);
        // With these type and state masks, only the muted group -22 remains.
        assertEquals(List.of(-22L), openBar());
        closeBar();
        setBar("chat_bar_chat_types", 31);
        // Type mask 31 sets all five low bits. With this state mask the muted group drops out and
        // every other dialog is listed.
        setBar("chat_bar_chat_state", 4 | 1);
        assertEquals(List.of(8L, 9L, -20L, -21L), openBar());
    }

    @Test
    public void staysAwayWhenSwitchedOffAndOpensByDefaultOnlyWithItems() throws Exception {
        user(7, "Sara", false, 0);
        org.telrenix.Settings.AppSettings.setChatBarShow(false);
        openChat();
        // When the bar is switched off, the root holds only the chat view.
        assertEquals(1, root.getChildCount());

        org.telrenix.Settings.AppSettings.setChatBarShow(true);
        app.getSharedPreferences("appsettings1001", Context.MODE_PRIVATE).edit().putBoolean("chat_bar_open_as_default", true).commit();
        openChat();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With no chat other than the open one, open-by-default leaves the panel closed even after
        // a second.
        assertEquals(0f, root.getChildAt(1).getTranslationY(), 0f);

        user(9, "Ali", false, 0);
        openChat();
        // Once another chat exists, the panel opens by itself.
        idleUntil(() -> root.getChildAt(1).getTranslationY() > 0);
        assertTrue(root.getChildAt(1).getTranslationY() > 0);
    }
}
