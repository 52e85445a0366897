/* Stand-in for the host messenger client: its Application class, just what the add-on code uses. */
package org.telegram.messenger;

import android.app.Application;
import android.content.Context;

import org.telegram.ui.LaunchActivity;
import org.telrenix.Settings.SettingsBootstrap;

public class ApplicationLoader extends Application {
    public static volatile Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        // a new start of the client begins with no accounts' state held over
        UserConfig.instances.clear();
        MessagesController.instances.clear();
        SendMessagesHelper.instances.clear();
        LaunchActivity.mainFragmentsStack.clear();
        SettingsBootstrap.init(this);
    }
}
