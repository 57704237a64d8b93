/*
 * Holds a verification reply, made up of a product offer, an optional special offer, a status flag
 * and message texts, and converts it to and from a name/value Hashtable under matching keys.
 * getValueDictionary filters the table through BaseMessage.cleanHashtable, so null or blank values
 * do not appear in it. transactionSucceeded reads transactionStatus, and hasProductAndPrice and
 * hasSpecialAndPrice build on it to tell whether each offer is complete enough to show.
 */
package com.zendetor.commerce.message;

import java.util.Hashtable;

public class ClientVerificationResponse extends BaseMessage {
	public String productKey = "";
	public String productCost = "";
	public String productDisplayName = "";
	public String productChoiceText = "";
	public String productChoiceURL = "";
	public String specialKey = "";
	public String specialCost = "";
	public String specialDisplayName = "";
	public String specialChoiceText = "";
	public String specialChoiceURL = "";
	public Boolean transactionStatus = Boolean.FALSE;
	public String message = "";
	public String messageFirstTime = "";
	public String messageFormComplete = "";

	public ClientVerificationResponse () {}

	/**
	 * Each field takes whatever the table holds under its key, and a missing key stores null. This
	 * includes transactionStatus, which then replaces its FALSE default.
	 */
	public ClientVerificationResponse (Hashtable valueDict) {
		this.productKey = (String)valueDict.get("productKey");
		this.productCost = (String)valueDict.get("productCost");
		this.productChoiceText = (String)valueDict.get("productChoiceText");
		this.productDisplayName = (String)valueDict.get("productDisplayName");
		this.productChoiceURL = (String)valueDict.get("productChoiceURL");

		this.specialKey = (String)valueDict.get("specialKey");
		this.specialCost = (String)valueDict.get("specialCost");
		this.specialChoiceText = (String)valueDict.get("specialChoiceText");
		this.specialDisplayName = (String)valueDict.get("specialDisplayName");
		this.specialChoiceURL = (String)valueDict.get("specialChoiceURL");

		this.message = (String)valueDict.get("message");
		this.messageFirstTime = (String)valueDict.get("messageFirstTime");
		this.messageFormComplete = (String)valueDict.get("messageFormComplete");

		this.transactionStatus = (Boolean)valueDict.get("transactionStatus");
	}

	/** 
	 * Use this to fill up the Hashtble with values.
	 * @return the cleaned dictionary of values
	 */
	public Hashtable getValueDictionary () {
		Hashtable valueDict = new Hashtable();
		valueDict.put("productCost", productCost);
		valueDict.put("productKey", productKey);
		valueDict.put("productChoiceText", productChoiceText);
		valueDict.put("productDisplayName", productDisplayName);
		valueDict.put("productChoiceURL", productChoiceURL);

		valueDict.put("specialCost", specialCost);
		valueDict.put("specialKey", specialKey);
		valueDict.put("specialChoiceText", specialChoiceText);
		valueDict.put("specialDisplayName", specialDisplayName);
		valueDict.put("specialChoiceURL", specialChoiceURL);

		valueDict.put("message", message);
		valueDict.put("messageFirstTime", messageFirstTime);
		valueDict.put("messageFormComplete", messageFormComplete);

		valueDict.put("transactionStatus", transactionStatus);

		return BaseMessage.cleanHashtable(valueDict);
	}

	/**
	 * Returns true only when the status is not FALSE, productCost is non-null and non-empty, and
	 * productKey is non-null; for example, status TRUE, cost "19.95" and key "basic" gives true,
	 * while the same reply with status FALSE gives false.
	 */
	public boolean hasProductAndPrice () {
		boolean returnValue = false;

		if(transactionSucceeded()) {
			if(productCost != null && productKey != null 
					&& productCost.length() != 0) {
				returnValue = true;
			}
		}

		return returnValue;
	}

	/**
	 * Applies the same test as hasProductAndPrice to specialCost and specialKey, so the special
	 * offer is judged independently of the product offer.
	 */
	public boolean hasSpecialAndPrice () {
		boolean returnValue = false;

		if(transactionSucceeded()) {
			if(specialCost != null && specialKey != null 
					&& specialCost.length() != 0) {
				returnValue = true;
			}
		}

		return returnValue;
	}

	/**
	 * Any transactionStatus other than Boolean.FALSE, that is TRUE, counts as success.
	 */
	public boolean transactionSucceeded () {
		if(transactionStatus.equals(Boolean.FALSE)) {
			return false;
		}

		return true;
	}
}
