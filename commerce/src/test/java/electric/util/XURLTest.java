/*
 * Exercises XURL parsing: default ports by protocol, refusal of a non-numeric port, and the split
 * into protocol, host, file and reference. It also checks equality and hashing, both directly and
 * after Java serialization. Every test builds XURL instances from literal strings and compares the
 * parsed parts.
 */
package electric.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;

import org.junit.Test;

public class XURLTest {
    @Test
    public void givesTheProtocolsDefaultPorts() throws Exception {
        assertEquals(80, new XURL("http://192.0.2.1/glue").getPort());
        assertEquals(443, new XURL("https://192.0.2.1/glue").getPort());
        assertEquals(8006, new XURL("https://192.0.2.1:8006/glue").getPort());
        // A protocol with no known default port and no explicit port yields -1.
        assertEquals(-1, new XURL("ftp://192.0.2.1/glue").getPort());
    }

    @Test(expected = MalformedURLException.class)
    public void refusesABadPort() throws Exception {
        // A port containing a letter must raise MalformedURLException, as the annotation expects.
        new XURL("http://192.0.2.1:80a/glue");
    }

    @Test
    public void parsesFileAndReference() throws Exception {
        // Leading and trailing spaces are trimmed. A colon inside the path stays part of the file,
        // and the text after '#' becomes the reference that toString puts back.
        XURL url = new XURL(" https://192.0.2.1:8006/glue/urn:buylicense.wsdl#top ");
        assertEquals("https", url.getProtocol());
        assertEquals("192.0.2.1", url.getHost());
        assertEquals("/glue/urn:buylicense.wsdl", url.getFile());
        assertEquals("top", url.getReference());
        assertEquals("https://192.0.2.1:8006/glue/urn:buylicense.wsdl#top", url.toString());

        XURL hostOnly = new XURL("http://192.0.2.1:8006");
        assertEquals("192.0.2.1", hostOnly.getHost());
        // With nothing after the port, the file is null rather than an empty string.
        assertNull(hostOnly.getFile());
    }

    @Test
    public void comparesEveryPart() throws Exception {
        XURL url = new XURL("http://192.0.2.1:8006/glue");
        // The protocol comparison ignores case. The cases below show that changing the file, the
        // port or the host breaks equality, and so does dropping the port so that the default 80
        // applies.
        assertEquals(url, new XURL("HTTP://192.0.2.1:8006/glue"));
        assertEquals(url.hashCode(), new XURL("http://192.0.2.1:8006/glue").hashCode());
        assertNotEquals(url, new XURL("http://192.0.2.1:8006/other"));
        assertNotEquals(url, new XURL("http://192.0.2.1:8007/glue"));
        assertNotEquals(url, new XURL("http://192.0.2.2:8006/glue"));
        assertNotEquals(url, new XURL("http://192.0.2.1/glue"));
    }

    @Test
    public void equalsAfterSerialization() throws Exception {
        XURL url = new XURL("http://192.0.2.1:8006/glue");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(url);
        }
        XURL copy = (XURL) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // The hash and equality must survive restoring with ObjectInputStream, so they cannot
        // depend on any state lost in serialization.
        assertEquals(url.hashCode(), copy.hashCode());
        assertEquals(url, copy);
    }
}
