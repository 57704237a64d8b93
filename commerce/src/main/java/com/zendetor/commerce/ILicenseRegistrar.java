package com.zendetor.commerce;

import java.util.Hashtable;

/**
	<p>
	
* Interface for talking to the License server.
	</p>
 */
public interface ILicenseRegistrar {	
	
	/** 
	 * Request information about how we will use the client information.
	 * @param clientParameters Hashtable -- The dictionary of name/value pairs being passed.
	 * @return Hashtable -- The dictionary of values being returned from the 
	 * CommerceConnect server.
	 */
	public Hashtable verifyServices(Hashtable clientParameters);
	/** 
	 * Request information about product price.
	 * @param productName String -- The product being asked about.
	 * @return String -- The price being returned from the 
	 * CommerceConnect server.
	 */	
	public String priceCheckForProduct(String productName);
	/** 
	 * Request information about product price for a given source.
	 * @param productName String -- The product being asked about.
	 * @param sourceKey String -- The source the request comes from.
	 * @return String -- The price being returned from the 
	 * CommerceConnect server.
	 */	
	public String priceCheckForProductWithSource(String productName, String sourceKey);
	/** 
	 * Request to place an order for a license.
	 * @param clientParameters Hashtable -- The dictionary of name/value pairs being passed.
	 * @return Hashtable -- The dictionary of values being returned from the 
	 * CommerceConnect server.
	 */	
	public Hashtable placeOrder(Hashtable clientParameters);
}
