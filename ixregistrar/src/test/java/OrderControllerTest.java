/*
 * Exercises OrderController the way a host uses it: open the panel from its nib, verify a product
 * with getPrice, fill in the form, and place the order against the server started by the TestHost
 * class rule. The panel's state is read straight from its outlet fields: the view inside
 * productGroup, the summary text, and which controls are enabled. Each test gets a fresh home with
 * the mail and address defaults saved, so the form opens prefilled. Tests that point the host
 * bundle at a closed port restore the server's port before they end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSNotification;
import com.zendetor.commerce.message.LicenseOrder;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

/** The panel as the host opens and uses it, against the stand-in license server. */
public class OrderControllerTest {
    /**
     * The summary expected right after a successful verification, before the form is filled in.
     */
    static final String FirstTime = "Your connection to the license server works. Please fill in the order form.";
    static final String FormComplete = "The form is complete. Press 'Buy' to place your order.";

    private final NSBundle registrar = new NSBundle("IXRegistrar.bundle");
    private OrderController panel;

    /**
     * Once for the class, the rule starts the server on a free port and points the host bundle's
     * proxy settings at it. When the class ends, it stops the server.
     */
    @ClassRule
    public static final TestHost host = new TestHost();

    @Before
    public void openPanel() throws Exception {
        // The defaults must be saved before the nib loads, because the first test expects the
        // fields to be prefilled on opening.
        TestHost.useNewHome();
        LicensingDefaultsTest.saveMailAndOmniWeb();
        registrar.load();
        panel = new OrderController();
        // Loading returns false only when the bundle has no OrderPanel nib.
        assertTrue(NSApplication.loadNibFromBundle(registrar, "OrderPanel", panel));
    }

    private void type(NSTextField field, String text) {
        // Setting a field's value posts nothing by itself. The change notification is sent by hand
        // so the panel re-checks the form.
        field.setStringValue(text);
        panel.controlTextDidChange(new NSNotification("NSControlTextDidChangeNotification", field));
    }

    private void fillInTheForm() {
        // Only the card number goes through type. The month, year and notify box are set directly
        // with no notification, so the summary reflects them only at the next re-check.
        type(panel.cardNumber, "4111-1111 1111 1111");
        panel.cardExpireMonth.selectItemWithTitle("March");
        panel.cardExpireYear.selectItemWithTitle("2005");
        panel.notifyMe.setState(NSCell.OnState);
    }

    /** A port of this machine that nothing listens on. */
    private static int closedPort() throws Exception {
        // Binding port 0 lets the system pick a free port. Closing the socket on return leaves
        // nothing listening there, so connections to it fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void opensPrefilledWithTheFormDisabled() {
        assertEquals("Ada Lovelace", panel.cardholderName.stringValue());
        assertEquals("ada@example.org", panel.cardholderEmail.stringValue());
        assertEquals("London", panel.billingCity.stringValue());
        assertEquals("January", panel.cardExpireMonth.titleOfSelectedItem());
        assertEquals("2002", panel.cardExpireYear.titleOfSelectedItem());
        // Before verification, the product group shows the verify-connection view.
        assertSame(panel.verifyConnectionView, panel.productGroup.contentView());
        assertTrue(panel.summaryText.stringValue().startsWith("Welcome to the Examplesoft Registration Assistant."));
        assertFalse(panel.cardNumber.isEnabled());
        assertFalse(panel.billingCountry.isEnabled());
        assertFalse(panel.orderButton.isEnabled());
    }

    @Test
    public void verifiesAPlainProduct() {
        // writer is a single product with a price. The single-product view appears and the form is
        // enabled, but Buy stays off until the form is complete.
        panel.getPrice("writer");
        assertSame(panel.singleProductView, panel.productGroup.contentView());
        assertEquals("Writer, single user license: $25.00", panel.singleProductText.stringValue());
        assertEquals(FirstTime, panel.summaryText.stringValue());
        assertTrue(panel.cardNumber.isEnabled());
        assertTrue(panel.billingCountry.isEnabled());
        assertFalse(panel.orderButton.isEnabled());
    }

    @Test
    public void verifiesASpecialOfferAndAsksForAChoice() {
        // studio comes with a special offer. Two matrix cells, tags 1 and 2, show the product and
        // the special, and Buy waits for a choice.
        panel.getPrice("studio");
        assertSame(panel.multiProductView, panel.productGroup.contentView());
        assertEquals("Studio, single user license: $39.00", panel.productMatrix.cellWithTag(1).title());
        assertEquals("Studio Family Pack, five users: $59.00", panel.productMatrix.cellWithTag(2).title());
        fillInTheForm();
        assertEquals("Please select one of the products to purchase.", panel.summaryText.stringValue());
        panel.productMatrix.selectCellWithTag(2);
        // productChanged is called after the selection, as the matrix's action would be, before
        // the panel reports the form complete.
        panel.productChanged(panel.productMatrix);
        assertEquals(FormComplete, panel.summaryText.stringValue());
        assertTrue(panel.orderButton.isEnabled());
        panel.placeOrder("host-1", "studio");
        // The server refuses every order. Its reason follows the "Licensing failed" prefix and
        // names the key of the special that was chosen.
        assertEquals("Licensing failed: no license for studio-family: this stand-in license server issues none",
                panel.summaryText.stringValue());
    }

