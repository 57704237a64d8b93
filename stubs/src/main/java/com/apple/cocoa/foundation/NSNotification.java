/* Stand-in for Apple's Cocoa Java Foundation (com.apple.cocoa.foundation), which can't be had here. */
package com.apple.cocoa.foundation;

public class NSNotification extends NSObject {
    private final Object object;

    /** Only the object is kept: nothing here reads the name. */
    public NSNotification(String name, Object object) {
        this.object = object;
    }

    public Object object() {
        return object;
    }
}
