/* Stand-in for Apple's Cocoa Java AppKit (com.apple.cocoa.application), which can't be had here:
 * a plain object holding the state of a view; nothing is drawn. */
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSMutableArray;

import java.util.Enumeration;

public class NSMatrix extends NSControl {
    private final NSMutableArray cells = new NSMutableArray();
    private NSCell selectedCell;

    /**
     * All rows share one flat list; AppKit keeps rows and columns.
     */
    public void addRowWithCells(NSArray newCells) {
        for (Enumeration e = newCells.objectEnumerator(); e.hasMoreElements(); ) {
            cells.addObject(e.nextElement());
        }
    }

    /** The cell with the tag, or null. */
    public NSCell cellWithTag(int tag) {
        for (Enumeration e = cells.objectEnumerator(); e.hasMoreElements(); ) {
            NSCell cell = (NSCell) e.nextElement();
            if (cell.tag() == tag) {
                return cell;
            }
        }
        return null;
    }

    /** Null until a cell is picked. */
    public NSCell selectedCell() {
        return selectedCell;
    }

    /** The user picks a cell. */
    public boolean selectCellWithTag(int tag) {
        NSCell cell = cellWithTag(tag);
        if (cell != null) {
            selectedCell = cell;
        }
        return cell != null;
    }
}
