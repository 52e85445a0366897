/*
 * Sorts each dialog of a list into the per-category lists of the account's MessagesController
 * (hidden channels, supergroups, channels, admin channels, groups, bots, contacts, favorites,
 * secret, hidden, unread). If native ads are enabled, it then inserts a placeholder ad dialog into
 * seven of those lists. The method only appends to the category lists and leaves clearing them to
 * the caller. It also removes migrated groups from the input list itself.
 */
package org.telrenix.Helper;

import android.util.SparseArray;

import java.util.ArrayList;

import org.telrenix.Controllers.FavoriteController;
import org.telrenix.Controllers.HiddenDialogController;
import org.telrenix.Controllers.ProtectedChatController;
import org.telrenix.service.ProxyService;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.DialogObject;
import org.telegram.messenger.MessagesController;
import org.telegram.tgnet.TLRPC;

public class DialogFilter {

    public static void classifyDialogs(ArrayList<TLRPC.Dialog> dialogs, SparseArray<TLRPC.Chat> chatsDict, int currentAccount) {
        // Computed once before the loop so every channel is judged by the same proxy state.
        boolean isProxyAndNotRunning = ProxyService.proxyEnabled && !ProxyService.proxyRunning;
        MessagesController controller = MessagesController.getInstance(currentAccount);
        for (int a = 0; a < dialogs.size(); a++) {
            TLRPC.Dialog d = dialogs.get(a);
            // Null entries and folder rows reach no list at all.
            if (d == null || d instanceof TLRPC.TL_dialogFolder) {
                continue;
            }
            boolean isHiddenDialog = HiddenDialogController.isHidden(d);
            // Dialogs inside a folder are skipped unless HiddenDialogController marks them hidden.
            if (d.folder_id != 0 && !isHiddenDialog) {
                continue;
            }
            // The 64-bit id splits into its upper and lower 32 bits; for example id
            // 0x0000000500000000 gives high_id 5 and lower_id 0, which skips the type branches
            // below.
            int high_id = (int) (d.id >> 32);
            int lower_id = (int) d.id;

            if (lower_id != 0 && high_id != 1) {
                if (DialogObject.isChannel(d)) {
                    TLRPC.Chat chat = controller.getChat(-lower_id);
                    if (chat != null) {
                        // A channel protected by id or by username goes only to the hidden-channel
                        // list; the continue also keeps it out of the favorite, secret, hidden and
                        // unread lists.
                        if (ProtectedChatController.isProtected(Long.valueOf(chat.id)) || ProtectedChatController.isProtected(chat.username)) {
                            try {
                                controller.dialogsHiddenChannelOnly.add(d);
                                continue;
                            } catch (Exception ex) {

                            }
                        } else if (ChatObject.isMegagroup(chat)) {
                            controller.dialogsSuperGroupsOnly.add(d);
                        } else {
                            // When the proxy is enabled but not running, a channel that
                            // isProxyDialog reports is skipped for every list below.
                            if (isProxyAndNotRunning) {
                                try {
                                    if (controller.isProxyDialog(d.id, false)) continue;
                                } catch (Exception ex) {

                                }
                            }
                            controller.dialogsChannelOnly.add(d);
                            if (ChatObject.hasAdminRights(chat)) {
                                controller.dialogsChannelCreatorOnly.add(d);
                            }
                        }
                    }
                } else if (lower_id < 0) {
                    // A group that has migrated elsewhere is removed from the input list. The a--
                    // makes the next pass read the element that shifted into index a, so it is not
                    // skipped.
                    if (chatsDict != null) {
                        TLRPC.Chat chat = chatsDict.get(-lower_id);
                        if (chat != null && chat.migrated_to != null) {
                            dialogs.remove(a);
                            a--;
                            continue;
                        }
                    }
                    controller.dialogsJustGroupsOnly.add(d);
                }
                // A separate if rather than else: a positive lower id marks a user, and bots are
                // split from other users.
                if (lower_id > 0) {
                    TLRPC.User user = controller.getUser((int) d.id);
                    if (user != null && user.bot) {
                        controller.dialogsBotOnly.add(d);
                    } else {
                        controller.dialogsContactOnly.add(d);
                    }
                }
            }
            // Reached by every dialog not skipped above, including secret chats, so a dialog can
            // sit in several lists.
            if (FavoriteController.isFavorite(d)) {
                controller.dialogsFavoriteOnly.add(d);
            }
            // The encrypted chat is looked up by high_id, and only a TL_encryptedChat instance
            // counts as a secret chat.
            if (controller.getEncryptedChat(high_id) instanceof TLRPC.TL_encryptedChat) {
                controller.dialogsJustSecretChatOnly.add(d);
            }
            //Hidden Dialog
            if (isHiddenDialog) {
                // Both the dialog check and the id check must pass to enter the hidden list.
                if (HiddenDialogController.isHiddenId(d.id))
                    controller.dialogsHiddenOnly.add(d);
            }
            //Unread Dialog
            if (d.unread_count > 0) {
                controller.dialogsUnreadOnly.add(d);
            }
        }
        // One TL_dialog_NativeAd instance is shared by every inserted position in every list.
        if (AdHelper.AdmobNativeAdEnableStatus && dialogs.size() > 0) {
            ArrayList<TLRPC.Dialog>[] dialogsArrayForNativeAds = new ArrayList[]{controller.dialogsUnreadOnly, controller.dialogsFavoriteOnly, controller.dialogsBotOnly, controller.dialogsContactOnly, controller.dialogsChannelOnly, controller.dialogsJustGroupsOnly, controller.dialogsSuperGroupsOnly};
            TLRPC.TL_dialog_NativeAd nativeAd = new TLRPC.TL_dialog_NativeAd();
            for (int i = 0; i < dialogsArrayForNativeAds.length; i++) {
                ArrayList<TLRPC.Dialog> arrayToSort = dialogsArrayForNativeAds[i];
                if (arrayToSort.size() != 0) {
                    // Only the first array entry, the unread list, also gets an ad at the very
                    // top.
                    if (i == 0 && arrayToSort.size() > 0) {
                        arrayToSort.add(0, nativeAd);
                    }
                    //insert native ads from position 6 at random intervals
                    for (int index = 6; index < arrayToSort.size(); index += AdHelper.AdFrequencyHelper.randomInRange(5, 9)) {
                        arrayToSort.add(index, nativeAd);
                    }
                }
            }
        }
    }
}