    @Test
    public void showsWhyVerificationFailed() throws Exception {
        // For a product the server does not sell, the panel shows the server's explanation and
        // leaves the form disabled.
        panel.getPrice("nothing");
        assertEquals("The product 'nothing' is not sold by this server.", panel.summaryText.stringValue());
        assertFalse(panel.cardNumber.isEnabled());

        // Pointing the proxy at a closed port makes verification fail with a network error. The
        // last line sets the proxy back to the server's port for later tests.
        TestHost.useHostBundle(closedPort());
        panel.getPrice("writer");
        assertTrue(panel.summaryText.stringValue().startsWith("A network failure ocurred"));
        assertFalse(panel.orderButton.isEnabled());
        TestHost.useHostBundle(TestHost.server.getAddress().getPort());
    }

    @Test
    public void checksTheFormInOrder() {
        panel.getPrice("writer");
        // A blank name does not yet bring up the name prompt, because the card number and expiry
        // are checked first.
        type(panel.cardholderName, " ");
        assertEquals("Please enter your credit card number and expiration month and year.", panel.summaryText.stringValue());
        type(panel.cardNumber, "4111-1111 abc 1111");
        // Letters are removed from the card field while hyphens and spaces stay, so both spaces
        // around the removed text remain.
        assertEquals("the card field keeps digits, hyphens and spaces", "4111-1111  1111", panel.cardNumber.stringValue());
        assertTrue(panel.summaryText.stringValue().startsWith("Please provide the card holder's name"));
        type(panel.cardholderName, "Ada Lovelace");
        // The checks run in order: card, holder's name, email, then address. The summary names the
        // first item missing.
        type(panel.cardholderEmail, "");
        assertTrue(panel.summaryText.stringValue().startsWith("Please enter your email address"));
        type(panel.cardholderEmail, "ada@example.org");
        // An empty state counts as a missing part of the street address.
        type(panel.billingState, "");
        assertTrue(panel.summaryText.stringValue().startsWith("Please provide a street address"));
        assertFalse(panel.orderButton.isEnabled());
        type(panel.billingState, "Middlesex");
        // The second address line is optional, so the form completes with it empty.
        assertEquals("address line 2 may stay empty", "", panel.billingAddress2.stringValue());
        assertEquals(FormComplete, panel.summaryText.stringValue());
        assertTrue(panel.orderButton.isEnabled());
    }

    @Test
    public void placesTheOrderOnlyAfterVerification() throws Exception {
        // Without an earlier verification, the first call only verifies the product and returns
        // false, leaving the panel as getPrice would.
        assertFalse(panel.placeOrder("host-1", "writer"));
        assertSame("the first click verifies", panel.singleProductView, panel.productGroup.contentView());
        assertEquals(FirstTime, panel.summaryText.stringValue());

        fillInTheForm();
        type(panel.cardholderName, "Charles Babbage");
        // This call sends the order, and the server's refusal makes it return false with its
        // reason shown. The form is saved even so, as a new LicensingDefaults reads back below.
        assertFalse(panel.placeOrder("host-1", "writer"));
        assertEquals("Licensing failed: no license for writer: this stand-in license server issues none",
                panel.summaryText.stringValue());
        assertEquals("the form is saved", "Charles Babbage", new LicensingDefaults(registrar).customerName());
        // A refused order leaves no licensee or license for the host to read.
        assertEquals(null, panel.licensee());
        assertEquals(null, panel.license());

        // With the proxy on a closed port, the order reaches no server. The panel gives the
        // connection message instead of a licensing failure.
        TestHost.useHostBundle(closedPort());
        assertFalse(panel.placeOrder("host-1", "writer"));
        assertEquals("Cannot contact license servers, check your Internet connection and try again later.",
                panel.summaryText.stringValue());
        TestHost.useHostBundle(TestHost.server.getAddress().getPort());
    }

    @Test
    public void buildsTheOrderFromTheForm() {
        fillInTheForm();
        LicenseOrder order = panel.getLicenseOrder();
        // March 2005 becomes month 03 and two-digit year 05, giving 0305.
        assertEquals("0305", order.getCardExpireMMYY());
        // The order's card number keeps only the digits of what was typed.
        assertEquals("4111111111111111", order.getCardNumber());
        assertEquals("YES", order.getNotifyMe());
        // The licensee is the cardholder name prefilled from the defaults.
        assertEquals("Ada Lovelace", order.getLicensee());
        assertEquals(RegisterService.CLIENT_VERSION_STRING, order.getClientVersion());
        panel.notifyMe.setState(NSCell.OffState);
        // The checkbox maps to YES or NO and is read anew on each getLicenseOrder call.
        assertEquals("NO", panel.getLicenseOrder().getNotifyMe());
    }

    @Test
    public void givesTheHostItsTexts() {
        assertEquals("License Install Failed", panel.localizedString("licenseNotInstalledTitle"));
        assertTrue(panel.localizedString("licenseInstalledText").startsWith("Thank you for registering!"));
        // A key with no localized text comes back unchanged.
        assertEquals("someUnknownKey", panel.localizedString("someUnknownKey"));
    }
}
