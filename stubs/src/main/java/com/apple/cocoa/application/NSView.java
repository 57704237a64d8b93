/* Stand-in for Apple's Cocoa Java AppKit (com.apple.cocoa.application), which can't be had here:
 * a plain object holding the state of a view; nothing is drawn. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSObject;

public class NSView extends NSObject {
    private final NSMutableArray subviews = new NSMutableArray();

    public NSArray subviews() {
        return subviews;
    }

    public void addSubview(NSView view) {
        subviews.addObject(view);
    }

    /**
     * No-op; AppKit redraws invalid views.
     */
    public void displayIfNeeded() {}
}
