/*
 * Shows one dialog's name in a centred label of at most two lines, ellipsised at the end, with the
 * height the caller gives. The name comes from the caller or, when that is null, from the current
 * account's MessagesController. The lookup splits the dialog id into its low and high 32 bits to
 * tell secret chats, users and chats apart.
 */
package org.telrenix.ui.Cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.telrenix.Helper.AccountHelper;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MessagesController;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.LayoutHelper;

//A recent-chats bar cell: the dialog's name
public class DialogCell extends FrameLayout {
    private TextView nameTextView;

    public DialogCell(Context context, int height) {
        super(context);
        nameTextView = new TextView(context);
        nameTextView.setTextColor(Theme.getColor(Theme.key_actionBarDefault));
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        nameTextView.setTypeface(AndroidUtilities.getTypeface("fonts/samim_medium.ttf"));
        nameTextView.setGravity(Gravity.CENTER);
        nameTextView.setMaxLines(2);
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        addView(nameTextView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, height));
    }

    //With a null name the dialog's own name is shown
    public void setDialog(long dialogId, String name) {
        nameTextView.setText(name != null ? name : getDialogName(dialogId));
    }

    private static String getDialogName(long dialogId) {
        MessagesController controller = MessagesController.getInstance(AccountHelper.getCurrentAccount());
        // For example, a secret chat stored as 5 << 32 has a low half of 0 and id 5 in the high
        // half. User 7 has a low half of 7. Chat 21, stored as -21, has a low half of -21 and is
        // looked up as chat 21.
        int lowerId = (int) dialogId;
        int highId = (int) (dialogId >> 32);
        if (lowerId == 0) {
            TLRPC.TL_encryptedChat encryptedChat = controller.getEncryptedChat(highId);
            // Unknown chats or users give an empty name instead of null, so setText always gets a
            // string.
            return encryptedChat != null ? getUserName(controller.getUser(encryptedChat.user_id)) : "";
        } else if (lowerId > 0) {
            return getUserName(controller.getUser(lowerId));
        }
        TLRPC.Chat chat = controller.getChat(-lowerId);
        return chat != null ? chat.title : "";
    }

    private static String getUserName(TLRPC.User user) {
        if (user == null) {
            return "";
        }
        String name = user.first_name != null ? user.first_name : "";
        // The last name is appended only when it is non-empty, so a first name alone shows no
        // trailing space.
        return user.last_name != null && user.last_name.length() > 0 ? name + " " + user.last_name : name;
    }
}
