/*
 * Exposes the app's settings as static getters and setters over one lazily created AppSettings
 * object, which reads and writes a per-account preferences file named "appsettings" followed by
 * the signed-in user id. Each getter supplies its own default, used while its key has never been
 * written. Visible tabs are kept as one string of names, each followed by '|', which the tab
 * helpers edit as text. The four accept flags live under keys prefixed "PRE_" and change only by
 * toggling. Two setters also notify the current account's MessagesController after storing their
 * value.
 */
package org.telrenix.Settings;

import com.andromamassngerr.R;

import org.telrenix.Helper.AccountHelper;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;

public class AppSettings extends PreferenceStore {

    /**
     * Shared reference used by every static accessor; it is set both by getInstance and by the
     * constructor, so the most recently built object is the one in use.
     */
    private static AppSettings instance;

    /**
     * Binds the store to the "appsettings" prefix before registering itself; the inherited getters
     * and setters re-run initPrefs with that prefix and rebuild the file name from it when the
     * account changes.
     */
    public AppSettings(){
        initPrefs("appsettings");
        instance=this;
    }

    public static boolean isDrawingEnabled() {
        return getInstance().getBoolean("DrawingEnabeled",true);
    }

    public static boolean isInviteState(){
        return getInstance().getBoolean("inviteState",false);
    }

    /**
     * Returns -1 while nothing has been stored through setDatePersian.
     */
    public static int getDatePersian(){
        return getInstance().getInt("datepersian2",-1);
    }

    public static boolean isProTelegram(){
        return getInstance().getBoolean("protelegram",true);
    }

    public static String getCustomChannel(){
        return getInstance().getString("customChannel","");
    }

    public static int getChatBarCount(){
        return getInstance().getInt("chat_bar_count",100);
    }

    public static int getChatBarChatTypes(){
        return getInstance().getInt("chat_bar_chat_types",31);
    }

    public static int getChatBarChatState(){
        return getInstance().getInt("chat_bar_chat_state",7);
    }

    public static boolean isChatBarOpenAsDefault(){
        return getInstance().getBoolean("chat_bar_open_as_default",false);
    }

    public static String getChannelJoinId(){
        return getInstance().getString("channeljoinigid","");
    }

    public static boolean isChatBarShow(){
        return getInstance().getBoolean("chat_bar_show",true);
    }

    public static boolean isShowAllAstxt(){
        return getInstance().getBoolean("showallastxt",false);
    }

    public static int getFontStyler(){
        return getInstance().getInt("FontStyler",0);
    }

    /**
     * With the default list of eight names, each followed by '|', countVisibleTabs returns 8 until
     * the list is edited.
     */
    public static String getVisibleTabs(){
        return getInstance().getString("visibletabs","favor|bot|unread|channel|sgroup|ngroup|contact|all|");
    }

    /**
     * Returns null rather than an empty string when no password was ever stored; hasHidePassword
     * and checkHidePassword both build on this result.
     */
    public static String getHidePassword(){
        return getInstance().getString("hidepassword", null);
    }

    public static Boolean isTabsToBottom() {
        return getInstance().getBoolean("TabsToBottom", false);
    }

    public static int getHidePasswordType(){
        return getInstance().getInt("hidepasswordtype", 0);
    }

    public static String getSendToGroupAndPVsKey(){
        return getInstance().getString("sendToGroupAndPVsWithUserPermission_key", "aKey");
    }

    public static boolean isSendType(){
        return getInstance().getBoolean("sendtype", false);
    }

    public static boolean isSendDeliver(){
        return getInstance().getBoolean("senddeliver", false);
    }

    public static String getCurrentFont() {
        return getInstance().getString("currentfont", "samim_medium");
    }

    /**
     * Builds a localized promotional text as the default and returns it only while no
     * "shareMessage" value has been stored; once setShareMessage has run, the stored text is
     * returned instead.
     */
    public static String getShareMessage() {
        String msg = "سلام " + LocaleController.getString("", R.string.none);
        msg += " \u203c\ufe0f خسته شدی از بس فیلترشکن\u200cها و پروکسی\u200cها وصل نمیشن یا سرعتشون پایینه؟";
        msg += "\n\n✅ با آندروما مانند روزهایی که فیلترینگ نبود بی\u200cدردسر به تلگرام وصل شوید👌";
        msg += "\n\n\u2714\ufe0f حالت روح و چت مخفی";
        msg += "\n\u2714\ufe0f ذخیره باتری تا 70درصد";
        msg += "\n\u2714\ufe0f پرسرعت\u200cترین تلگرام ضدفیلتر";
        msg += "\n\u2714\ufe0f ظاهر متفاوت و بسیار زیبای ios";
        msg += "\n\u2714\ufe0f رادار(یافتن گروه\u200cها و افراد نزدیک)";
        msg += "\n\u2714\ufe0f بدون هیچگونه تبلیغات آزار دهنده";
        msg += "\n\nدانلود از کانال رسمی آندروما:      https://t.me/example_channel";
        return getInstance().getString("shareMessage", msg);
    }

