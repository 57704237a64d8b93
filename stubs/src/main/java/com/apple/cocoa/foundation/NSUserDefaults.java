/* Stand-in for Apple's Cocoa Java Foundation (com.apple.cocoa.foundation), which can't be had here.
 * Each persistent domain is a property list file named after it in ~/Library/Preferences. */
package com.apple.cocoa.foundation;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class NSUserDefaults extends NSObject {
    public static final String GlobalDomain = ".GlobalPreferences";

    /** Domains set since the last synchronize. */
    private final Map<String, NSDictionary> unsaved = new LinkedHashMap<>();

    public static NSUserDefaults standardUserDefaults() {
        // A new instance per call, unlike Cocoa's shared one.
        return new NSUserDefaults();
    }

    public NSDictionary persistentDomainForName(String domain) {
        NSDictionary changed = unsaved.get(domain);
        return changed != null ? changed : (NSDictionary) NSPropertyListSerialization.propertyListFromFile(domainFile(domain));
    }

    public void setPersistentDomainForName(NSDictionary values, String domain) {
        unsaved.put(domain, new NSDictionary(values));
    }

    /** Writes the changed domains; false when one can't be written. */
    public boolean synchronize() {
        try {
            for (Map.Entry<String, NSDictionary> domain : unsaved.entrySet()) {
                NSPropertyListSerialization.writePropertyList(domain.getValue(), domainFile(domain.getKey()));
            }
            unsaved.clear();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The value in the global domain. */
    public Object objectForKey(String key) {
        // Cocoa searches other domains first, unlike this stub.
        NSDictionary global = persistentDomainForName(GlobalDomain);
        return global == null ? null : global.objectForKey(key);
    }

    private static File domainFile(String domain) {
        return new File(System.getProperty("user.home"), "Library/Preferences/" + domain + ".plist");
    }
}
