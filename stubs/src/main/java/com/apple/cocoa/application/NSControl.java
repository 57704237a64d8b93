/* Stand-in for Apple's Cocoa Java AppKit (com.apple.cocoa.application), which can't be had here:
 * a plain object holding the state of a view; nothing is drawn. */
package com.apple.cocoa.application;

public class NSControl extends NSView {
    private String stringValue = "";
    private boolean enabled = true;

    public String stringValue() {
        return stringValue;
    }

    public void setStringValue(String value) {
        stringValue = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean flag) {
        enabled = flag;
    }
}