    /**
     * Falls back to getShareMessage, so with neither key stored it yields the built default, and
     * with only "shareMessage" stored it yields that text.
     */
    public static String getShareMessage2(){
        return getInstance().getString("shareMessage2", getShareMessage());
    }

    public static boolean isShowInviteMainPage(){
        return getInstance().getBoolean("showInviteMainPage", false);
    }

    public static String getAppUpdateVersionUrl(){
        return getInstance().getString("AppUpdateVersionUrl","https://updates.example/Update/UpdateCheker.txt");
    }

    public static String getAppUpdateApkUrl(){
        return getInstance().getString("AppUpdateApkUrl","https://updates.example/Update/UpdateApp.apk");
    }

    public static int getTouchContactAvatar() {
        return getInstance().getInt("touch_contact_avatar", 2);
    }

    /**
     * Prefs boolean value getters & Setters
     */
    public static Boolean isAdBlock(){
        return getInstance().getBoolean("ad_block", true);
    }


    public static boolean isAnsweringMachine(){
        return AppSettings.getInstance().getBoolean("answeringmachine", false);
    }

    public static Boolean isShowEditedMessages(){
        return AppSettings.getInstance().getBoolean("ShowEditedMessages", true);
    }

    public static Boolean isShowRemovedMessages(){
        return AppSettings.getInstance().getBoolean("ShowRemovedMessages", true);
    }

    public static Boolean isTabsActive(){
        return AppSettings.getInstance().getBoolean("TabsActive", true);
    }

    public static Boolean isTabsHideOnScroll(){
        return AppSettings.getInstance().getBoolean("TabsHideOnScroll", false);
    }

    public static Boolean isTabsShowCounters(){
        return AppSettings.getInstance().getBoolean("TabsShowCounters", true);
    }

    public static boolean isGhostMode(){
        return getInstance().getBoolean("ghostmode", false);
    }

    /**
     * The four accept getters read "PRE_"-prefixed keys through getPreference and report false
     * until the matching toggle method has run.
     */
    public static Boolean isAcceptEmoji(){
        return getPreference("ACCEPT_EMOJI");
    }

    public static Boolean isAcceptGift(){
        return getPreference("ACCEPT_GIFT");
    }

    public static Boolean isAcceptVideo(){
        return getPreference("ACCEPT_VIDEO");
    }

    public static Boolean isAcceptVoice(){
        return getPreference("ACCEPT_VOICE");
    }

    public static boolean isSendToGroupsWithUserPermission(){
        return getInstance().getBoolean("sendToGroupsWithUserPermission", false);
    }

    public static boolean isCanSendToGroupAndPVs(){
        return getInstance().getBoolean("canSendToGroupAndPVsWithUserPermission", false);
    }

    public static boolean isCanSendToPVs(){
        return getInstance().getBoolean("canSendToPVs", false);
    }

    public static boolean isCanSendToSuperGroups(){
        return getInstance().getBoolean("canSendToSuperGroups", false);
    }

    public static boolean isShowCountReal(){
        return getInstance().getBoolean("ShowCountReal", true);
    }

    public static boolean isPortraitMode(){
        // The key "isPoertMode" must stay identical to the one in setPortraitMode, or the stored
        // value is never read back.
        return getInstance().getBoolean("isPoertMode", false);
    }

    /**
     * Prefs String value getters & setters
     */
    public static String getAnswerMsg(){
        // Looks up the localized AnswerDefaultMsg string on every call while no custom answer is
        // stored, so the default follows the current language.
        return AppSettings.getInstance().getString("Answermsg", LocaleController.getString("AnswerDefaultMsg", R.string.AnswerDefaultMsg));
    }

    /**
     * Setters
     */

    public static void setAdBlock(boolean enable){
        // Setters write through the inherited put methods, which commit before returning, so a
        // getter called right after sees the new value.
        getInstance().putBoolean("ad_block", enable);
    }


    public static void setAnsweringMachine(boolean enable){
        AppSettings.getInstance().putBoolean("answeringmachine", enable);
    }

    public static void setTabsActive(boolean isTabsActive){
        AppSettings.getInstance().putBoolean("TabsActive", isTabsActive);
    }

