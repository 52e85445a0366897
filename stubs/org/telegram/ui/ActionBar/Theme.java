/* Stand-in for the host messenger client: theme colours, a map of plain defaults. */
package org.telegram.ui.ActionBar;

import java.util.HashMap;

public class Theme {
    public static final String key_chat_inBubble = "chat_inBubble";
    public static final String key_emptyListPlaceholder = "emptyListPlaceholder";
    public static final String key_actionBarDefault = "actionBarDefault";
    public static final String key_actionBarDefaultIcon = "actionBarDefaultIcon";

    private static final HashMap<String, Integer> defaultColors = new HashMap<>();

    static {
        defaultColors.put(key_chat_inBubble, 0xffffffff);
        defaultColors.put(key_emptyListPlaceholder, 0xff959595);
        defaultColors.put(key_actionBarDefault, 0xff527da3);
        defaultColors.put(key_actionBarDefaultIcon, 0xffffffff);
    }

    /**
     * Fixed defaults, with black for any other key; the client reads the active theme's colours
     * instead.
     */
    public static int getColor(String key) {
        Integer color = defaultColors.get(key);
        return color != null ? color : 0xff000000;
    }
}
