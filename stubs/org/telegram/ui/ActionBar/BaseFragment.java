/* Stand-in for the host messenger client: a screen on the client's fragment stack. */
package org.telegram.ui.ActionBar;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import org.telegram.ui.LaunchActivity;

public class BaseFragment {
    protected Bundle arguments;
    protected View fragmentView;

    public BaseFragment(Bundle args) {
        arguments = args;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public View createView(Context context) {
        return fragmentView;
    }

    public boolean presentFragment(BaseFragment fragment) {
        LaunchActivity.mainFragmentsStack.add(fragment);
        return true;
    }
}
