import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSCharacterSet;
import com.apple.cocoa.foundation.NSDictionary;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSPropertyListSerialization;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.StringCharacterIterator;
import java.util.Enumeration;

// This class handles validating the user's credit card number, returning the correct type of card using Apple's propertylist.

public class CCardSupport
{
    public NSCharacterSet allowedChars;
    
    private NSDictionary ccTable;
    private NSMutableDictionary supportedCards;
    
    public CCardSupport(String propertyPath)
    {
        // Digits, hyphen and space are the characters a typed card number may hold; digitsIn later
        // strips the hyphens and spaces before matching.
        allowedChars = NSCharacterSet.decimalDigitCharacterSet().characterSetByUnioningCharacterSet(new NSCharacterSet("- "));
        ccTable = new NSDictionary();
        supportedCards = new NSMutableDictionary();
        loadCards(propertyPath);
    }

// return a string identifying the type of card based on the digits in ccNum

    public String cardTypeForNumber(String ccNum)
    {
        // Matching runs on digits only, so "4111-1111 1111 1111" is checked as a 16-digit string.
        String onlyDigits = digitsIn(ccNum);
        
        // The first accepted card whose rules match wins; iteration order of the dictionary
        // decides ties when two card definitions overlap.
        for (Enumeration e = supportedCards.objectEnumerator(); e.hasMoreElements(); )
        {
            NSDictionary crd = (NSDictionary)e.nextElement();
            if (numberMatches(onlyDigits, crd))
            {
                return (String)crd.objectForKey("name");
            }
        }
        // Null means no accepted card has both a matching length and a matching prefix.
        return null;
    }

// return a list of all the supported cards

    public NSArray supportedCardNames()
    {
        NSMutableArray l = new NSMutableArray();
        for (Enumeration e = supportedCards.keyEnumerator(); e.hasMoreElements(); )
        {
            String key = (String)e.nextElement();
            NSDictionary card = (NSDictionary)supportedCards.objectForKey(key);
            l.addObject(card.objectForKey("name"));
        }
        return l;
    }

// read in the property list and rebuild the supported cards from it

    public void loadCards(String path)
    {
        String stringData = readFile(path);
        // The property list must be a dictionary of card dictionaries keyed by card id; each card
        // holds "name", "accept", "digits" and "prefixes".
        ccTable = (NSDictionary)NSPropertyListSerialization.propertyListFromString(stringData);
        qualifySupportedCardDict();
    }

// add only the cards marked true to supportedCards, do this by iterating over keys of ccTable and checking for the "accept" key

    private void qualifySupportedCardDict()
    {
        Enumeration e = ccTable.keyEnumerator();
        // Cleared before refilling so a reload drops cards no longer marked accepted.
        supportedCards.removeAllObjects();
        while (e.hasMoreElements())
        {
            String key = (String)e.nextElement();
            NSDictionary card = (NSDictionary)ccTable.objectForKey(key);
            // A card without an "accept" entry is treated as not accepted.
            String accept = (String)card.objectForKey("accept");
            if (isTrueValue(accept))
            {
                supportedCards.setObjectForKey(card, key);
            }
        }
    }
    
// return true if the number matches the digits and prefixes of the cardDef

    private boolean numberMatches(String num, NSDictionary cardDef)
    {
        NSArray digitCountList = (NSArray)cardDef.objectForKey("digits");
        NSArray prefixList = (NSArray)cardDef.objectForKey("prefixes");
        
        // Lengths are stored as strings, so the length is compared as text: a 16-digit number must
        // find "16" in the list.
        if (!digitCountList.containsObject(String.valueOf(num.length())))
        {
            return false;
        }
        
        // Any one prefix is enough; a prefix "4" matches every number starting with 4.
        for (Enumeration e = prefixList.objectEnumerator(); e.hasMoreElements(); )
        {
            String prefix = (String)e.nextElement();
            if (num.startsWith(prefix))
            {
                return true;
            }
        }
        return false;
    }

// return true if the string starts with y, Y, t or T

    private boolean isTrueValue(String val)
    {
        if (val == null) return false;
        String lcval = val.toLowerCase();
        // "Yes", "true", "T" and "y" all count as true; anything else, including an empty string,
        // is false.
        if (!(lcval.startsWith("t") || lcval.startsWith("y")))
        {
            return false;
        }
        return true;
    }

// return only the digits in a string

    public String digitsIn(String str)
    {
        StringBuffer onlyDigits = new StringBuffer();
        // Non-digit characters are dropped rather than rejected.
        StringCharacterIterator strChar = new StringCharacterIterator(str);
        char c;
        
        c = strChar.first();
        while (c != StringCharacterIterator.DONE)
        {
            if (NSCharacterSet.decimalDigitCharacterSet().characterIsMember(c))
            {
                onlyDigits.append(c);
            }
            c = strChar.next();
        }
        return onlyDigits.toString();
    }

// read a file into a string

    private String readFile(String fname)
    {
        StringBuffer contents = new StringBuffer();
        
        try
        {
            FileReader fr = new FileReader(fname);
            BufferedReader br = new BufferedReader(fr);
            String s;
            while((s = br.readLine()) != null)
            {
                // Line breaks are discarded, so lines are joined with nothing between them.
                contents.append(s);
            }
        }
        catch (Exception e)
        {
            System.err.println("Unable to read file '" + fname + "': " + e.toString());
            // Null here is passed straight on to the property list parser in loadCards.
            return null;
        }
        return contents.toString();
    }
    
    public NSArray getYears()
    {
        // The list of selectable expiry years is fixed in code.
        return new NSArray(new String[] { "2002", "2003", "2004", "2005", "2006", "2007", "2008", "2009" });
    }

}
