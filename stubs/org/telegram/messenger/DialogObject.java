/* Stand-in for the host messenger client: dialog helpers. */
package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;

public class DialogObject {
    public static boolean isChannel(TLRPC.Dialog dialog) {
        return dialog != null && dialog.channel;
    }
}
