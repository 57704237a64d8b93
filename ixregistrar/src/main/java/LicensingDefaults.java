/*
 * Gathers customer contact details for a registration form from the user defaults system. It
 * prefers values saved under the app's own customer-info domain and falls back to the mail and web
 * browser preference domains. The constructor loads all three persistent domains once into
 * in-memory dictionaries. The setters change only the app's own dictionary, so nothing reaches
 * disk until save is called. The customer getters return an empty string rather than null, and the
 * static helpers and getMessage look up strings from bundle string tables.
 */
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSDictionary;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSUserDefaults;

public class LicensingDefaults
{
    public static final String ConfigurationFile = "Config";
    public static final String MarketingFile = "Marketing";

    public static final String IXCustomerInfoDefaultsDomain = "com.zendetor.customerinfo";
    public static final String OmniWebDefaultsDomain = "com.omnigroup.OmniWeb";
    public static final String MailDefaultsDomain = "com.apple.mail";
    
    public static final String IXCustomerNameKey = "customerName";
    public static final String IXCustomerEmailKey = "customerEmail";
    
    public static final String IXCustomerStreetAddressKey = "customerStreetAddress";
    public static final String IXCustomerStreetAddressKey2 = "customerStreetAddress2";
    public static final String IXCustomerCity = "customerCity";
    public static final String IXCustomerState = "customerState";
    public static final String IXCustomerZip = "customerZip";
    public static final String IXCustomerCountry = "customerCountry";
    NSUserDefaults userDefaults;
    /**
     * Mutable working copy of the customer-info domain; it is the only dictionary the setters
     * change and the only one save writes back.
     */
    NSMutableDictionary zendetorDefaults;
    /**
     * Read-only fallback source for name and email; it is never written back.
     */
    NSDictionary mailDefaults;
    /**
     * Read-only fallback source for the address fields; it is never written back.
     */
    NSDictionary omniDefaults;
    NSBundle myBundle;
    
    public LicensingDefaults(NSBundle b)
    {
        myBundle = b;
        
        // crank in the user defaults database
        userDefaults = NSUserDefaults.standardUserDefaults();

        // load the defaults for com.zendetor.customerinfo
        NSDictionary d = userDefaults.persistentDomainForName(LicensingDefaults.IXCustomerInfoDefaultsDomain);
        // A domain that was never saved comes back as null, so an empty dictionary stands in and
        // the getters can read it without null checks.
        if (d == null)
        {
            zendetorDefaults = new NSMutableDictionary();
        }
        else
        {
            // Built as a mutable dictionary from the stored domain so setters can change it and
            // save keeps any stored keys that were not touched this session.
            zendetorDefaults = new NSMutableDictionary(d);
        }
        
        // load the defaults for com.apple.mail
        mailDefaults = userDefaults.persistentDomainForName(LicensingDefaults.MailDefaultsDomain);
        // An empty dictionary makes the fallback lookup in customerName and customerEmail return
        // null instead of throwing.
        if (mailDefaults == null)
        {
            mailDefaults = new NSMutableDictionary();
        }
        
        // load the defaults for com.omnigroup.OmniWeb
        omniDefaults = userDefaults.persistentDomainForName(LicensingDefaults.OmniWebDefaultsDomain);
        // Same guard for the address getters, which all fall back to this dictionary.
        if (omniDefaults == null)
        {
            omniDefaults = new NSMutableDictionary();
        }

    }

    public static String getConfigValueWithDefault(String key, String defaultValue)
    {
        // Reads from the main bundle's Config table, not myBundle; defaultValue comes back when
        // the key is not in the table.
        return NSBundle.mainBundle().localizedStringForKey(key, defaultValue, LicensingDefaults.ConfigurationFile);
    }

    public static String getMarketingValueWithDefault(String key, String defaultValue)
    {
        return NSBundle.mainBundle().localizedStringForKey(key, defaultValue, LicensingDefaults.MarketingFile);
    }
    
    public String getMessage(String messageKey, String defaultValue)
    {
        // A null table name makes the bundle use its default strings table.
        return myBundle.localizedStringForKey(messageKey, defaultValue, null);
    }

// save the defaults when changes are made

    public void save()
    {
        // Replaces the whole stored domain with the working dictionary, so every key it holds is
        // written, including ones loaded at construction.
        userDefaults.setPersistentDomainForName(zendetorDefaults, LicensingDefaults.IXCustomerInfoDefaultsDomain);
        // Flushes the change to disk now rather than waiting for the defaults system to do it
        // later.
        userDefaults.synchronize();
    }

// accessors for the defaults

