/*
 * Checks how LicensingDefaults fills in customer and billing details. Saved customer info is used
 * when present; otherwise the values come from the MailDefaultsDomain and OmniWebDefaultsDomain
 * domains. The second test also checks that changes written with save are read back by a new
 * instance. Each test starts from a fresh temporary home, so defaults never carry over between
 * tests.
 */
import static org.junit.Assert.assertEquals;

import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSUserDefaults;

import org.junit.Before;
import org.junit.Test;

public class LicensingDefaultsTest {
    private final NSBundle bundle = new NSBundle("IXRegistrar.bundle");

    @Before
    public void useNewHome() throws Exception {
        TestHost.useNewHome();
    }

    /**
     * Takes alternating keys and values, so an odd count indexes past the end. The dictionary
     * replaces the named persistent domain as a whole, and synchronize writes it out.
     */
    static void saveDomain(String domain, Object... keysAndValues) {
        NSMutableDictionary values = new NSMutableDictionary();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // setObjectForKey takes the value first and the key second, hence i + 1 before i.
            values.setObjectForKey(keysAndValues[i + 1], keysAndValues[i]);
        }
        NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
        defaults.setPersistentDomainForName(values, domain);
        defaults.synchronize();
    }

    /**
     * OrderControllerTest calls this too, and relies on these values to prefill its panel.
     */
    static void saveMailAndOmniWeb() {
        saveDomain(LicensingDefaults.MailDefaultsDomain, "MailFullUserName", "Ada Lovelace", "MailUserName", "ada@example.org");
        saveDomain(LicensingDefaults.OmniWebDefaultsDomain, "streetaddress", "12 Analytical Row", "city", "London",
                "state", "Middlesex", "zipcode", "W1", "country", "UK");
    }

    @Test
    public void fillsInFromMailAndOmniWebWhenNothingIsSaved() {
        saveMailAndOmniWeb();
        saveDomain(NSUserDefaults.GlobalDomain, "AppleLanguages", new NSArray(new String[] { "en", "fr" }));

        LicensingDefaults defs = new LicensingDefaults(bundle);
        assertEquals("Ada Lovelace", defs.customerName());
        assertEquals("ada@example.org", defs.customerEmail());
        assertEquals("12 Analytical Row", defs.billingAddress());
        // The address domain supplies no second line, so the getter gives an empty string rather
        // than null.
        assertEquals("", defs.billingAddress2());
        assertEquals("London", defs.billingCity());
        assertEquals("W1", defs.billingZip());
        // The AppleLanguages array from the global domain comes back in property-list text form,
        // parenthesised and comma-separated.
        assertEquals("(en, fr)", defs.preferredLanguages());
    }

    @Test
    public void savedValuesWinAndAreReadBack() {
        saveMailAndOmniWeb();
        // Only the name is saved in the customer info domain; the other fields still come from the
        // mail and address domains.
        saveDomain(LicensingDefaults.IXCustomerInfoDefaultsDomain, LicensingDefaults.IXCustomerNameKey, "Charles Babbage");
        LicensingDefaults defs = new LicensingDefaults(bundle);
        assertEquals("Charles Babbage", defs.customerName());
        assertEquals("ada@example.org", defs.customerEmail());

        defs.setCustomerEmail("charles@example.org");
        defs.setBillingCity("Cambridge");
        defs.save();
        LicensingDefaults again = new LicensingDefaults(bundle);
        assertEquals("Charles Babbage", again.customerName());
        assertEquals("charles@example.org", again.customerEmail());
        assertEquals("Cambridge", again.billingCity());
        // The street address, never changed through this instance, still reads back the same after
        // save.
        assertEquals("12 Analytical Row", again.billingAddress());
    }
}