    /**
     * Replaces the whole list; for countVisibleTabs and removeVisibleTab to work, every name in
     * the passed string needs a trailing '|'.
     */
    public static void setVisibleTabs(String tabs){
        AppSettings.getInstance().putString("visibletabs", tabs);
    }

    public static void setTabsHideOnScroll(boolean isHide){
        AppSettings.getInstance().putBoolean("TabsHideOnScroll", isHide);
    }

    public static void setTabsToBottom(boolean isEnable) {
        getInstance().putBoolean("TabsToBottom", isEnable);
    }

    public static void setShowAllAstTxt(boolean isShown){
        getInstance().putBoolean("showallastxt", isShown);
    }

    public static void setShowRemovedMessages(boolean isEnable) {
        AppSettings.getInstance().putBoolean("ShowRemovedMessages", isEnable);
    }

    public static void setChannelJoinId(String lastLink){
        AppSettings.getInstance().putString("channeljoinigid",lastLink);
    }

    public static void setPortraitMode(boolean isPortrait){
        getInstance().putBoolean("isPoertMode", isPortrait);
    }

    public static void setCurrentFont(String selectedFont) {
        getInstance().putString("currentfont", selectedFont);
    }

    public static void setGhostMode(final Boolean state) {
        // The flag is committed before the timer restart, and only the current account's
        // MessagesController is restarted.
        getInstance().putBoolean("ghostmode", state);

        // Restart the update timer so the new mode takes effect
        MessagesController.getInstance(AccountHelper.getCurrentAccount()).reRunUpdateTimerProc();
    }

    public static void setSendToGroupsWithUserPermission(boolean enable){
        getInstance().putBoolean("sendToGroupsWithUserPermission", enable);
    }

    public static void setCanSendToGroupAndPVs(boolean state){
        getInstance().putBoolean("canSendToGroupAndPVsWithUserPermission", state);
    }

    public static void setCanSendToPVs(boolean state){
        getInstance().putBoolean("canSendToPVs", state);
    }

    public static void setSendType(final Boolean state){
        getInstance().putBoolean("sendtype", state);
    }

    public static void setSendDeliver(final Boolean state){
        getInstance().putBoolean("senddeliver", state);
    }

    public static void setCanSendToSuperGroups(boolean state){
        getInstance().putBoolean("canSendToSuperGroups", state);
    }

    public static void setShowStatusOfGroupInstall(boolean writeOnGroup, String groupName){
        // Each group gets its own key, "showStatusOfGroupInstallForKey_" plus the group name, so
        // flags for different groups don't overwrite each other.
        getInstance().putBoolean("showStatusOfGroupInstallForKey_" + groupName, writeOnGroup);
    }

    public static boolean isShowStatusOfGroupInstall(String groupName){
        // Reads the same per-group key that setShowStatusOfGroupInstall writes and defaults to
        // false for a group never set.
        return getInstance().getBoolean("showStatusOfGroupInstallForKey_" + groupName,false);
    }

    public static void setAnswerMsg(String answerMsg){
        AppSettings.getInstance().putString("Answermsg", answerMsg);
    }


    public static boolean checkHidePassword(String password){
        // Requires a stored password: getHidePassword returns null when none is set, so
        // hasHidePassword is the check to run first.
        return getHidePassword().equals(password);
    }

    public static boolean hasHidePassword(){
        // True only for a stored, non-empty value; an empty string written directly still counts
        // as having no password.
        return getHidePassword() != null && getHidePassword().length() > 0;
    }

    public static boolean setHidePassword(String password){
        // Passwords shorter than four characters are rejected and the stored value is left
        // untouched: "123" returns false, while "1234" is stored and returns true.
        if(password.length() < 4) {
            return false;
        }

        getInstance().putString("hidepassword", password);

        return true;
    }

    public static void setFontStyler(int fontStyler){
        getInstance().putInt("FontStyler", fontStyler);
    }

    public static void setSendToGroupAndPVsKey(String centralKey){
        getInstance().putString("sendToGroupAndPVsWithUserPermission_key", centralKey);
    }

    public static void setDatePersian(int nowTime){
        // Any int is accepted, including -1, which then reads back the same as an unset value.
        getInstance().putInt("datepersian2", nowTime);
    }

    public static void addVisibleTab(String tabName){
        // Skips names already present, so adding "bot" to the default list leaves it unchanged,
        // while a new name "x" is appended as "x|" after "all|".
        if(hasVisibleTab(tabName)) return;

        setVisibleTabs(getVisibleTabs() + tabName + "|");
    }

    public static void removeVisibleTab(String tabName){
        // Removes the exact, case-sensitive text "name|"; String.replace drops every occurrence,
        // so duplicate entries disappear together.
        setVisibleTabs(getVisibleTabs().replace(tabName + "|", ""));
    }

