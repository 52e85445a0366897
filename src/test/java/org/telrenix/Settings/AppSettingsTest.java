/*
 * Tests AppSettings as a per-user store. Values are committed to a SharedPreferences file named
 * "appsettings" plus the signed-in client user id, and defaults apply when a key is unset. Because
 * the file is chosen from UserConfig on each access, changing clientUserId switches files with no
 * reload. The other tests cover the visible-tab string, the four-character hide password, the
 * accept toggles stored under "PRE_ACCEPT_" keys, and the ghost-mode status resend. They also
 * cover the custom-channel lookup and the share-message fallbacks.
 */
package org.telrenix.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.andromamassngerr.R;

import org.junit.Test;
import org.telegram.messenger.UserConfig;
import org.telrenix.AppTestBase;
import org.telrenix.Helper.PreferenceToggle;

public class AppSettingsTest extends AppTestBase {

    @Test
    public void storeFallsBackToDefaultsAndCommitsPerUser() {
        // The defaults are a bar count of 100, no hide password and the font "samim_medium".
        assertEquals(100, AppSettings.getChatBarCount());
        assertNull(AppSettings.getHidePassword());
        assertEquals("samim_medium", AppSettings.getCurrentFont());
        AppSettings.setCurrentFont("vazir");
        assertEquals("vazir", AppSettings.getCurrentFont());
        // The write is visible at once in the current user's file, appsettings1001.
        assertEquals("vazir", app.getSharedPreferences("appsettings1001", Context.MODE_PRIVATE).getString("currentfont", null));

        // another user signs in: the shared instance follows to that user's file and back
        UserConfig.getInstance(0).clientUserId = 2002;
        // User 2002 has no font saved, so the default comes back.
        assertEquals("samim_medium", AppSettings.getCurrentFont());
        AppSettings.setFontStyler(3);
        assertEquals(3, app.getSharedPreferences("appsettings2002", Context.MODE_PRIVATE).getInt("FontStyler", 0));
        assertFalse(app.getSharedPreferences("appsettings1001", Context.MODE_PRIVATE).contains("FontStyler"));
        UserConfig.getInstance(0).clientUserId = 1001;
        assertEquals("vazir", AppSettings.getCurrentFont());
    }

    @Test
    public void visibleTabsAddRemoveToggleAndCount() {
        // Eight tabs are visible by default.
        assertEquals(8, AppSettings.countVisibleTabs());
        AppSettings.addVisibleTab("x");
        // Adding "x" twice stores it once. Each tab name is followed by "|".
        AppSettings.addVisibleTab("x");
        assertEquals("favor|bot|unread|channel|sgroup|ngroup|contact|all|x|", AppSettings.getVisibleTabs());
        assertEquals(9, AppSettings.countVisibleTabs());
        // the check ignores case and matches any part of the string; removal is case-sensitive
        assertTrue(AppSettings.hasVisibleTab("GROUP"));
        // Removal is case-sensitive, so "FAVOR" leaves "favor" in place and the count stays at 9.
        AppSettings.removeVisibleTab("FAVOR");
        assertEquals(9, AppSettings.countVisibleTabs());
        // Toggling a present tab removes it and returns false. Toggling it again appends it at the
        // end and returns true.
        assertFalse(AppSettings.toggleVisibleTab("favor"));
        assertFalse(AppSettings.hasVisibleTab("favor"));
        assertTrue(AppSettings.toggleVisibleTab("favor"));
        assertTrue(AppSettings.getVisibleTabs().endsWith("x|favor|"));
    }

    @Test
    public void hidePasswordNeedsFourCharacters() {
        assertFalse(AppSettings.hasHidePassword());
        // A three-character password is rejected and nothing is stored.
        assertFalse(AppSettings.setHidePassword("abc"));
        assertFalse(AppSettings.hasHidePassword());
        assertTrue(AppSettings.setHidePassword("abcd"));
        assertTrue(AppSettings.hasHidePassword());
        assertTrue(AppSettings.checkHidePassword("abcd"));
        // The password check is case-sensitive.
        assertFalse(AppSettings.checkHidePassword("ABCD"));
    }

    @Test
    public void acceptTogglesFlipFromFalseUnderPrefixedKeys() {
        assertFalse(AppSettings.isAcceptEmoji());
        // Each accept toggle starts false and returns the new value.
        assertTrue(AppSettings.toggleAcceptEmoji());
        assertTrue(AppSettings.toggleAcceptGift());
        assertTrue(AppSettings.toggleAcceptVideo());
        assertTrue(AppSettings.toggleAcceptVoice());
        assertTrue(AppSettings.isAcceptEmoji() && AppSettings.isAcceptGift() && AppSettings.isAcceptVideo() && AppSettings.isAcceptVoice());
        assertTrue(app.getSharedPreferences("appsettings1001", Context.MODE_PRIVATE).getBoolean("PRE_ACCEPT_VOICE", false));
        assertFalse(AppSettings.toggleAcceptVoice());
        assertFalse(AppSettings.isAcceptVoice());
    }

    @Test
    public void ghostModeResendsTheStatus() {
        // Turning ghost mode on sends an offline status.
        PreferenceToggle.saveToggle(true);
        assertTrue(AppSettings.isGhostMode());
        assertFalse(controller.statusOnline);
        // Restoring keeps the status offline. Only saving false sends the online status again.
        PreferenceToggle.restoreToggle();
        assertFalse(controller.statusOnline);
        PreferenceToggle.saveToggle(false);
        assertTrue(controller.statusOnline);
    }

    @Test
    public void customChannelIsLookedUpAfterTheWrite() {
        chat(20, "News", "News", true, false, 0);
        // The lowercase name still finds the chat whose username is "News". The lookup runs after
        // the value is written.
        AppSettings.setCustomChannel("news");
        assertEquals("News", controller.customChannel.title);
    }

    @Test
    public void shareMessageFallsBackInTwoSteps() {
        // With neither share message set, the text falls back to a built-in default that contains
        // the "none" string resource.
        assertTrue(AppSettings.getShareMessage2().startsWith("سلام " + app.getString(R.string.none)));
        AppSettings.setShareMessage("first");
        // The first message is used until a second one is set, which then takes precedence.
        assertEquals("first", AppSettings.getShareMessage2());
        AppSettings.setShareMessage2("second");
        assertEquals("second", AppSettings.getShareMessage2());
    }
}
