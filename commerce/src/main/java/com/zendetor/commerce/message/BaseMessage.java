package com.zendetor.commerce.message;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The BaseMessage class is the basic structure of the message data to the system.
 */
public class BaseMessage {
	public BaseMessage () {}

	/** 
	 * This just cleans out key/value pairs from a Hashtable that don't conform
	 * to the checking done for the end server: null values and blank strings
	 * are dropped.
	 * @param dirtyHashtable
	 * @return the Hashtable matching requirements of CommerceConnect required format
	 */
	public static Hashtable cleanHashtable(Hashtable dirtyHashtable) {
		// A new table is returned each time. The input table is only read and is never modified.
		Hashtable cleanHashtable = new Hashtable();
		Enumeration filterKeys = dirtyHashtable.keys();
		
		while(filterKeys.hasMoreElements()) {
			Object nextKey = filterKeys.nextElement();
			Object nextValue = dirtyHashtable.get(nextKey);
			
			// Only strings are checked for blankness. For example, " " is dropped but
			// Boolean.FALSE is kept. Non-string values are kept whenever they are non-null.
			if(nextValue instanceof String) {
				String valueString = (String)nextValue;
				if(nextValue != null && valueString.trim().length() > 0) {
					cleanHashtable.put(nextKey, nextValue);
				}
			} else {
				if(nextValue != null) {
					cleanHashtable.put(nextKey, nextValue);
				}				
			}
		}

		return cleanHashtable;
	}
	
}
