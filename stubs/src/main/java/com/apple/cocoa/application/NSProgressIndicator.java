/* Stand-in for Apple's Cocoa Java AppKit (com.apple.cocoa.application), which can't be had here:
 * a plain object holding the state of a view; nothing is drawn. */
package com.apple.cocoa.application;

public class NSProgressIndicator extends NSView {
    private double maxValue = 100.0;
    private double doubleValue;

    public void setMaxValue(double value) {
        maxValue = value;
    }

    public void setDoubleValue(double value) {
        doubleValue = value;
    }

    public void incrementBy(double delta) {
        doubleValue += delta;
    }
}
