/* Stand-in for the host messenger client: the per-account user config (the signed-in user's id). */
package org.telegram.messenger;

import java.util.HashMap;

public class UserConfig {
    static final HashMap<Integer, UserConfig> instances = new HashMap<>();
    public static int selectedAccount;

    /** The signed-in user's id; 0 while no user is signed in. */
    public int clientUserId;

    public static synchronized UserConfig getInstance(int num) {
        UserConfig config = instances.get(num);
        if (config == null) {
            config = new UserConfig();
            instances.put(num, config);
        }
        return config;
    }

    public int getClientUserId() {
        return clientUserId;
    }
}
