/*
 * Drives a registration panel that first asks a license server for product prices, then collects
 * card and billing details and submits an order. awakeFromNib loads the bundle, the card helper
 * and the saved defaults into the form, then shows the verify-connection view. getPrice calls
 * RegisterService.verifyServices and, on success, stores the product key, the optional special key
 * and their prices, then swaps in a single- or multi-product view. Each text edit or product
 * choice runs validateFields, whose message and anyErrors flag updatePanelState uses to enable the
 * form and the order button. placeOrder needs a stored price; without one it runs getPrice
 * instead, and otherwise it saves defaults, builds a LicenseOrder and keeps the returned licensee
 * and license string for later reading.
 */
import com.apple.cocoa.application.NSBox;
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSControl;
import com.apple.cocoa.application.NSMatrix;
import com.apple.cocoa.application.NSPopUpButton;
import com.apple.cocoa.application.NSProgressIndicator;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSDictionary;
import com.apple.cocoa.foundation.NSNotification;
import com.zendetor.commerce.License;
import com.zendetor.commerce.message.ClientVerificationResponse;
import com.zendetor.commerce.message.LicenseOrder;

import java.text.StringCharacterIterator;
import java.util.Enumeration;

public class OrderController  {
	/**
	 * Endpoint used for both the verification request and the order request.
	 */
	public final static String defaultServiceURL = "https://commerce.vendor.example:8006/glue/urn:buylicense.wsdl";
	/**
	 * Promotional key used by awakeFromNib when no marketing value named IXRegistrar_sourceKey is
	 * configured.
	 */
	public final static String defaultSourceKey = "Default";

	/** flag for presenting first-time message vs. completion message 
    */
    private boolean firstTime = true;
    /** anyErrors starts out as true but is reset when the form is found to be valid
    */
    private boolean anyErrors = true;

    /** the key we pass to the server to select the right product */        
    private String productKey = null;
    /** the price of the above product as returned by the verification step */
    private String productPrice = null;

     /** the key of the special offer (if any) */        
    private String specialKey = null;
    /** the price of the above product as returned by the verification step */
    private String specialPrice = null;

    /** the promotional key for this license order, usually not */        
    private String sourceKey = null;

    /** visual elements in the pane that contains all the ordering 
        controls, used for disabling/enabling the whole form */
    NSBox paymentGroup;
    NSBox billingGroup;
    /**
     * Unlike the payment and billing boxes, this box is never enabled or disabled; its content
     * view is swapped between the verify, single-product and multi-product views.
     */
    NSBox productGroup;

    /** these are views that can be swapped in and out of the product box frame */
    NSView multiProductView;
    NSView singleProductView;
    NSView verifyConnectionView;

    /**
     * Shows the server's product text when the verification response carries no special offer.
     */
    NSTextField singleProductText;

    NSTextField billingAddress1;
    NSTextField billingAddress2;
    NSTextField billingCity;
    NSTextField billingPostal;
    NSTextField billingState;
    NSTextField billingCountry;
    NSTextField cardholderEmail;
    NSTextField cardholderName;
    NSTextField cardNumber;

    NSTextField summaryText;

    NSPopUpButton cardExpireMonth;
    NSPopUpButton cardExpireYear;
    NSDictionary ccTable;

    /**
     * Sent with the order as "YES" when checked and "NO" otherwise.
     */
    NSButton notifyMe;


    /** NSMatrix for the product selection */
    NSMatrix productMatrix;
    
    /** buy button **/
    NSButton orderButton;

    /** progress bar */
    NSProgressIndicator progressBar;
    /**
     * Text under the progress bar; every reset puts back the secure-connection note.
     */
    NSTextField progressMessage;

    /** credit card checking code */
    CCardSupport cards;

    /** simple defaults storage */
    LicensingDefaults defs;
   

    /** what we last licensed - ugly workaround to hang on to license
     * after panel is closed */
    String licensee = null;
    /**
     * Set only by a successful placeOrder, together with licensee and licenseInstallMessage.
     */
    String license = null;
    /**
     * Holds the server's reason text; localizedString returns it for licenseInstalledText, or
     * caches a default here when it is null.
     */
    String licenseInstallMessage = null;

    /** localized help messages for each stage */
    String messageFirstTime = ""; 
    /**
     * Both start empty and are replaced from the verification response; validateFields returns
     * them at the first and the completed stage.
     */
    String messageFormComplete = ""; 
    
