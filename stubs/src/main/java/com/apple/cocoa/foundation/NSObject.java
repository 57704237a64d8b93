/* Stand-in for Apple's Cocoa Java Foundation (com.apple.cocoa.foundation), which can't be had here. */
package com.apple.cocoa.foundation;

public class NSObject {
    /** Key-value coding: the value of the public no-argument method named key. */
    public Object valueForKey(String key) {
        try {
            return getClass().getMethod(key).invoke(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no value for key " + key, e);
        }
    }
}
