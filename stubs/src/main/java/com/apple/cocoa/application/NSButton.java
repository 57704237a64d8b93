/* Stand-in for Apple's Cocoa Java AppKit (com.apple.cocoa.application), which can't be had here:
 * a plain object holding the state of a view; nothing is drawn. */
package com.apple.cocoa.application;

public class NSButton extends NSControl {
    private int state = NSCell.OffState;

    public int state() {
        return state;
    }

    public void setState(int value) {
        state = value;
    }
}
