/* Stand-in for Apple's Cocoa Java Foundation (com.apple.cocoa.foundation), which can't be had here. */
package com.apple.cocoa.foundation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;

public class NSArray extends NSObject {
    final List<Object> objects = new ArrayList<>();

    public NSArray() {}

    public NSArray(Object[] objects) {
        this.objects.addAll(Arrays.asList(objects));
    }

    public boolean containsObject(Object object) {
        return objects.contains(object);
    }

    public Enumeration objectEnumerator() {
        return Collections.enumeration(objects);
    }

    /** The property list text form, such as "(en, fr)". */
    public String toString() {
        return objects.stream().map(String::valueOf).collect(Collectors.joining(", ", "(", ")"));
    }
}
