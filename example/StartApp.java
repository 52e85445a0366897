/*
 * Runs the add-on code from start to finish under Robolectric, in the order the host client would.
 * It processes the ad config, builds users, chats and dialogs, classifies them into tabs, toggles
 * settings and builds the launcher. It then opens a chat's recent-chats bar, runs the answering
 * machine, checks for an update against a local HTTP server and adds a banner. State is shared
 * through account 0's MessagesController and static fields on AdHelper, ThemeConfig and
 * AppSettings, so later steps read what earlier ones stored. Outcomes are printed rather than
 * asserted.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.SendMessagesHelper;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.LaunchActivity;
import org.telrenix.AppTestBase;
import org.telrenix.Controllers.FavoriteController;
import org.telrenix.Controllers.HiddenDialogController;
import org.telrenix.Controllers.ProtectedChatController;
import org.telrenix.Helper.AdHelper;
import org.telrenix.Helper.AppUpdater;
import org.telrenix.Helper.DialogFilter;
import org.telrenix.Helper.MessageForwarder;
import org.telrenix.Helper.PreferenceToggle;
import org.telrenix.Helper.ThemeConfig;
import org.telrenix.Settings.AppSettings;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The start: does the host messenger client's part. It boots the app under Robolectric, signs a user
 * in, fills the client with users, chats and dialogs and calls the add-on code as the client does.
 */
public class StartApp extends AppTestBase {