     /**
      * The bundle must be found before the card table and defaults load, because both read from
      * it, and myBundle is used without a null check.
      */
     public void awakeFromNib() {
	NSBundle.mainBundle();
	NSBundle myBundle = getMyBundle(NSBundle.allBundles());

	// setup credit card utils
	cards = new CCardSupport(myBundle.pathForResource("CCTable", "plist"));

	defs = new LicensingDefaults(myBundle);

	// load years
	cardExpireYear.removeAllItems();
        // The year titles come from the card helper; figureOutExpireMMYY later takes characters 2
        // and 3 of the selected title.
        cardExpireYear.addItemsWithTitles(cards.getYears());

	// load defaults
	cardholderName.setStringValue(defs.customerName());
	cardholderEmail.setStringValue(defs.customerEmail());
	billingAddress1.setStringValue(defs.billingAddress());
	billingAddress2.setStringValue(defs.billingAddress2());
	billingCity.setStringValue(defs.billingCity());
	billingState.setStringValue(defs.billingState());
	billingPostal.setStringValue(defs.billingZip());
	billingCountry.setStringValue(defs.billingCountry());

        // Start on the verify view; productPrice is still null, so updatePanelState below keeps
        // the payment and billing controls disabled.
        productGroup.setContentView(verifyConnectionView);

	// sourceKey is sent only with the verification request, not with the order.
	sourceKey = LicensingDefaults.getMarketingValueWithDefault("IXRegistrar_sourceKey", defaultSourceKey);

	updatePanelState(defs.getMessage("verifyConnection", "Welcome to the Examplesoft Registration Assistant. Please make sure you are connected to the Internet and press 'Verify Connection'. No personal information is sent during the verification process. The product cost will be displayed after verification."));
    }
        
    /** fill in "cost" from the network */
    public void getPrice(String productKey) {
	// Only two updateProgress calls follow, so the bar moves two steps out of four before the
	// finally block resets it.
	setupProgressBarForSteps(4);
	updatePanelState(defs.getMessage("waitDuringVerify", "Please wait while I verify your connection to the servers at Examplesoft..."));
	String errorMessage = null;
	try {
	    /// update progress bar
	    updateProgress(defs.getMessage("loadingLibraries", "Loading secure communication libraries"));
	    // first time prewarm the library
	    RegisterService theService = new RegisterService();
	    // Preloads the SOAP and SSL classes; failures there are only printed, so the request below
	    // still runs.
	    theService.forceLibraryLoad();

	    // call pricing

	    // update progress again - sending
	    updateProgress(defs.getMessage("verifyConnecting", "Connecting to servers at Examplesoft (could take up to a minute)..."));

	    // Registry failures do not throw here; they come back as a response built from a null
	    // table, so failure shows up through transactionSucceeded.
	    ClientVerificationResponse theResponse = theService.verifyServices(defaultServiceURL, productKey, sourceKey);

	    // A failed response without a message leaves errorMessage null, so the finally block takes
	    // the success path; validateFields then sees productPrice still null and returns the
	    // verifyCommFailure text.
	    if (!theResponse.transactionSucceeded()) {
		if (theResponse.message != null) {
		    errorMessage = theResponse.message;
		}
	    } else {
		// remember the price returned by the server
		productPrice = theResponse.productCost;

		// get messages
		messageFirstTime = theResponse.messageFirstTime;
		messageFormComplete = theResponse.messageFormComplete;

		// do we have a special?
		if (theResponse.hasSpecialAndPrice()) {
			// Tag 1 is the regular product and tag 2 the special; placeOrder treats any selected
			// cell other than tag 1 as the special.
			NSCell pcell = productMatrix.cellWithTag(1);
			pcell.setTitle(theResponse.productChoiceText);
			pcell = productMatrix.cellWithTag(2);
			pcell.setTitle(theResponse.specialChoiceText);
			productGroup.setContentView(multiProductView); 

			// for later use depending on selections
			this.productKey = productKey;
			this.productPrice = theResponse.productCost;
			this.specialKey = theResponse.specialKey ;
			this.specialPrice = theResponse.specialCost;
		} else {
			// specialKey is left as it was, so it stays null unless an earlier verification set
			// it.
			productGroup.setContentView(singleProductView);
			singleProductText.setStringValue(theResponse.productChoiceText);

			// for later use depending on selections
			this.productKey = productKey;
			this.productPrice = theResponse.productCost;
		} 
	    }
        
	} catch (RuntimeException theError) {
	    System.err.println(theError);
	    errorMessage = defs.getMessage("verifyCommFailure", "A network failure ocurred while connecting to the server at Examplesoft. Please make sure your network settings are correct, that you are connected to the Internet and then push 'Verify Connection' again. If the problem persists, there may be a firewall preventing access. Please use our secure web store to purchase a license.");
	}  finally {
	    // The bar is reset on every outcome. On error, the message is shown first and
	    // validateFields runs only for its flags; its returned text is discarded so the error
	    // stays visible.
	    resetProgressBar();
	    if (errorMessage == null) {
		updatePanelState(validateFields());
	    } else {
		updatePanelState(errorMessage);
		validateFields();
	    }
	}
    }
    
