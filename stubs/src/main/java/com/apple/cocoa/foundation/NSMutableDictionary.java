/* Stand-in for Apple's Cocoa Java Foundation (com.apple.cocoa.foundation), which can't be had here. */
package com.apple.cocoa.foundation;

public class NSMutableDictionary extends NSDictionary {
    public NSMutableDictionary() {}

    public NSMutableDictionary(NSDictionary dictionary) {
        super(dictionary);
    }

    public void setObjectForKey(Object object, Object key) {
        entries.put(key, object);
    }

    public void removeAllObjects() {
        entries.clear();
    }
}
