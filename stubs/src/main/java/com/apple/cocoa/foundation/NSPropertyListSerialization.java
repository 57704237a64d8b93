/* Stand-in for Apple's Cocoa Java Foundation (com.apple.cocoa.foundation), which can't be had here.
 * Property lists are parsed and written by the dd-plist package. */
package com.apple.cocoa.foundation;

import com.dd.plist.PropertyListParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NSPropertyListSerialization extends NSObject {
    /** XML or old-style text to dictionaries, arrays and strings; null when the text is null or unreadable. */
    public static Object propertyListFromString(String text) {
        if (text == null) {
            return null;
        }
        try {
            return fromPlist(PropertyListParser.parse(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    /** The property list in a file, or null when the file is missing or unreadable. */
    static Object propertyListFromFile(File file) {
        return propertyListFromString(readText(file));
    }

    /** A file's text, or null when it is missing or unreadable. */
    static String readText(File file) {
        try {
            return Files.readString(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    static void writePropertyList(Object plist, File file) throws IOException {
        file.getParentFile().mkdirs();
        PropertyListParser.saveAsXML(com.dd.plist.NSObject.fromJavaObject(toJava(plist)), file);
    }

    private static Object fromPlist(com.dd.plist.NSObject plist) {
        if (plist instanceof com.dd.plist.NSDictionary) {
            NSMutableDictionary dictionary = new NSMutableDictionary();
            for (Map.Entry<String, com.dd.plist.NSObject> entry : ((com.dd.plist.NSDictionary) plist).entrySet()) {
                dictionary.setObjectForKey(fromPlist(entry.getValue()), entry.getKey());
            }
            return dictionary;
        }
        if (plist instanceof com.dd.plist.NSArray) {
            NSMutableArray array = new NSMutableArray();
            for (com.dd.plist.NSObject item : ((com.dd.plist.NSArray) plist).getArray()) {
                array.addObject(fromPlist(item));
            }
            return array;
        }
        return plist.toJavaObject();
    }

    private static Object toJava(Object object) {
        if (object instanceof NSDictionary) {
            Map<String, Object> map = new LinkedHashMap<>();
            ((NSDictionary) object).entries.forEach((key, value) -> map.put(String.valueOf(key), toJava(value)));
            return map;
        }
        if (object instanceof NSArray) {
            List<Object> list = new ArrayList<>();
            for (Enumeration e = ((NSArray) object).objectEnumerator(); e.hasMoreElements(); ) {
                list.add(toJava(e.nextElement()));
            }
            return list;
        }
        return object;
    }
}
