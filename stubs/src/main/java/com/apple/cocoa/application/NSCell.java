/* Stand-in for Apple's Cocoa Java AppKit (com.apple.cocoa.application), which can't be had here:
 * a plain object holding the state of a view; nothing is drawn. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSObject;

public class NSCell extends NSObject {
    public static final int OffState = 0;
    public static final int OnState = 1;

    private int tag;
    private String title = "";
    private boolean enabled = true;

    public int tag() {
        return tag;
    }

    public void setTag(int value) {
        tag = value;
    }

    public String title() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
    }

    public void setEnabled(boolean flag) {
        enabled = flag;
    }
}
