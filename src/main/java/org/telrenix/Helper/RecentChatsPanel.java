/*
 * Adds a horizontal strip of recent dialogs above a chat screen, hidden above the top edge until a
 * toggle slides it down. attachPanel builds the container, list, bar image and toggle button in
 * the root layout, and both images call togglePanel. togglePanel reloads dialogs through
 * DialogAdapter.refreshDialogs and loadRecentDialogs before opening, then animates the three views
 * together. AppSettings decides whether the panel exists, how many dialogs it holds and which chat
 * types and states qualify.
 */
package org.telrenix.Helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andromamassngerr.R;

import java.util.ArrayList;

import org.telrenix.Settings.AppSettings;
import org.telrenix.ui.Cell.DialogCell;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.DialogObject;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.RecyclerListView;
import org.telegram.ui.Components.SizeNotifierFrameLayout;

public class RecentChatsPanel {
    private FrameLayout panelContainer;
    private ImageView toggleButton;
    private ImageView barImage;
    /**
     * Flipped only when the button animation ends, so during the 300 ms it still holds the old
     * state.
     */
    private boolean expanded = false;
    private boolean animating = false;
    private boolean pendingRefresh = false;
    private long dialogId;
    private View anchorView;
    private DialogAdapter adapter;
    private BaseFragment fragment;
    private TextView emptyView;

