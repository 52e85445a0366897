package org.telrenix.Controllers;

import org.telrenix.Settings.PreferenceStore;

/**
 * A per-account list kept like the visible tabs: one string where each item is followed by '|'.
 * Items are matched whole, so "12" does not match "112|".
 */
class IdListStore extends PreferenceStore {

    IdListStore(String fileName) {
        prefsName = fileName;
    }

    boolean contains(String item) {
        return ("|" + getString("items", "")).contains("|" + item + "|");
    }

    // Returns the new state: true if the item was added, false if it was removed
    boolean toggle(String item) {
        String items = getString("items", "");
        if (contains(item)) {
            putString("items", ("|" + items).replace("|" + item + "|", "|").substring(1));
            return false;
        }
        putString("items", items + item + "|");
        return true;
    }
}
