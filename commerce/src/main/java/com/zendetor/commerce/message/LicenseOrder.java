/*
 * Carries an order's billing, card, product and host details, built from a table of posted form
 * values and turned back into a name/value Hashtable for sending. The constructor reads every
 * field by key through its setter. getValueDictionary writes the fields under the same keys and
 * drops null and blank entries through BaseMessage.cleanHashtable. toString gives a one-line
 * summary with the card number replaced by a placeholder.
 */
package com.zendetor.commerce.message;

import java.util.Hashtable;

public class LicenseOrder extends BaseMessage {
	/**
	 * Every field starts as "", but the setters accept null, so a field read from a table that
	 * lacks its key holds null.
	 */
	private String billingAddress1 = "";
	private String billingAddress2 = "";
	private String billingCity = "";
	private String billingPostal = "";
	private String billingState = "";
	private String billingCountry = "";
	private String cardholderEmail = "";
	private String cardholderName = "";
	private String cardExpireMMYY = "";
	private String cardNumber = "";
	private String productKey = "";
	private String hostID = "";
	private String notifyMe = "";
	private String preferredLanguages = "";
	private String sourceKey = "";
	private String licensee = "";
	private String clientVersion = "";

	public LicenseOrder() {}
	
	/**
	 * A key absent from localPostVars sets the matching field to null, and a non-String value
	 * under a key throws ClassCastException at its cast.
	 */
	public LicenseOrder(Hashtable localPostVars) {
		setBillingAddress1((String)localPostVars.get("billingAddress1"));
		setBillingAddress2((String)localPostVars.get("billingAddress2"));
		setBillingCity((String)localPostVars.get("billingCity"));
		setBillingPostal((String)localPostVars.get("billingPostal"));
		setBillingState((String)localPostVars.get("billingState"));
		setBillingCountry((String)localPostVars.get("billingCountry"));
		setCardholderEmail((String)localPostVars.get("cardholderEmail"));
		setCardholderName((String)localPostVars.get("cardholderName"));
		setCardNumber((String)localPostVars.get("cardNumber"));
		setProductKey((String)localPostVars.get("productKey"));
		setCardExpireMMYY((String)localPostVars.get("cardExpireMMYY"));
		setHostID((String)localPostVars.get("hostID"));
		setNotifyMe((String)localPostVars.get("notifyMe"));
		setPreferredLanguages((String)localPostVars.get("preferredLanguages"));
		setSourceKey((String)localPostVars.get("sourceKey"));
		setLicensee((String)localPostVars.get("licensee"));
		setClientVersion((String)localPostVars.get("clientVersion"));
		
		// fall back to the cardholder name when no licensee is given
		if(licensee == null) {
			// Only a null licensee triggers this fallback, so a post with no licensee key takes
			// the cardholderName value as the licensee. A licensee posted as an empty or blank
			// string is kept, and getValueDictionary later drops it, so the exported table then
			// has no licensee key.
			setLicensee((String)localPostVars.get("cardholderName"));
		}
	}
	
	public String getBillingAddress1() {
		return billingAddress1;
	}
	public String getBillingAddress2() {
		return billingAddress2;
	}
	public String getBillingCity() {
		return billingCity;
	}
	public String getBillingCountry() {
		return billingCountry;
	}
	public String getBillingPostal() {
		return billingPostal;
	}
	public String getBillingState() {
		return billingState;
	}
	public String getCardExpireMMYY() {
		return cardExpireMMYY;
	}
	public String getCardNumber() {
		return cardNumber;
	}
	public String getCardholderEmail() {
		return cardholderEmail;
	}
	public String getCardholderName() {
		return cardholderName;
	}
	public String getClientVersion() {
		return clientVersion;
	}
	public String getHostID() {
		return hostID;
	}
	public String getLicensee() {
		return licensee;
	}
	public String getNotifyMe() {
		return notifyMe;
	}
	public String getPreferredLanguages() {
		return preferredLanguages;
	}
	public String getProductKey() {
		return productKey;
	}
	public String getSourceKey() {
		return sourceKey;
	}
	
