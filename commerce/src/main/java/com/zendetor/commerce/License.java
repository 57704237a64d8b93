/*
 * License holds the result of a license order and converts between its fields and a flat Hashtable
 * of name/value pairs. The Hashtable constructor reads each field by key through the setters, and
 * getValueDictionary writes the fields back under the same keys, then filters them through
 * BaseMessage.cleanHashtable so that null and blank entries are dropped. The license string and
 * serial number are exported only when transactionSuccessful is TRUE.
 */
package com.zendetor.commerce;

import com.zendetor.commerce.message.BaseMessage;

import java.util.Hashtable;

/**
 * The License class provides the License messge data to the system.
 */

public class License {
	private String licenseString = "";
	private String product = "";
	private String reason = "";
	/** Keep at false unless transaction succeeded - value is Boolean Object 
	 * value only.
	 */
	private Boolean transactionSuccessful = Boolean.FALSE;
	private String serialNumber = "";
	private String hostID = "";
	private String licensee = "";

	public License () {}
	
	/**
	 * A key missing from valueDict yields null, which the string setters store as given and which
	 * replaces the "" default; a missing transactionSuccessful becomes FALSE through its setter. A
	 * value of the wrong type under a key throws ClassCastException at the cast.
	 */
	public License (Hashtable valueDict) {
		setLicenseString((String)valueDict.get("licenseString"));
		setProduct((String)valueDict.get("product"));
		setReason((String)valueDict.get("reason"));
		setSerialNumber((String)valueDict.get("serialNumber"));
		setTransactionSuccessful((Boolean)valueDict.get("transactionSuccessful"));
		setHostID((String)valueDict.get("hostID"));
		setLicensee((String)valueDict.get("licensee"));
	}

	public String getHostID () {
		return hostID;
	}

	public String getLicenseString () {
		return licenseString;
	}

	public String getLicensee () {
		return licensee;
	}

	public String getProduct () {
		return product;
	}

	public String getReason () {
		return reason;
	}

	public String getSerialNumber () {
		return serialNumber;
	}

	public Boolean getTransactionSuccessful () {
		return transactionSuccessful;
	}

	/** 
	 * Use this to fill up the Hashtble with values.
	 * @return the cleaned dictionary of values
	 */
	public Hashtable getValueDictionary () {
		Hashtable valueDict = new Hashtable();
		
		// clear out the important information if the order is flagged unsucessful.
		if (getTransactionSuccessful() == null 
				|| getTransactionSuccessful().equals(Boolean.FALSE) ) {
			// These blanks do not survive into the result, because cleanHashtable drops blank
			// strings; for example, a failed order yields a table with no licenseString or
			// serialNumber key at all.
			valueDict.put("licenseString", "");
			valueDict.put("serialNumber", "");			
		} else {
			valueDict.put("licenseString", getLicenseString());
			valueDict.put("serialNumber", getSerialNumber());
		}		
			
		valueDict.put("product", getProduct());
		valueDict.put("reason", getReason());
		valueDict.put("transactionSuccessful", getTransactionSuccessful());
		valueDict.put("hostID", getHostID());
		valueDict.put("licensee", getLicensee());
		
		return BaseMessage.cleanHashtable(valueDict);
	}

	public void setHostID (String newHostID) {
		this.hostID = newHostID;
	}

	public void setLicenseString (String newLicenseString) {
		this.licenseString = newLicenseString;
	}

	public void setLicensee (String newLicensee) {
		this.licensee = newLicensee;
	}

	public void setProduct (String newProduct) {
		this.product = newProduct;
	}

	public void setReason (String newReason) {
		this.reason = newReason;
	}

	public void setSerialNumber (String newSerialNumber) {
		this.serialNumber = newSerialNumber;
	}

	/**
	 * Null is mapped to FALSE so that transactionSuccessful is never null, which keeps the equals
	 * check in getValueDictionary from being reached with a null value.
	 */
	public void setTransactionSuccessful (Boolean newTransactionSuccessful) {
		if(newTransactionSuccessful == null) {
			this.transactionSuccessful = Boolean.FALSE;
		} else {
			this.transactionSuccessful = newTransactionSuccessful;
		}
		
	}
	/**
	 * This is mostly useful for debugging purposes.
	 * @return a readable summary of the license
	 */
	public String toString() {
		StringBuffer returnBuffer = new StringBuffer(getProduct() + " License: " + getLicenseString());
		returnBuffer.append(" With HostID: " + getHostID());
		returnBuffer.append(" For serial number: " + getSerialNumber());
		returnBuffer.append(" Reason: " + getReason());
		
		return returnBuffer.toString();
	}
}
