/* Stand-in for the host messenger client: the chat screen, which attaches the recent-chats bar. */
package org.telegram.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.SizeNotifierFrameLayout;
import org.telrenix.Helper.RecentChatsPanel;

public class ChatActivity extends BaseFragment {

    public ChatActivity(Bundle args) {
        super(args);
    }

    /** The dialog id of the chat the arguments name, as the recent-chats bar encodes it. */
    public long getDialogId() {
        if (arguments.containsKey("enc_id")) {
            return ((long) arguments.getInt("enc_id")) << 32;
        } else if (arguments.containsKey("user_id")) {
            return arguments.getInt("user_id");
        }
        return -arguments.getInt("chat_id");
    }

    @Override
    public View createView(Context context) {
        SizeNotifierFrameLayout root = new SizeNotifierFrameLayout(context);
        FrameLayout messages = new FrameLayout(context);
        root.addView(messages, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        new RecentChatsPanel().attachPanel(context, this, root, messages, getDialogId());
        fragmentView = root;
        return fragmentView;
    }
}
