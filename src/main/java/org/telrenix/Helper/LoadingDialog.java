/*
 * A ProgressDialog subclass that adds nothing beyond the platform class.
 */
package org.telrenix.Helper;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
