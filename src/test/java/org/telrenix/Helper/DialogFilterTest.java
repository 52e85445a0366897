/*
 * Tests how DialogFilter.classifyDialogs splits controller.allDialogs into the per-tab lists on
 * the shared controller. Each test creates users, chats and secret chats through the AppTestBase
 * helpers, then sets favorite, hidden, protected, folder or proxy state. It then calls classify
 * and compares dialog ids in order. The tests also check that the favorite, hidden and protected
 * lookups match whole ids and ignore case in usernames. They check that migrated groups are
 * removed, archived dialogs are skipped and the proxy dialog depends on ProxyService flags.
 * Native-ad rows must appear only when native ads are enabled.
 */
package org.telrenix.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import org.junit.Test;
import org.telegram.tgnet.TLRPC;
import org.telrenix.AppTestBase;
import org.telrenix.Controllers.FavoriteController;
import org.telrenix.Controllers.HiddenDialogController;
import org.telrenix.Controllers.ProtectedChatController;
import org.telrenix.service.ProxyService;

import java.util.ArrayList;
import java.util.List;

public class DialogFilterTest extends AppTestBase {

    /**
     * Turns a dialog list into its ids, with null in place of each native-ad row, so a test can
     * assert where an ad slot falls. For example, [user 7, ad, user 1] becomes [7, null, 1].
     */
    private static List<Long> ids(List<TLRPC.Dialog> dialogs) {
        List<Long> ids = new ArrayList<>();
        for (TLRPC.Dialog d : dialogs) ids.add(d instanceof TLRPC.TL_dialog_NativeAd ? null : d.id);
        return ids;
    }

    private void classify(SparseArray<TLRPC.Chat> chatsDict) {
        // Most tests pass a null chat map. The third argument is always 0 here.
        DialogFilter.classifyDialogs(controller.allDialogs, chatsDict, 0);
    }

    @Test
    public void sortsDialogsIntoTheirTabs() {
        user(7, "Sara", false, 2);
        user(8, "Bot", true, 0);
        // Only channel 20 gets the admin flag, so only -20 also appears in
        // dialogsChannelCreatorOnly.
        chat(20, "News", "news", true, false, 0).admin = true;
        chat(21, "Other news", null, true, false, 0);
        chat(22, "Devs", "devs", true, true, 1);
        chat(23, "Family", null, false, false, 0);
        chat(24, "Secret news", "Secret_News", true, false, 0);
        chat(25, "Secret by id", null, true, true, 0);
        secretChat(5, 7);
        assertTrue(FavoriteController.toggleFavorite(7));
        // Chats are toggled by their negative dialog id, so group 23 is -23.
        assertTrue(HiddenDialogController.toggleHidden(-23));
        // The mixed-case key must match the username "Secret_News" regardless of case. Chat 25 has
        // no username and is protected by its id string instead.
        assertTrue(ProtectedChatController.toggleProtected("secret_NEWS"));
        assertTrue(ProtectedChatController.toggleProtected("25"));
        classify(null);

        assertEquals(List.of(7L), ids(controller.dialogsContactOnly));
        assertEquals(List.of(8L), ids(controller.dialogsBotOnly));
        // Channels 24 and 25 are protected, so they move to the hidden-channel list and are absent
        // here.
        assertEquals(List.of(-20L, -21L), ids(controller.dialogsChannelOnly));
        assertEquals(List.of(-20L), ids(controller.dialogsChannelCreatorOnly));
        assertEquals(List.of(-22L), ids(controller.dialogsSuperGroupsOnly));
        // A hidden group still appears in its type tab, as well as in dialogsHiddenOnly.
        assertEquals(List.of(-23L), ids(controller.dialogsJustGroupsOnly));
        assertEquals(List.of(-24L, -25L), ids(controller.dialogsHiddenChannelOnly));
        assertEquals(List.of(7L), ids(controller.dialogsFavoriteOnly));
        assertEquals(List.of(-23L), ids(controller.dialogsHiddenOnly));
        // Secret chat 5 has dialog id 5 << 32, which is 21474836480.
        assertEquals(List.of(5L << 32), ids(controller.dialogsJustSecretChatOnly));
        // Only user 7 and chat 22 were created with a non-zero last argument (2 and 1), and only
        // they are listed as unread.
        assertEquals(List.of(7L, -22L), ids(controller.dialogsUnreadOnly));
    }

