/* Stand-in for Apple's Cocoa Java Foundation (com.apple.cocoa.foundation), which can't be had here. */
package com.apple.cocoa.foundation;

import java.util.function.IntPredicate;

public class NSCharacterSet extends NSObject {
    private final IntPredicate members;

    /** The set of the characters in the string. */
    public NSCharacterSet(String characters) {
        this(c -> characters.indexOf(c) >= 0);
    }

    private NSCharacterSet(IntPredicate members) {
        this.members = members;
    }

    /** The Unicode decimal digits. */
    public static NSCharacterSet decimalDigitCharacterSet() {
        return new NSCharacterSet(Character::isDigit);
    }

    public NSCharacterSet characterSetByUnioningCharacterSet(NSCharacterSet other) {
        return new NSCharacterSet(members.or(other.members));
    }

    public boolean characterIsMember(char c) {
        return members.test(c);
    }
}
