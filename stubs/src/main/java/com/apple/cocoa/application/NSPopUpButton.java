/* Stand-in for Apple's Cocoa Java AppKit (com.apple.cocoa.application), which can't be had here:
 * a plain object holding the state of a view; nothing is drawn. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSArray;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class NSPopUpButton extends NSButton {
    private final List<String> titles = new ArrayList<>();
    private int selectedIndex = -1;

    public void removeAllItems() {
        titles.clear();
        selectedIndex = -1;
    }

    /** The first item of an empty menu is selected. */
    public void addItemsWithTitles(NSArray itemTitles) {
        // Repeated titles are kept twice; AppKit replaces an item of the same title.
        for (Enumeration e = itemTitles.objectEnumerator(); e.hasMoreElements(); ) {
            titles.add((String) e.nextElement());
        }
        if (selectedIndex < 0 && !titles.isEmpty()) {
            selectedIndex = 0;
        }
    }

    /** -1 when the menu is empty. */
    public int indexOfSelectedItem() {
        return selectedIndex;
    }

    /** Null when the menu is empty. */
    public String titleOfSelectedItem() {
        return selectedIndex < 0 ? null : titles.get(selectedIndex);
    }

    /** The user picks an item; a title not in the menu changes nothing. */
    public void selectItemWithTitle(String title) {
        if (titles.contains(title)) {
            selectedIndex = titles.indexOf(title);
        }
    }
}