    public String customerName()
    {
        // A saved name wins; for example, if the user never saved one, the mail full user name is
        // shown, and if neither exists the field is empty.
        String name = (String)zendetorDefaults.valueForKey(LicensingDefaults.IXCustomerNameKey);
        if (name == null)
        {
            name = (String)mailDefaults.valueForKey("MailFullUserName");
        }
        if (name == null)
        {
            return "";
        }
        return name;
    }

    public void setCustomerName(String cn)
    {
        // Changes only the in-memory dictionary; the value is lost unless save is called
        // afterward.
        zendetorDefaults.setObjectForKey(cn, LicensingDefaults.IXCustomerNameKey);
    }

    public String customerEmail()
    {
        String val = (String)zendetorDefaults.valueForKey(LicensingDefaults.IXCustomerEmailKey);
        if (val == null)
        {
            // Falls back to the mail account user name when no email has been saved.
            val = (String)mailDefaults.valueForKey("MailUserName");
        }
        if (val == null) return "";
        return val;
    }

    public void setCustomerEmail(String ce)
    {
        zendetorDefaults.setObjectForKey(ce, LicensingDefaults.IXCustomerEmailKey);
    }
    
    public String billingAddress()
    {
        String val = (String)zendetorDefaults.valueForKey(LicensingDefaults.IXCustomerStreetAddressKey);
        if (val == null)
        {
            // Each address getter follows this pattern: a saved value first, then the browser
            // domain's matching key, then an empty string.
            val = (String)omniDefaults.valueForKey("streetaddress");
        }
        if (val == null) return "";
        return val;
    }
    
    public void setBillingAddress(String address)
    {
        zendetorDefaults.setObjectForKey(address, LicensingDefaults.IXCustomerStreetAddressKey);
    }
    
    public String billingAddress2()
    {
        String val = (String)zendetorDefaults.valueForKey(LicensingDefaults.IXCustomerStreetAddressKey2);
        if (val == null)
        {
            val = (String)omniDefaults.valueForKey("streetaddress2");
        }
        if (val == null) return "";
        return val;
    }
    
    public void setBillingAddress2(String address2)
    {
        zendetorDefaults.setObjectForKey(address2, LicensingDefaults.IXCustomerStreetAddressKey2);
    }
    
    public String billingCity()
    {
        String val = (String)zendetorDefaults.valueForKey(LicensingDefaults.IXCustomerCity);
        if (val == null)
        {
            val = (String)omniDefaults.valueForKey("city");
        }
        if (val == null) return "";
        return val;
    }
    
    public void setBillingCity(String city)
    {
        zendetorDefaults.setObjectForKey(city, LicensingDefaults.IXCustomerCity);
    }

    public String billingState()
    {
        String val = (String)zendetorDefaults.valueForKey(LicensingDefaults.IXCustomerState);
        if (val == null)
        {
            val = (String)omniDefaults.valueForKey("state");
        }
        if (val == null) return "";
        return val;
    }
    
    public void setBillingState(String state)
    {
        zendetorDefaults.setObjectForKey(state, LicensingDefaults.IXCustomerState);
    }
    
    public String billingZip()
    {
        String val = (String)zendetorDefaults.valueForKey(LicensingDefaults.IXCustomerZip);
        if (val == null)
        {
            val = (String)omniDefaults.valueForKey("zipcode");
        }
        if (val == null) return "";
        return val;
    }
    
    public void setBillingZip(String zip)
    {
        zendetorDefaults.setObjectForKey(zip, LicensingDefaults.IXCustomerZip);
    }

    public String billingCountry()
    {
        String val = (String)zendetorDefaults.valueForKey(LicensingDefaults.IXCustomerCountry);
        if (val == null)
        {
            val = (String)omniDefaults.valueForKey("country");
        }
        if (val == null) return "";
        return val;
    }
    
    public void setBillingCountry(String country)
    {
        zendetorDefaults.setObjectForKey(country, LicensingDefaults.IXCustomerCountry);
    }
    
    public String preferredLanguages()
    {
        // The value is returned through toString, so if it is an array the result is its printed
        // form rather than a single language code.
        Object o = userDefaults.objectForKey("AppleLanguages");
        if (o == null) return "";
        return o.toString();
    }

}