	/** 
	 * Use this to fill up the Hashtble with values.
	 * @return the cleaned dictionary of values
	 */
	public Hashtable getValueDictionary () {
		// These keys mirror the ones the constructor reads, so the returned table can be passed
		// back to LicenseOrder(Hashtable) to rebuild the order; any field dropped as blank comes
		// back as null.
		Hashtable valueDict = new Hashtable();
		valueDict.put("billingAddress1", getBillingAddress1());
		valueDict.put("billingAddress2", getBillingAddress2());
		valueDict.put("billingCity", getBillingCity());
		valueDict.put("billingState", getBillingState());
		valueDict.put("billingPostal", getBillingPostal());
		valueDict.put("billingCountry", getBillingCountry());
		valueDict.put("cardholderEmail", getCardholderEmail());
		valueDict.put("cardholderName", getCardholderName());
		// Careful here. obviously.
		valueDict.put("cardNumber", getCardNumber());
		valueDict.put("productKey", getProductKey());
		valueDict.put("cardExpireMMYY", getCardExpireMMYY());
		valueDict.put("hostID", getHostID());
		valueDict.put("notifyMe", getNotifyMe());
		valueDict.put("preferredLanguages", getPreferredLanguages());
		valueDict.put("sourceKey", getSourceKey());
		valueDict.put("licensee", getLicensee());
		valueDict.put("clientVersion", getClientVersion());
		
		// cleanHashtable returns a new table that leaves out entries whose value is null or only
		// whitespace; for example, a billingAddress2 of "  " is omitted, so the receiver sees a
		// missing key rather than an empty value.
		return BaseMessage.cleanHashtable(valueDict);
	}

	/**
	 * Setters store the value exactly as given, with no trimming or null check, so an empty string
	 * is kept here and is removed only when getValueDictionary cleans the table.
	 */
	public void setBillingAddress1(String billingAddress1) {
		this.billingAddress1 = billingAddress1;
	}
	public void setBillingAddress2(String billingAddress2) {
		this.billingAddress2 = billingAddress2;
	}
	public void setBillingCity(String billingCity) {
		this.billingCity = billingCity;
	}
	public void setBillingCountry(String billingCountry) {
		this.billingCountry = billingCountry;
	}
	public void setBillingPostal(String billingPostal) {
		this.billingPostal = billingPostal;
	}
	public void setBillingState(String billingState) {
		this.billingState = billingState;
	}
	public void setCardExpireMMYY(String cardExpireMMYY) {
		this.cardExpireMMYY = cardExpireMMYY;
	}
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
	public void setCardholderEmail(String cardholderEmail) {
		this.cardholderEmail = cardholderEmail;
	}
	public void setCardholderName(String cardholderName) {
		this.cardholderName = cardholderName;
	}
	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}
	public void setHostID(String hostID) {
		this.hostID = hostID;
	}
	public void setLicensee(String licensee) {
		this.licensee = licensee;
	}
	public void setNotifyMe(String notifyMe) {
		this.notifyMe = notifyMe;
	}
	public void setPreferredLanguages(String preferredLanguages) {
		this.preferredLanguages = preferredLanguages;
	}
	public void setProductKey(String productKey) {
		this.productKey = productKey;
	}
	public void setSourceKey(String sourceKey) {
		this.sourceKey = sourceKey;
	}

	/**
	 * This is useful for generating a Human readable string.
	 * The card number is never included.
	 */
	public String toString() {
		StringBuffer returnBuffer = new StringBuffer(getProductKey() + " License Order: ");
		returnBuffer.append("For " + getCardholderName() + " <" + getCardholderEmail() + "> ");
		// A null field prints as the word "null" here, because string concatenation converts null
		// that way.
		returnBuffer.append("With Address: " + getBillingAddress1() + ", " + getBillingAddress2() + ", " + getBillingState());
		returnBuffer.append(", " + getBillingPostal() + " " + getBillingCountry() + " ");
		// The literal "<no log>" stands in place of the card number, so the summary can be logged
		// without the number while still showing the expiry.
		returnBuffer.append("With Credit: " + "<no log>" + " Exp " + getCardExpireMMYY());
		returnBuffer.append(" With HostID: " + getHostID());
		returnBuffer.append(" Notify Me: " + getNotifyMe() );
		returnBuffer.append(" Source Key: " + getSourceKey() );
		returnBuffer.append(" Language Order: " + getPreferredLanguages() );
		
		return returnBuffer.toString();
	}
}
