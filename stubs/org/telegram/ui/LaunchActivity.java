/* Stand-in for the host messenger client: its launcher activity, holding the fragment stack. */
package org.telegram.ui;

import android.app.Activity;
import android.os.Bundle;

import org.telegram.ui.ActionBar.BaseFragment;
import org.telrenix.Helper.AdHelper;

import java.util.ArrayList;

public class LaunchActivity extends Activity {
    public static final ArrayList<BaseFragment> mainFragmentsStack = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the ad helper's lifecycle calls happen here; the client's activity also builds its
        // whole interface.
        AdHelper.initializeIfNeeded(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdHelper.onPause(this);
    }
}
