/*
 * Round-trips each message type through its Hashtable value dictionary and back through the
 * constructor that takes one. Each test builds a message, asserts which keys the dictionary holds
 * or leaves out, then rebuilds a copy and checks the fields the copy recovers.
 */
package com.zendetor.commerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zendetor.commerce.message.ClientVerificationRequest;
import com.zendetor.commerce.message.ClientVerificationResponse;
import com.zendetor.commerce.message.LicenseOrder;

import java.util.Hashtable;

import org.junit.Test;

public class MessagesTest {
    @Test
    public void verificationRequestDropsBlanks() {
        ClientVerificationRequest request = new ClientVerificationRequest();
        request.productKey = "writer";
        // A value of only spaces counts as blank. The assertions expect it to be left out of the
        // dictionary like a field never set, and to read back as null.
        request.sourceKey = "  ";
        Hashtable values = request.getValueDictionary();
        assertFalse(values.containsKey("sourceKey"));
        // clientVersion was never assigned, so its key is absent as well.
        assertFalse(values.containsKey("clientVersion"));
        ClientVerificationRequest read = new ClientVerificationRequest(values);
        assertEquals("writer", read.productKey);
        assertNull(read.sourceKey);
    }

    @Test
    public void verificationResponseKeepsFalseStatusAndJudgesTheSpecialOffer() {
        ClientVerificationResponse response = new ClientVerificationResponse();
        response.productKey = "writer";
        response.productCost = "25.00";
        response.specialKey = "writer-bundle";
        response.transactionStatus = Boolean.TRUE;
        ClientVerificationResponse read = new ClientVerificationResponse(response.getValueDictionary());
        assertTrue(read.hasProductAndPrice());
        // A special offer needs both specialKey and specialCost. Only the key is set here, so the
        // special check is expected to fail while the product with its cost passes.
        assertFalse("a special without a cost is no offer", read.hasSpecialAndPrice());

        // The cost is added to the original, which is serialised again. This shows that the new
        // cost travels through the dictionary.
        response.specialCost = "40.00";
        assertTrue(new ClientVerificationResponse(response.getValueDictionary()).hasSpecialAndPrice());

        // With a false status the dictionary still carries the Boolean.FALSE entry. Both offer
        // checks on the copy then report false, even though keys and costs are present.
        response.transactionStatus = Boolean.FALSE;
        read = new ClientVerificationResponse(response.getValueDictionary());
        assertEquals(Boolean.FALSE, read.transactionStatus);
        assertFalse(read.hasProductAndPrice());
        assertFalse(read.hasSpecialAndPrice());
    }

    @Test
    public void failedLicenseClearsItsLicenseStringAndSerialNumber() {
        License license = new License();
        license.setLicenseString("ABC-123");
        license.setSerialNumber("42");
        // No success flag has been set. The assertions expect the dictionary to report a failed
        // transaction and to drop the license string and serial number that were set.
        license.setReason("card declined");
        Hashtable values = license.getValueDictionary();
        assertFalse(values.containsKey("licenseString"));
        assertFalse(values.containsKey("serialNumber"));
        assertEquals(Boolean.FALSE, values.get("transactionSuccessful"));

        license.setTransactionSuccessful(Boolean.TRUE);
        // Once the transaction is marked successful, both values survive the round trip.
        License read = new License(license.getValueDictionary());
        assertEquals("ABC-123", read.getLicenseString());
        assertEquals("42", read.getSerialNumber());
        assertEquals(Boolean.TRUE, read.getTransactionSuccessful());

        // An empty dictionary reads back as a failed transaction rather than a null flag.
        assertEquals(Boolean.FALSE, new License(new Hashtable()).getTransactionSuccessful());
    }

    @Test
    public void orderCarriesTheCardButNeverPrintsIt() {
        LicenseOrder order = new LicenseOrder();
        order.setCardholderName("Ada Lovelace");
        // The card number must appear in the dictionary sent on, while toString is checked not to
        // contain it.
        order.setCardNumber("4111111111111111");
        order.setBillingAddress2(" ");
        Hashtable values = order.getValueDictionary();
        assertEquals("4111111111111111", values.get("cardNumber"));
        assertFalse(values.containsKey("billingAddress2"));
        assertFalse(order.toString().contains("4111111111111111"));

        LicenseOrder read = new LicenseOrder(values);
        // No licensee was set, so the copy is expected to report the cardholder name instead.
        assertEquals("the licensee falls back to the cardholder", "Ada Lovelace", read.getLicensee());
        assertEquals("4111111111111111", read.getCardNumber());
    }
}