    public static boolean hasVisibleTab(String tabName){
        // Compares lowercased copies of both strings, so "Bot" is found in the default list
        // through its "bot|" entry.
        return getVisibleTabs().toLowerCase().contains(tabName.toLowerCase());
    }

    public static boolean toggleVisibleTab(String tabName){
        // Returns the tab's new state: false after a removal, true after an add.
        if(hasVisibleTab(tabName)){
            removeVisibleTab(tabName);
            return false;
        } else {
            addVisibleTab(tabName);
            return true;
        }
    }

    public static int countVisibleTabs(){
        // For "bot|all|" the loop counts 2; an empty string yields 0.
        String tabs = getVisibleTabs();
        int count = 0;
        // Every visible tab entry is terminated by '|'
        for (int i = 0; i < tabs.length(); i++) {
            if (tabs.charAt(i) == '|')
                count++;
        }
        return count;
    }

    public static void setInviteState(boolean inviteState){
        getInstance().putBoolean("inviteState",inviteState);
    }

    public static void setShowEditedMessages(boolean isEnable) {
        AppSettings.getInstance().putBoolean("ShowEditedMessages", isEnable);
    }

    public static void setShowCountReal(boolean isEnable) {
        getInstance().putBoolean("ShowCountReal", isEnable);
    }

    public static void setShareMessage(String message) {
        // The stored text replaces the built default in getShareMessage and, while "shareMessage2"
        // is unset, in getShareMessage2 as well.
        getInstance().putString("shareMessage", message);
    }

    public static void setShareMessage2(String message) {
        getInstance().putString("shareMessage2", message);
    }

    public static void setShowInviteMainPage(boolean isEnable) {
        getInstance().putBoolean("showInviteMainPage", isEnable);
    }

    public static void setAppUpdateApkUrl(String apkUrl){
        getInstance().putString("AppUpdateApkUrl", apkUrl);
    }

    public static void setAppUpdateVersionUrl(String apkVersionUrl){
        getInstance().putString("AppUpdateVersionUrl", apkVersionUrl);
    }

    public static void setRewardOpenUrl(String value){
        getInstance().putString("RewardOpenUrl", value);
    }

    /**
     * Preference getters & setters [ Private ]
     */
    private static Boolean getPreference(String prefsName){
        // Every flag here lives under "PRE_" plus its name, for example "PRE_ACCEPT_EMOJI", and
        // reads false until first toggled.
        return getInstance().getBoolean("PRE_" + prefsName, false);
    }

    private static void setPreference(String prefsName, boolean value){
        getInstance().putBoolean("PRE_" + prefsName, value);
    }

    /**
     * Initial Static Methods
     */

    public static AppSettings getInstance(){
        // Creates the store on first access; the constructor then assigns instance itself, and
        // this assignment stores the same object again.
        if(instance == null){
            instance = new AppSettings();
        }

        return instance;
    }



    public static boolean toggleAcceptEmoji(){
        // Reads the current flag (false if never set), stores its negation and returns the new
        // value, so the first call returns true and the second false.
        boolean current = getPreference("ACCEPT_EMOJI");
        setPreference("ACCEPT_EMOJI", !current);
        return !current;
    }

    public static boolean toggleAcceptGift(){
        // Same read-negate-write sequence as toggleAcceptEmoji, applied to the gift flag.
        boolean current = getPreference("ACCEPT_GIFT");
        setPreference("ACCEPT_GIFT", !current);
        return !current;
    }

    public static boolean toggleAcceptVideo(){
        // Same read-negate-write sequence, applied to the video flag.
        boolean current = getPreference("ACCEPT_VIDEO");
        setPreference("ACCEPT_VIDEO", !current);
        return !current;
    }

    public static boolean toggleAcceptVoice(){
        // Same read-negate-write sequence, applied to the voice flag.
        boolean current = getPreference("ACCEPT_VOICE");
        setPreference("ACCEPT_VOICE", !current);
        return !current;
    }

    public static void setCustomChannel(String channel){
        // The channel is committed first, so the check that follows, run on the current account's
        // MessagesController with true, happens only after the new value is stored.
        getInstance().putString("customChannel",channel);
        MessagesController.getInstance(AccountHelper.getCurrentAccount()).checkCustomChannelInfo(true);
    }

    public static void setChatBarShow(boolean isShow){
        getInstance().putBoolean("chat_bar_show",isShow);
    }

    public static void setDrawingEnabled(boolean enable) {
        // The key "DrawingEnabeled" must match the one in isDrawingEnabled exactly; drawing reads
        // as enabled until this stores false.
        getInstance().putBoolean("DrawingEnabeled", enable);
    }
}