    /**
    * @return true if order succeeded, false if not
    */  
    public boolean placeOrder(String targetHost, String productKey) {
        // Without a verified price the order button acts as the verify step: it fetches prices and
        // reports no order.
        if (productPrice == null) {
		getPrice(productKey);
		// nowhere to go after this.
		return false;
	}

	// progress and error indicators
	setupProgressBarForSteps(6);	// see step counters below
	// Preset to a generic failure; each outcome overwrites it, and the finally block always writes
	// it to the summary, including the success text.
	String errorMessage = defs.getMessage("commFailure", "General failure getting license. Try again later.");
	try {
	    // Five progress steps run on the success path, out of the six set above.
	    updateProgress("Saving defaults...");
	    // Defaults are saved before any network work, so the entered details persist even if the
	    // order fails.
	    saveDefaults();
	    // update progress bar
	    updateProgress("Loading secure communication libraries...");
        
	    RegisterService theService = new RegisterService();
	    theService.forceLibraryLoad();
        
	    // update progress bar
	    updateProgress("Preparing order...");
         
	    LicenseOrder theOrder = getLicenseOrder();
	    // select the actual order to use
	    if (specialKey != null) {
		// validateFields asks for a product selection before the button can be enabled when a
		// special exists; tag 1 picks the regular key, any other tag picks the special.
		if ( productMatrix.selectedCell().tag() == 1) {
			theOrder.setProductKey(this.productKey);
		} else {	
			theOrder.setProductKey(this.specialKey);
		}
	    } else {
		theOrder.setProductKey(this.productKey);
	    }
	    theOrder.setHostID(targetHost);

	    // update progress bar
	    updateProgress("Order sent, waiting for response...");
        
	    // If the registry call fails, the service returns null; the resulting NullPointerException
	    // is a RuntimeException, so it is caught below and the commError text is shown.
	    License theLicense = theService.placeOrder(defaultServiceURL, theOrder, productPrice);
	    if (theLicense.getTransactionSuccessful().equals(Boolean.TRUE)) {

		// update progress bar
		updateProgress("Installing license key...");
		errorMessage = "Got license '" + 
		theLicense.getLicenseString() + "' for name '" + cardholderName.stringValue() + "'";
		licensee = theLicense.getLicensee();
		license = theLicense.getLicenseString();

		licenseInstallMessage = theLicense.getReason();
		// Returning inside the try still runs the finally block, which resets the bar and shows
		// the license text.
		return true;
	    } else {
		errorMessage = "Licensing failed: " + theLicense.getReason();
	    }
	} catch (RuntimeException theError) {
	    System.out.println(theError);
	    errorMessage = defs.getMessage("commError", "Cannot contact license servers, check your Internet connection and try again later.");
        } finally {
            resetProgressBar();
            summaryText.setStringValue(errorMessage);
        }
        
        return false;
     }
     
     /**
      * Copies the current form values into a new order; the product key and host ID are not set
      * here, because placeOrder adds them after choosing the product.
      */
     public LicenseOrder getLicenseOrder() {
        LicenseOrder theOrder = new LicenseOrder();
        
        theOrder.setBillingAddress1(billingAddress1.stringValue());
        theOrder.setBillingAddress2(billingAddress2.stringValue());
        theOrder.setBillingCity(billingCity.stringValue());
        theOrder.setBillingPostal(billingPostal.stringValue());
        theOrder.setBillingState(billingState.stringValue());
        theOrder.setBillingCountry(billingCountry.stringValue());
        theOrder.setCardExpireMMYY(figureOutExpireMMYY());
        theOrder.setCardholderEmail(cardholderEmail.stringValue());
        theOrder.setCardholderName(cardholderName.stringValue());
        // licensee is name on cc
        theOrder.setLicensee(cardholderName.stringValue());
        // Only the digits of the card field are sent, as filtered by the card helper.
        theOrder.setCardNumber(cards.digitsIn(cardNumber.stringValue()));
	theOrder.setNotifyMe(notifyMe.state() == NSCell.OnState ? "YES" : "NO");

	// sourceKey is not sent with the order, only with the verify step

	// add internal hints
	theOrder.setPreferredLanguages(defs.preferredLanguages());
	theOrder.setClientVersion(RegisterService.CLIENT_VERSION_STRING);

	return theOrder;
    }
    
