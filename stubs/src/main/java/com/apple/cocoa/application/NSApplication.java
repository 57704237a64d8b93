/* Stand-in for Apple's Cocoa Java AppKit (com.apple.cocoa.application), which can't be had here:
 * the nib loader. A nib here is a property list naming each object of a panel by its outlet, with
 * its class and, where they apply, its subviews (a box's go into its content view), its menu items
 * and the tags of its matrix cells. Nothing is drawn. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSDictionary;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSObject;
import com.apple.cocoa.foundation.NSPropertyListSerialization;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class NSApplication extends NSObject {
    /**
     * Builds the objects of the bundle's nib, connects them to the owner's outlets of the same
     * names and sends the owner awakeFromNib; false when the bundle has no such nib.
     */
    public static boolean loadNibFromBundle(NSBundle bundle, String fileName, Object owner) {
        String path = bundle.pathForResource(fileName, "nib");
        if (path == null) {
            return false;
        }
        try {
            NSDictionary nib = (NSDictionary) NSPropertyListSerialization.propertyListFromString(Files.readString(Path.of(path)));
            Map<String, Object> objects = new HashMap<>();
            for (Enumeration e = nib.keyEnumerator(); e.hasMoreElements(); ) {
                String name = (String) e.nextElement();
                String type = (String) ((NSDictionary) nib.objectForKey(name)).objectForKey("class");
                objects.put(name, Class.forName(NSApplication.class.getPackageName() + "." + type).getDeclaredConstructor().newInstance());
            }
            for (Map.Entry<String, Object> object : objects.entrySet()) {
                build(object.getValue(), (NSDictionary) nib.objectForKey(object.getKey()), objects);
                connect(owner, object.getKey(), object.getValue());
            }
            // The owner must have a public awakeFromNib or loading throws; Cocoa sends it only to
            // objects implementing it.
            owner.getClass().getMethod("awakeFromNib").invoke(owner);
            return true;
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (IOException | ReflectiveOperationException | RuntimeException e) {
            throw new IllegalStateException("cannot load the nib " + path, e);
        }
    }

    private static void build(Object object, NSDictionary spec, Map<String, Object> objects) {
        NSArray subviews = (NSArray) spec.objectForKey("subviews");
        if (subviews != null) {
            NSView parent = object instanceof NSBox ? ((NSBox) object).contentView() : (NSView) object;
            for (Enumeration e = subviews.objectEnumerator(); e.hasMoreElements(); ) {
                parent.addSubview((NSView) objects.get(e.nextElement()));
            }
        }
        NSArray items = (NSArray) spec.objectForKey("items");
        if (items != null) {
            ((NSPopUpButton) object).addItemsWithTitles(items);
        }
        NSArray tags = (NSArray) spec.objectForKey("cells");
        if (tags != null) {
            NSMutableArray cells = new NSMutableArray();
            for (Enumeration e = tags.objectEnumerator(); e.hasMoreElements(); ) {
                NSCell cell = new NSCell();
                cell.setTag(Integer.parseInt((String) e.nextElement()));
                cells.addObject(cell);
            }
            ((NSMatrix) object).addRowWithCells(cells);
        }
    }

    /** Sets the owner's outlet of that name, where it has one. */
    private static void connect(Object owner, String outlet, Object object) throws IllegalAccessException {
        try {
            Field field = owner.getClass().getDeclaredField(outlet);
            field.setAccessible(true);
            field.set(owner, object);
        } catch (NoSuchFieldException e) {
            // an object that no outlet names stays in the panel alone
        }
    }
}
