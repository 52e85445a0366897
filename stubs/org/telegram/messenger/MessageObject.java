/* Stand-in for the host messenger client: a plain holder of one message. */
package org.telegram.messenger;

public class MessageObject {
    public final long dialogId;
    public final String text;
    /** Set by MessagesController.markMessageContentAsRead. */
    public boolean contentRead;

    public MessageObject(long dialogId, String text) {
        this.dialogId = dialogId;
        this.text = text;
    }

    public long getDialogId() {
        return dialogId;
    }
}
