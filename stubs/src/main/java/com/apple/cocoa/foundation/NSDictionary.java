/* Stand-in for Apple's Cocoa Java Foundation (com.apple.cocoa.foundation), which can't be had here. */
package com.apple.cocoa.foundation;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

public class NSDictionary extends NSObject {
    final Map<Object, Object> entries = new LinkedHashMap<>();

    public NSDictionary() {}

    public NSDictionary(NSDictionary dictionary) {
        entries.putAll(dictionary.entries);
    }

    public Object objectForKey(Object key) {
        return entries.get(key);
    }

    /** A dictionary's key-value coding reads its own entry. */
    public Object valueForKey(String key) {
        // Unlike Cocoa, @-prefixed keys also read entries here.
        return objectForKey(key);
    }

    public Enumeration keyEnumerator() {
        return Collections.enumeration(entries.keySet());
    }

    public Enumeration objectEnumerator() {
        return Collections.enumeration(entries.values());
    }
}
