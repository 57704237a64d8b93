/*
 * Checks that CCardSupport, read from the bundle's card table, names a card only when the digits
 * match an accepted card's prefix and length. It also checks that digitsIn keeps only the digits.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CCardSupportTest {
    private final CCardSupport cards = new CCardSupport("IXRegistrar.bundle/Contents/Resources/CCTable.plist");

    @Test
    public void namesTheCardOfATypedNumber() {
        // Hyphens and spaces are ignored, so each number is judged on its digits alone.
        assertEquals("Visa", cards.cardTypeForNumber("4111-1111 1111 1111"));
        assertEquals("American Express", cards.cardTypeForNumber("3782 822463 10005"));
        assertNull("wrong length", cards.cardTypeForNumber("4111 1111 1111 11"));
        assertNull("no card's prefix", cards.cardTypeForNumber("9111 1111 1111 1111"));
        assertEquals("41111", cards.digitsIn("4-1 1x11"));
    }

    @Test
    public void knowsOnlyTheAcceptedCards() {
        // A card type outside the accepted list gets no name, and the supported names leave it
        // out.
        assertNull("Diners Club is not accepted", cards.cardTypeForNumber("3056 9309 0259 04"));
        String names = cards.supportedCardNames().toString();
        assertTrue(names, names.contains("MasterCard"));
        assertFalse(names, names.contains("Diners Club"));
    }
}