    /**
     * Ignored while an animation runs; from closed the views move 80 dp down, from open they
     * return to 0.
     */
    private void togglePanel() {
        if (animating) return;
        // The list is reloaded only when opening, so it reflects the dialogs at that moment.
        if (!expanded && adapter != null) {
            adapter.refreshDialogs();
            adapter.notifyDataSetChanged();
        }
        ObjectAnimator slideUp = ObjectAnimator.ofFloat(panelContainer, "translationY", expanded ? 0 : AndroidUtilities.dp(80))
                .setDuration(300);
        slideUp.start();

        ObjectAnimator moveButton = ObjectAnimator.ofFloat(toggleButton, "translationY", expanded ? 0 : AndroidUtilities.dp(80))
                .setDuration(300);
        moveButton.start();

        ObjectAnimator moveBar = ObjectAnimator.ofFloat(barImage, "translationY", expanded ? 0 : AndroidUtilities.dp(80))
                .setDuration(300);
        moveBar.start();

        animating = true;
        // Only the button's animator has the end listener; all three run 300 ms and start
        // together, so its end stands for all of them.
        moveButton.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                expanded = !expanded;
                toggleButton.setImageResource(expanded ? R.drawable.ic_close_bar : R.drawable.ic_open_bar);

                if (anchorView != null) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) anchorView.getLayoutParams();
                    // 82 dp places the anchor below the open 80 dp panel plus a 2 dp gap, and 2 dp
                    // restores it when closed. The anchor must use FrameLayout.LayoutParams for
                    // this cast.
                    lp.topMargin = AndroidUtilities.dp(expanded ? 82 : 2);
                    anchorView.setLayoutParams(lp);
                }
                if (!animating && pendingRefresh && expanded) {
                    pendingRefresh = false;
                    togglePanel();
                }
            }
        });
    }

    /**
     * Walks all dialogs of the current account in their stored order, skipping the open chat. Each
     * dialog gets one type bit (1 user or secret chat, 2 group, 4 supergroup, 8 channel, 16 bot)
     * and is kept when that bit is in the type mask and its state passes the state mask.
     */
    private static ArrayList<TLRPC.Dialog> loadRecentDialogs(long currentDialogId) {
        ArrayList<TLRPC.Dialog> dialogs = new ArrayList<>();
        int currentAccount = AccountHelper.getCurrentAccount();
        for (TLRPC.Dialog dialog : MessagesController.getInstance(currentAccount).getAllDialogs()) {
            if (dialog.id == currentDialogId) {
                continue;
            }
            // Checked before a dialog is judged, so the result never exceeds getChatBarCount; a
            // count of 0 gives an empty list.
            if (dialogs.size() >= AppSettings.getChatBarCount()) {
                break;
            }
            int chatType = 0;
            int high_id = (int) (dialog.id >> 32);
            int lower_id = (int) dialog.id;

            if (lower_id != 0 && high_id != 1) {
                if (DialogObject.isChannel(dialog)) {
                    TLRPC.Chat chat = MessagesController.getInstance(currentAccount).getChat(-lower_id);
                    if (chat != null) {
                        // If the chat is not loaded, the type stays 0 and matches no mask.
                        chatType = chat.megagroup ? 4 : 8;
                    }

                } else if (lower_id < 0) {
                    chatType = 2;
                }
                if (lower_id > 0) {
                    TLRPC.User user = MessagesController.getInstance(currentAccount).getUser((int) dialog.id);
                    chatType = user != null && user.bot ? 16 : 1;
                }
            }
            // Check if it's secret chat type
            if (MessagesController.getInstance(currentAccount).getEncryptedChat(high_id) instanceof TLRPC.TL_encryptedChat) {
                chatType = 1;
            }
            // State bit 4 admits read dialogs as well as unread ones, then bit 2 allows muted and
            // bit 1 unmuted. State 5 shows read and unread unmuted dialogs only; state 3 shows
            // unread dialogs, muted or not.
            if ((chatType & AppSettings.getChatBarChatTypes()) != 0) {
                if (dialog.unread_count != 0 || (AppSettings.getChatBarChatState() & 4) != 0) {
                    if(MessagesController.getInstance(currentAccount).isDialogMuted(dialog.id)
                            ? ((AppSettings.getChatBarChatState() & 2) != 0)
                            : ((AppSettings.getChatBarChatState() & 1) != 0))
                        dialogs.add(dialog);
                }
            }
        }
        return dialogs;
    }

    public void attachPanel(Context context, BaseFragment fragment, SizeNotifierFrameLayout rootLayout, View anchor, long dialogId) {
        // Returns before creating any view when the bar is off or either mask is 0, so the panel
        // and both toggles never appear.
        if (!AppSettings.isChatBarShow() || AppSettings.getChatBarChatState() == 0 || AppSettings.getChatBarChatTypes() == 0)
            return;
        this.anchorView = anchor;
        this.fragment = fragment;
        this.dialogId = dialogId;
        panelContainer = new FrameLayout(context);
        panelContainer.setBackgroundColor(Theme.getColor(Theme.key_chat_inBubble));
        // Height 80 with a top margin of -80 starts the panel fully above the visible area;
        // togglePanel's 80 dp translation brings it into view.
        rootLayout.addView(panelContainer, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 80, Gravity.TOP, 0, -80, 0, 0));

        //empty view
        emptyView = new TextView(context);
        emptyView.setText(LocaleController.getString("NoRecentChats", R.string.NoRecentChats));
        emptyView.setTextColor(Theme.getColor(Theme.key_emptyListPlaceholder));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        emptyView.setTypeface(AndroidUtilities.getTypeface("fonts/samim_medium.ttf"));
        panelContainer.addView(emptyView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        //horizontally listview
        RecyclerListView listView = new RecyclerListView(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent e) {
                // Asks the grandparent not to intercept, so horizontal swipes scroll this list
                // instead of being taken by the parent.
                if (getParent() != null && getParent().getParent() != null) {
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                }
                return super.onInterceptTouchEvent(e);
            }
        };
        listView.setLayoutAnimation(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        // Reversed in right-to-left locales, so the first dialog sits on the right.
        layoutManager.setReverseLayout(LocaleController.isRTL);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter = new DialogAdapter(context));
        listView.setOnItemClickListener((view, position) -> {
            // The lowerId == 0 case is tested first so secret chats are never read as users; for
            // example lower 0 and high 7 opens with "enc_id" 7, and a negative lower id is negated
            // into "chat_id".
            long clickedDialogId = adapter.getItemId(position);
            Bundle args = new Bundle();
            int lowerId = (int) clickedDialogId;
            int highId = (int) (clickedDialogId >> 32);
            if (lowerId == 0) {
                args.putInt("enc_id", highId);
            } else if (highId == 1) {
                args.putInt("chat_id", lowerId);
            } else if (lowerId > 0) {
                args.putInt("user_id", lowerId);
            } else if (lowerId < 0) {
                args.putInt("chat_id", -lowerId);
            }
            this.fragment.presentFragment(new ChatActivity(args));
        });
        panelContainer.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        //show bar open image
        barImage = new ImageView(context);
        Drawable drawable = ApplicationLoader.applicationContext.getResources().getDrawable(R.drawable.ic_bar);
        drawable.setColorFilter(Theme.getColor(Theme.key_actionBarDefault), PorterDuff.Mode.SRC_IN);
        barImage.setImageDrawable(drawable);
        // The bar image and the toggle button use the same gravity and margins, so they overlap at
        // the top right and both toggle the panel.
        rootLayout.addView(barImage, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT, 0, 0, 30, 0));
        barImage.setOnClickListener(v -> togglePanel());

        //close button
        toggleButton = new ImageView(context);
        toggleButton.setColorFilter(new PorterDuffColorFilter(Theme.getColor(Theme.key_actionBarDefaultIcon), PorterDuff.Mode.MULTIPLY));
        toggleButton.setImageResource(R.drawable.ic_open_bar);
        rootLayout.addView(toggleButton, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT, 0, 0, 30, 0));
        toggleButton.setOnClickListener(v -> togglePanel());
        // Opens on attach only when the loaded list is non-empty; refreshDialogs here also sets
        // the empty view's visibility.
        if(AppSettings.isChatBarOpenAsDefault()) {
            adapter.refreshDialogs();
            // open in first time with count > 0
            if (adapter.getItemCount() > 0)
                togglePanel();
        }
    }

    // Adapter
    private class DialogAdapter extends RecyclerView.Adapter {
        ArrayList<TLRPC.Dialog> dialogs = new ArrayList<>();
        private Context context;

        DialogAdapter(Context context) {
            this.context = context;
        }

        /**
         * Sets the empty view's visibility but does not notify the list, so callers must call
         * notifyDataSetChanged as togglePanel does.
         */
        void refreshDialogs() {
            dialogs = loadRecentDialogs(dialogId);
            if(dialogs.size() > 0)
                emptyView.setVisibility(View.GONE);
            else
                emptyView.setVisibility(View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return dialogs.size();
        }

        @Override
        public long getItemId(int position) {
            // Out-of-range positions yield 0 instead of throwing.
            return position < dialogs.size() && position >= 0 ? dialogs.get(position).id : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((DialogCell) holder.itemView).setDialog(dialogs.get(position).id, null);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cells are 64 by 80 dp, matching the 80 dp panel height.
            FrameLayout view = new DialogCell(context, 80);
            view.setLayoutParams(new RecyclerView.LayoutParams(AndroidUtilities
                    .dp(64), AndroidUtilities.dp(80)));
            return new DialogViewHolder(view);
        }
    }

    private class DialogViewHolder extends RecyclerView.ViewHolder {
        DialogViewHolder(View view) {
            super(view);
        }
    }
}
