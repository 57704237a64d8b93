/*
 * Calls RegisterService directly against the server started by the TestHost class rule. It checks
 * that verification returns the product's price, and that every order comes back refused with its
 * host ID and licensee echoed. It also checks that the http.proxyHost and http.proxyPort system
 * properties follow the host bundle's Config.strings: they are set from it, or cleared when it has
 * no proxy entries.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zendetor.commerce.License;
import com.zendetor.commerce.message.ClientVerificationResponse;
import com.zendetor.commerce.message.LicenseOrder;
import licenseserver.LicenseServer;

import org.junit.ClassRule;
import org.junit.Test;

public class RegisterServiceTest {
    @ClassRule
    public static final TestHost host = new TestHost();

    private final RegisterService service = new RegisterService();

    @Test
    public void callsThroughTheConfiguredProxy() {
        // The default service URL is reached through the proxy set up by the class rule, which is
        // the server itself.
        ClientVerificationResponse response = service.verifyServices(OrderController.defaultServiceURL, "writer", "Default");
        assertTrue(response.hasProductAndPrice());
        assertEquals("25.00", response.productCost);
        // After the call, the JVM-wide proxy properties name the loopback host and the server's
        // port.
        assertEquals("127.0.0.1", System.getProperty("http.proxyHost"));
        assertEquals(String.valueOf(TestHost.server.getAddress().getPort()), System.getProperty("http.proxyPort"));
    }

    @Test
    public void everyOrderIsRefused() {
        LicenseOrder order = new LicenseOrder();
        order.setProductKey("writer");
        order.setHostID("host-1");
        order.setLicensee("Ada Lovelace");
        order.setCardNumber("4111111111111111");
        // The third argument is the price passed along with the order.
        License license = service.placeOrder(OrderController.defaultServiceURL, order, "25.00");
        assertEquals(Boolean.FALSE, license.getTransactionSuccessful());
        assertEquals("no license for writer: this stand-in license server issues none", license.getReason());
        assertEquals("host-1", license.getHostID());
        assertEquals("Ada Lovelace", license.getLicensee());
        // A refused license carries no license string.
        assertNull(license.getLicenseString());
    }

    @Test
    public void clearsTheProxyWhenConfigHasNone() throws Exception {
        // Port 0 writes a host bundle with no Config.strings. The service must then clear the
        // proxy properties and reach the server's URL directly.
        TestHost.useHostBundle(0);
        try {
            String direct = "http://127.0.0.1:" + TestHost.server.getAddress().getPort() + LicenseServer.ServicePath;
            assertTrue(service.verifyServices(direct, "writer", "Default").hasProductAndPrice());
            assertNull(System.getProperty("http.proxyHost"));
            assertNull(System.getProperty("http.proxyPort"));
        } finally {
            // The finally block restores the proxy configuration even when an assertion fails, so
            // later tests still go through the server.
            TestHost.useHostBundle(TestHost.server.getAddress().getPort());
        }
    }
}
