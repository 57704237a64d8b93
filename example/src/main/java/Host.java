/*
 * Drives the registration panel from the command line in the order a host application would. It
 * loads the IXRegistrar bundle and its OrderPanel nib into an OrderController, verifies the
 * product, applies each outlet=value argument, then places the order and prints the outcome. After
 * every step, show prints the panel's summary text and whether the Buy button is enabled, so the
 * output traces how the panel's state changes.
 */
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSMatrix;
import com.apple.cocoa.application.NSPopUpButton;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSNotification;

/**
 * The host application's part: loads the IXRegistrar bundle and its panel, presses "Verify
 * Connection", acts out the user, presses "Buy" and reads the results.
 * Arguments: PRODUCT HOST-ID [outlet=value ...], where a value is typed into a text field, picked
 * from a menu, ticks notifyMe (YES or NO) or picks the productMatrix cell with that tag.
 */
public class Host {
    public static void main(String[] args) throws Exception {
        // Both the product and the host ID are required; exit status 2 marks a usage error.
        if (args.length < 2) {
            System.err.println("usage: Host PRODUCT HOST-ID [outlet=value ...]");
            System.exit(2);
        }
        NSBundle registrar = new NSBundle("../ixregistrar/IXRegistrar.bundle");
        registrar.load();
        OrderController panel = new OrderController();
        // Reads OrderPanel from the loaded bundle, sets the panel's fields of the same names to
        // the nib's objects, then sends the panel awakeFromNib.
        NSApplication.loadNibFromBundle(registrar, "OrderPanel", panel);
        show(panel, "opened");

        // This is the "Verify Connection" step. The panel's form stays disabled until verification
        // succeeds.
        panel.getPrice(args[0]);
        show(panel, "Verify Connection");

        for (int i = 2; i < args.length; i++) {
            // The limit of 2 keeps any further '=' inside the value. An argument with no '=' gives
            // one element, so reading index 1 throws ArrayIndexOutOfBoundsException.
            String[] outletAndValue = args[i].split("=", 2);
            act(panel, outletAndValue[0], outletAndValue[1]);
            show(panel, args[i]);
        }

        // Takes the host ID and product key. Its boolean result picks which pair of localized
        // texts is printed.
        boolean licensed = panel.placeOrder(args[1], args[0]);
        show(panel, "Buy");
        // This prefix is joined with Title and Text to look up the panel's localized strings.
        String result = licensed ? "licenseInstalled" : "licenseNotInstalled";
        System.out.println("placeOrder: " + licensed);
        System.out.println(panel.localizedString(result + "Title") + ": " + panel.localizedString(result + "Text"));
        System.out.println("licensee: " + panel.licensee() + ", license: " + panel.license());
    }

    static void act(OrderController panel, String outlet, String value) throws ReflectiveOperationException {
        // The outlet name must match a field declared on OrderController, or NoSuchFieldException
        // is thrown. The control's runtime type then decides how the value is applied.
        Object control = OrderController.class.getDeclaredField(outlet).get(panel);
        if (control instanceof NSPopUpButton) {
            ((NSPopUpButton) control).selectItemWithTitle(value);
        } else if (control instanceof NSButton) {
            ((NSButton) control).setState(value.equalsIgnoreCase("YES") ? NSCell.OnState : NSCell.OffState);
        } else if (control instanceof NSMatrix) {
            ((NSMatrix) control).selectCellWithTag(Integer.parseInt(value));
            // Selecting a cell triggers nothing by itself, so productChanged is called as the
            // matrix's action would be.
            panel.productChanged(control);
        } else {
            ((NSTextField) control).setStringValue(value);
            // Any control not matched above is cast to a text field. The change notification makes
            // the panel re-check the form, just as typing would.
            panel.controlTextDidChange(new NSNotification("NSControlTextDidChangeNotification", control));
        }
    }

    static void show(OrderController panel, String step) {
        System.out.println("[" + step + "] " + panel.summaryText.stringValue()
                + " (Buy " + (panel.orderButton.isEnabled() ? "enabled" : "disabled") + ")");
    }
}
