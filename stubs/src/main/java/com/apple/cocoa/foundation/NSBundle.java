/* Stand-in for Apple's Cocoa Java Foundation (com.apple.cocoa.foundation), which can't be had here.
 * A bundle is a folder holding Contents/Info.plist and Contents/Resources/. */
package com.apple.cocoa.foundation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NSBundle extends NSObject {
    /** The system property through which the host application names its own bundle folder. */
    public static final String MainBundleProperty = "cocoa.mainBundle";

    private static final List<NSBundle> loadedBundles = new ArrayList<>();

    private final File path;

    public NSBundle(String path) {
        this.path = new File(path).getAbsoluteFile();
    }

    /** The host application's bundle, named by the cocoa.mainBundle property (else the working folder). */
    public static NSBundle mainBundle() {
        return new NSBundle(System.getProperty(MainBundleProperty, System.getProperty("user.dir")));
    }

    /** The main bundle and every bundle the host has loaded. */
    public static NSArray allBundles() {
        NSMutableArray bundles = new NSMutableArray();
        bundles.addObject(mainBundle());
        synchronized (loadedBundles) {
            loadedBundles.forEach(bundles::addObject);
        }
        return bundles;
    }

    /**
     * Only records the bundle, always true; Cocoa loads its executable and can fail.
     */
    public boolean load() {
        synchronized (loadedBundles) {
            if (loadedBundles.stream().noneMatch(b -> b.path.equals(path))) {
                loadedBundles.add(this);
            }
        }
        return true;
    }

    /** Contents/Info.plist, or null when the bundle has none. */
    public NSDictionary infoDictionary() {
        return (NSDictionary) NSPropertyListSerialization.propertyListFromFile(new File(path, "Contents/Info.plist"));
    }

    public String pathForResource(String name, String type) {
        File file = resource(type == null || type.isEmpty() ? name : name + "." + type);
        return file.isFile() ? file.getPath() : null;
    }

    /**
     * The entry of Resources/&lt;table&gt;.strings (Localizable when table is null); else value, or
     * the key itself when value is null or empty.
     */
    public String localizedStringForKey(String key, String value, String table) {
        // Looks only in Resources, not in .lproj folders as Cocoa does.
        File strings = resource((table == null ? "Localizable" : table) + ".strings");
        String text = NSPropertyListSerialization.readText(strings);
        // a strings file is a property list dictionary without its braces
        Object entries = text == null ? null : NSPropertyListSerialization.propertyListFromString("{" + text + "}");
        Object entry = entries instanceof NSDictionary ? ((NSDictionary) entries).objectForKey(key) : null;
        if (entry != null) {
            return entry.toString();
        }
        return value == null || value.isEmpty() ? key : value;
    }

    private File resource(String fileName) {
        return new File(path, "Contents/Resources/" + fileName);
    }
}