    /**
     * Example: the third month item has index 2, so month is 3 and mm becomes "03"; a
     * four-character year title gives its last two characters, and the result is "03" plus those
     * two. A year title shorter than four characters makes substring throw.
     */
    public String figureOutExpireMMYY() {
        // the month menu starts at index 0 for January and MM is 01 for January, so just add 1
        int month = cardExpireMonth.indexOfSelectedItem()+1;
        String mm = String.valueOf(month);
        if (month < 10) mm = "0"+mm;
        // also, we just need the year as "dd", not "YYYY"
        String yr = cardExpireYear.titleOfSelectedItem().substring(2,4); //just last two digits for year
        return mm+yr;
    }
    
    /**
     * Scans the bundles in order and returns the first whose CFBundleIdentifier is "IXRegistrar";
     * bundles with no info dictionary or no identifier are skipped, and null is returned when none
     * match.
     */
    public NSBundle getMyBundle(NSArray allBundles) {
        Enumeration bundles = allBundles.objectEnumerator();
        while (bundles.hasMoreElements()) {
            NSBundle checkBundle = (NSBundle)bundles.nextElement();
            NSDictionary dict = checkBundle.infoDictionary();
            if (dict != null) {
                String name = (String)dict.objectForKey("CFBundleIdentifier");
                if (name != null) {
                    if (name.equals("IXRegistrar")) {
                        return checkBundle;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Stores the same fields that awakeFromNib loads; the card number and expiry are not saved.
     */
    public void saveDefaults() {
	    defs.setCustomerName(cardholderName.stringValue());
	    defs.setCustomerEmail(cardholderEmail.stringValue());
	    defs.setBillingAddress(billingAddress1.stringValue());
	    defs.setBillingAddress2(billingAddress2.stringValue());
	    defs.setBillingCity(billingCity.stringValue());
	    defs.setBillingState(billingState.stringValue());
	    defs.setBillingZip(billingPostal.stringValue());
	    defs.setBillingCountry(billingCountry.stringValue());

	    defs.save();
    }
    
    
    /* public delegate action */
    public void cardNumberChanged(Object theSender) {
            StringBuffer legalCharacters = new StringBuffer();
            StringCharacterIterator iter = new StringCharacterIterator(cardNumber.stringValue());
            for (char c = iter.first(); c != StringCharacterIterator.DONE; c = iter.next()) {
                if (cards.allowedChars.characterIsMember(c))
                    legalCharacters.append(c);
            }
            cardNumber.setStringValue(legalCharacters.toString());
    }
    
    
    /**
     * The notification's object identifies the edited field; only the card number is filtered, but
     * validation and panel state are refreshed after every edit.
     */
    public void controlTextDidChange(NSNotification aNotification) {
        if (aNotification != null) {
            if (aNotification.object() == cardNumber) {
                cardNumberChanged(null);
            }
        }
        updatePanelState(validateFields());
    }
    
    /**
     * Re-runs validation so a new matrix selection can enable the order button.
     */
    public void productChanged(Object theSender) {
        updatePanelState(validateFields());
    }
    
    /**
     * Whitespace-only input counts as empty, so "   " fails the required-field checks.
     */
    public boolean zeroLength(NSControl control) {
        if (control.stringValue()
                .trim()     // removes leading and trailing white space
                .length()
                == 0) {
        	return true;
        }
        
        return false;
    }
    
    /**
     * Checks run in a fixed order and return the first problem found; anyErrors stays true unless
     * every check passes.
     */
    public String validateFields() {
        anyErrors = true;
        
        // if we haven't verifed the connection don't let button press
        if (productPrice == null) {
            return defs.getMessage( "verifyCommFailure", "A network failure ocurred while connecting to the server at Examplesoft. Please make sure your network settings are correct, that you are connected to the Internet and then push 'Verify Connection' again. If the problem persists, there may be a firewall preventing access please use our secure web store to purchase a license.");
        }
    
        // The first call after prices are known returns the server's first-time text without
        // checking fields, leaving anyErrors true, so the button stays disabled until the next
        // edit or product change.
        if (firstTime) {
            firstTime = false;
            return messageFirstTime;
        }

	// check if we've selected something yet
	if (specialKey != null) {
		if (productMatrix.selectedCell() == null) {
			return defs.getMessage("selectProduct", "Please select one of the products to purchase.");
		}
	}
        
        if (zeroLength(cardNumber)) {
            return defs.getMessage("enterCardNumberExpire", "Please enter your credit card number and expiration month and year.");
        }
        
        if (zeroLength(cardholderName)) {
            return defs.getMessage("enterCardholderName", "Please provide the card holder's name as it appears on the front of the credit card.");
        }

        if (zeroLength(cardholderEmail)) {
            return defs.getMessage("enterEmail", "Please enter your email address and check it for accuracy. Your receipt will be delivered to this address.");
        }
      
        // The second address line is optional; every other billing field is required.
        if (zeroLength(billingAddress1) || zeroLength(billingCity) || zeroLength(billingPostal) || zeroLength(billingState) || zeroLength(billingCountry)) {
            return defs.getMessage("enterAddress", "Please provide a street address, city, state/provice, ZIP or postal code and country. The address needs to match the billing address on file for the credit card number provided.");
        }
        
        // everything's there
        anyErrors = false;
        return  messageFormComplete;
    }
    
    /**
     * Each updateProgress call then adds one to the bar, out of this maximum.
     */
    public void setupProgressBarForSteps(int steps) {
        progressBar.setMaxValue(steps);
        resetProgressBar();
    }
    
    public void resetProgressBar() {
	progressMessage.setStringValue(defs.getMessage("defaultProgress", "Transactions are made using a secure (SSL) connection"));
        progressBar.setDoubleValue(0.0);
        progressBar.displayIfNeeded();
    }
    
    /**
     * A null message advances the bar but keeps the previous text.
     */
    public void updateProgress(String msg) {
        progressBar.incrementBy(1.0);
        progressBar.displayIfNeeded();
        if (msg != null) {
            progressMessage.setStringValue(msg);
            progressMessage.displayIfNeeded();
        }
    }
    
    /**
     * A null message leaves the summary unchanged. Without a price, the form and the button are
     * disabled whatever anyErrors says; with a price, the form is enabled and the button follows
     * anyErrors from the most recent validateFields.
     */
    public void updatePanelState(String msg) {
        if (msg != null) {
            summaryText.setStringValue(msg);
            summaryText.displayIfNeeded();
        }
        
        if (productPrice == null) {
            orderButton.setEnabled(false);
            setEnabledStateForSubControls(false,paymentGroup.contentView());
            setEnabledStateForSubControls(false,billingGroup.contentView());
        } else {
            setEnabledStateForSubControls(true,paymentGroup.contentView());
            setEnabledStateForSubControls(true,billingGroup.contentView());

            if (anyErrors) {
                orderButton.setEnabled(false);
            } else {
                orderButton.setEnabled(true);
            }
        }
    }
    
    /**
     * enables or disables the controls directly inside the given view
     */
    public void setEnabledStateForSubControls(boolean state, NSView superview) {
       // Only direct subviews are visited, so controls nested inside another view keep their
       // state.
       Enumeration theEnumeration = superview.subviews().objectEnumerator();
        
       while (theEnumeration.hasMoreElements()) {
            Object o = theEnumeration.nextElement();
            if (o instanceof NSControl) {
                ((NSControl)o).setEnabled(state);
            }
            if (o instanceof NSCell) {
                ((NSCell)o).setEnabled(state);
            }
        }
    }
    
    /** Access to ugly results before panel is closed */
    public String licensee() {
        // Null until an order succeeds; the values outlive the panel because they are held in
        // fields.
        return licensee;
    }
    
    public String license() {
        return license;
    }

    /**
     * things other would have used LocalStringTable for
     */
    public String localizedString(String key) {
        // For licenseInstalledText, the server's reason from a successful order wins; otherwise
        // the default message is loaded once and cached in licenseInstallMessage.
        if (key.equals("licenseInstalledText")) {
            if (licenseInstallMessage == null ) {
                 licenseInstallMessage = defs.getMessage(key, "Thank you for registering!  Your support will help us bring more software to Mac OS X.\n\nYour new license key has been installed.  You will receive a receipt via email with your license string.  Please keep it safe for future reference.\n");
            }
            return licenseInstallMessage;
        }
        if (key.equals("licenseInstalledTitle")) {
            return defs.getMessage(key, "License Install Succeeded");
        }
        if (key.equals("licenseNotInstalledTitle")) {
            return defs.getMessage(key, "License Install Failed");
        }

	if (key.equals("licenseNotInstalledButLicensedText")) {
		return defs.getMessage(key, key);
	}

	if (key.equals("licenseNotInstalledText")) {
		return defs.getMessage(key, "Your license could not be automatically installed. Please try to install the license code from your email receipt using the License Registry menu option.");
        }

	// Unknown keys fall back to the key itself as the default text.
	return defs.getMessage(key, key);
    }
}
