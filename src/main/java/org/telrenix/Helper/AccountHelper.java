/*
 * Gives add-on code the index of the client's selected account.
 */
package org.telrenix.Helper;

import org.telegram.messenger.UserConfig;

public class AccountHelper {

    //The account in use
    public static int getCurrentAccount() {
        return UserConfig.selectedAccount;
    }
}
