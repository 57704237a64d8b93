package com.zendetor.commerce.message;

import java.util.Hashtable;

/**
 * The ClientVerificationRequest class is the basic structure of the message data to the system.
 */
public class ClientVerificationRequest extends BaseMessage {
	public String clientVersion = "";
	public String productKey = "";
	public String sourceKey = "";
	
	public ClientVerificationRequest () {}
	
	/**
	 * Missing keys leave these fields null. getValueDictionary later drops them, and it drops
	 * blank values as well.
	 */
	public ClientVerificationRequest (Hashtable valueDict) {
		this.clientVersion = (String)valueDict.get("clientVersion");
		this.productKey = (String)valueDict.get("productKey");
		this.sourceKey = (String)valueDict.get("sourceKey");
	}

	/** 
	 * Use this to fill up the Hashtble with values.
	 * @return the cleaned dictionary of values
	 */
	public Hashtable getValueDictionary () {
		Hashtable valueDict = new Hashtable();
		
		valueDict.put("clientVersion", clientVersion);
		valueDict.put("productKey", productKey);
		valueDict.put("sourceKey", sourceKey);
		// Null or whitespace-only values are omitted, so the server sees only the keys that hold
		// real content.
		return BaseMessage.cleanHashtable(valueDict);
	}
}