    @Test
    public void listsMatchWholeItemsAndUsernamesIgnoringCase() {
        TLRPC.Dialog d12 = dialog(12, 0, false), d112 = dialog(112, 0, false);
        // Favoring 112 must not make 12 a favorite. Matching is on the whole id, not on a
        // substring.
        assertTrue(FavoriteController.toggleFavorite(112));
        assertFalse(FavoriteController.isFavorite(d12));
        assertTrue(FavoriteController.toggleFavorite(12));
        // Toggling returns true when it adds an item and false when it removes one.
        assertFalse(FavoriteController.toggleFavorite(12));
        assertFalse(FavoriteController.isFavorite(d12));
        assertTrue(FavoriteController.isFavorite(d112));
        assertTrue(HiddenDialogController.toggleHidden(112));
        assertTrue(HiddenDialogController.isHidden(d112) && HiddenDialogController.isHiddenId(112));
        assertFalse(HiddenDialogController.isHiddenId(12));
        ProtectedChatController.toggleProtected("News");
        assertTrue(ProtectedChatController.isProtected("NEWS"));
        // A null or empty username is never protected, even though "News" is on the list.
        assertFalse(ProtectedChatController.isProtected((String) null));
        assertFalse(ProtectedChatController.isProtected(""));
    }

    @Test
    public void dropsMigratedGroupsSkipsArchivedAndTheProxyDialogWhileDown() {
        chat(30, "Old group", null, false, false, 0).migrated_to = 31;
        chat(32, "Archived", null, false, false, 0);
        chat(33, "Archived hidden", null, false, false, 0);
        chat(40, "Proxy", null, true, false, 0);
        // The dialogs at indexes 1 and 2 are -32 and -33 in creation order. Setting folder_id 1
        // puts them in the archive.
        controller.allDialogs.get(1).folder_id = 1;
        controller.allDialogs.get(2).folder_id = 1;
        HiddenDialogController.toggleHidden(-33);
        controller.proxyDialogId = -40;
        SparseArray<TLRPC.Chat> chatsDict = new SparseArray<>();
        // Builds the chat map keyed by each chat's id from the controller's chats.
        for (TLRPC.Chat chat : controller.chats.values()) chatsDict.put(chat.id, chat);
        ProxyService.proxyEnabled = true;
        // With the proxy on but not running, the proxy dialog -40 stays in allDialogs but is kept
        // out of dialogsChannelOnly.
        ProxyService.proxyRunning = false;
        classify(chatsDict);
        assertEquals(List.of(-32L, -33L, -40L), ids(controller.allDialogs));
        // Of the two archived groups, only the hidden one (-33) appears in the group tab.
        assertEquals(List.of(-33L), ids(controller.dialogsJustGroupsOnly));
        assertEquals(List.of(), ids(controller.dialogsChannelOnly));

        ProxyService.proxyRunning = true;
        classify(chatsDict);
        ProxyService.proxyEnabled = false;
        ProxyService.proxyRunning = false;
        classify(chatsDict);
        assertEquals(List.of(-40L, -40L), ids(controller.dialogsChannelOnly));
    }

    @Test
    public void nativeAdRowsOnlyWhenNativeAdsAreOn() {
        // Creates users 1 to 7. Only user 1 gets a non-zero last argument, so it is the only
        // unread dialog.
        for (int id = 1; id <= 7; id++) user(id, "User " + id, false, id == 1 ? 1 : 0);
        classify(null);
        assertFalse(ids(controller.dialogsContactOnly).contains(null));

        AdHelper.AdPreferences.setAdmobNativeAdEnableStatus(app, true);
        // Stores the native-ad flag and then applies the stored config to AdHelper's static
        // fields.
        AdHelper.AdPreferences.applyConfig(app);
        // classify appends to these lists, so they are cleared to drop the rows from the first
        // run.
        controller.dialogsContactOnly.clear();
        controller.dialogsUnreadOnly.clear();
        classify(null);
        // Resets the static flag so later tests do not get ad rows.
        AdHelper.AdmobNativeAdEnableStatus = false;
        List<Long> contacts = ids(controller.dialogsContactOnly);
        assertEquals(8, contacts.size());
        // The ad row sits at index 6, after six dialogs, and user 7 follows at index 7. That makes
        // 8 rows.
        assertEquals(null, contacts.get(6));
        assertEquals(List.of(1L, 2L, 3L, 4L, 5L, 6L), contacts.subList(0, 6));
        // In the unread tab, the ad row comes before the single unread dialog.
        assertEquals(java.util.Arrays.asList(null, 1L), ids(controller.dialogsUnreadOnly));
    }
}