    /**
     * A failing step shows up only as an exception or an odd printed value, because nothing here
     * asserts.
     */
    @Test
    public void start() throws Exception {
        // the app is booted by Robolectric from the manifest, and AppTestBase signs user 1001 in
        AdHelper.processAdmobConfig(new JSONObject("{\"AdmobBannerAdKey\":\"banner-unit\",\"AdmobBannerAdEnableStatus\":true,"
                + "\"AdmobNativeAdEnableStatus\":true,\"AdmobInitializeKey\":\"app-id\"}"), app);
        // This reads static fields before the launcher has been built, and building the launcher
        // is what starts the ads.
        System.out.println("theme: day " + ThemeConfig.getDayTheme() + ", server " + ThemeConfig.serverBaseUrl
                + ", native ads on at start: " + AdHelper.AdmobNativeAdEnableStatus);

        // Users get a dialog id equal to their user id, and chats get the negated id. So chat 21
        // is dialog -21, which is the id the hidden toggle below uses.
        user(7, "Sara", false, 2);
        user(8, "Weather Bot", true, 0);
        // The arguments are id, title, username, channel flag, megagroup flag and unread count.
        // Chat 22 is both a channel and a megagroup, and chat 21 has no username.
        chat(20, "News", "news", true, false, 0);
        chat(21, "Family", null, false, false, 3);
        chat(22, "Developers", "devs", true, true, 1);
        chat(23, "Private", "private_news", true, false, 0);
        // This flips the id in or out of the favourites list, so a second call here would unmark
        // dialog 7.
        FavoriteController.toggleFavorite(7);
        HiddenDialogController.toggleHidden(-21);
        // The value is lower-cased before storing, so it matches chat 23's username exactly.
        ProtectedChatController.toggleProtected("Private_News");
        // A copy of all dialogs is passed in, and the per-tab lists this fills on the controller
        // are printed next.
        DialogFilter.classifyDialogs(new ArrayList<>(controller.getAllDialogs()), null, 0);
        System.out.println("tabs: contacts " + controller.dialogsContactOnly.size() + ", bots " + controller.dialogsBotOnly.size()
                + ", channels " + controller.dialogsChannelOnly.size() + ", supergroups " + controller.dialogsSuperGroupsOnly.size()
                + ", groups " + controller.dialogsJustGroupsOnly.size() + ", favourites " + controller.dialogsFavoriteOnly.size()
                + ", hidden " + controller.dialogsHiddenOnly.size() + ", protected " + controller.dialogsHiddenChannelOnly.size()
                + ", unread " + controller.dialogsUnreadOnly.size() + " (lists include native-ad rows)");

        PreferenceToggle.saveToggle(true);
        System.out.println("ghost mode on, status online: " + controller.statusOnline);
        // This takes a username, and the print reads the resolved chat's title back from the
        // controller.
        AppSettings.setCustomChannel("news");
        System.out.println("custom channel: " + controller.customChannel.title);

        // setup() runs the launcher's lifecycle, which is where the ads get started. That is why
        // the provider is printed only after this line.
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        System.out.println("ads started: banner provider " + AdHelper.bannerAdsProviderCompany);

        ChatActivity chat = new ChatActivity(new android.os.Bundle());
        // The chat is opened for user 7 by setting user_id in the arguments before the view is
        // created.
        chat.getArguments().putInt("user_id", 7);
        ViewGroup root = (ViewGroup) chat.createView(activity);
        activity.setContentView(root);
        // This clicks the root's third child and then reads the list at child 1 of child 1. Rows
        // arrive later, so the main looper is run until at least one exists.
        root.getChildAt(2).performClick();
        ViewGroup list = (ViewGroup) ((ViewGroup) root.getChildAt(1)).getChildAt(1);
        idleUntil(() -> list.getChildCount() > 0);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row is read as a ViewGroup whose first child is a TextView, so a different row
            // layout would throw ClassCastException here.
            names.append(((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(0)).getText()).append("; ");
        }
        System.out.println("recent-chats bar: " + names);
        // The print reads the arguments of the first fragment on the launcher's static fragment
        // stack.
        list.getChildAt(0).performClick();
        System.out.println("tapped: opened chat " + ((ChatActivity) LaunchActivity.mainFragmentsStack.get(0)).getArguments());

        AppSettings.setAnsweringMachine(true);
        MessageObject incoming = new MessageObject(7, "Are you there?");
        // With the answering machine on, the print shows what the send helper recorded for dialog
        // 7 and whether the incoming message was marked read.
        MessageForwarder.forwardIfEnabled(incoming);
        System.out.println("answering machine sent: " + SendMessagesHelper.getInstance(0).sentMessages.get(7L)
                + ", read " + incoming.contentRead);

        File files = new File("stubs/update-server");
        // Port 0 lets the system pick a free loopback port, which is read back after start.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request path maps directly to a file under stubs/update-server. A missing file
            // makes readAllBytes throw before any 200 is sent.
            byte[] body = Files.readAllBytes(new File(files, exchange.getRequestURI().getPath()).toPath());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/Update/";
        AppSettings.setAppUpdateVersionUrl(base + "UpdateCheker.txt");
        AppSettings.setAppUpdateApkUrl(base + "UpdateApp.apk");
        new AppUpdater(activity).checkForUpdate();
        Intent[] installer = new Intent[1];
        // The update check runs in the background, so the looper runs until an installer intent
        // starts or a toast appears. The array lets the lambda keep the intent, since
        // getNextStartedActivity consumes it.
        idleUntil(() -> (installer[0] = shadowOf(activity).getNextStartedActivity()) != null || ShadowToast.getLatestToast() != null);
        server.stop(0);
        System.out.println("update: " + (installer[0] != null ? "installer started for " + installer[0].getData()
                : "toast " + ShadowToast.getTextOfLatestToast()));

        FrameLayout container = new FrameLayout(activity);
        boolean[] loaded = new boolean[1];
        // The flag is a one-element array because the anonymous listener can capture only
        // effectively final locals.
        AdHelper.addBannersIfPossible(container, AdHelper.BannerSize.BANNER, true, "chat", new AdHelper.AdEventListener() {
            @Override
            public void onAdLoaded() {
                loaded[0] = true;
            }
        });
        idleUntil(() -> loaded[0]);
        // The banner counts as added when the container holds exactly one child.
        System.out.println("banner added: " + (container.getChildCount() == 1) + ", loaded " + loaded[0]);
    }
}
