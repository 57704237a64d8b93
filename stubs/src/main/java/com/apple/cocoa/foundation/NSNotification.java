/* Stand-in for Apple's Cocoa Java Foundation (com.apple.cocoa.foundation), which can't be had here. */
package com.apple.cocoa.foundation;

public class NSNotification extends NSObject {
    private final String name;
    private final Object object;

    public NSNotification(String name, Object object) {
        this.name = name;
        this.object = object;
    }

    public String name() {
        return name;
    }

    public Object object() {
        return object;
    }
}
