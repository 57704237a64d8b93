import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.apple.cocoa.foundation.NSBundle;
import com.sun.net.httpserver.HttpServer;
import com.zendetor.commerce.License;
import com.zendetor.commerce.message.ClientVerificationResponse;
import com.zendetor.commerce.message.LicenseOrder;
import licenseserver.LicenseServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class RegisterServiceTest {
    static HttpServer server;
    static File host;

    /** Starts the stand-in server and names a host bundle whose Config.strings points the proxy at it. */
    @BeforeClass
    public static void startServerAndHost() throws Exception {
        server = LicenseServer.start(0);
        host = Files.createTempDirectory("host").toFile();
        File resources = new File(host, "Contents/Resources");
        resources.mkdirs();
        Files.writeString(new File(resources, "Config.strings").toPath(),
                "\"IXRegistrar_proxyHost\" = \"127.0.0.1\";\n\"IXRegistrar_proxyPort\" = \"" + server.getAddress().getPort() + "\";\n");
        System.setProperty(NSBundle.MainBundleProperty, host.getPath());
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        System.clearProperty(NSBundle.MainBundleProperty);
    }

    private final RegisterService service = new RegisterService();

    @Test
    public void verifiesAPlainProduct() {
        ClientVerificationResponse response = service.verifyServices(OrderController.defaultServiceURL, "writer", "Default");
        assertTrue(response.hasProductAndPrice());
        assertFalse(response.hasSpecialAndPrice());
        assertEquals("25.00", response.productCost);
        assertEquals("127.0.0.1", System.getProperty("http.proxyHost"));
    }

    @Test
    public void verifiesASpecialOffer() {
        ClientVerificationResponse response = service.verifyServices(OrderController.defaultServiceURL, "studio", "Default");
        assertTrue(response.hasSpecialAndPrice());
        assertEquals("studio-family", response.specialKey);
        assertEquals("59.00", response.specialCost);
    }

    @Test
    public void refusesAnUnknownProduct() {
        ClientVerificationResponse response = service.verifyServices(OrderController.defaultServiceURL, "nothing", "Default");
        assertFalse(response.transactionSucceeded());
        assertTrue(response.message, response.message.contains("nothing"));
    }

    @Test
    public void everyOrderIsRefused() {
        LicenseOrder order = new LicenseOrder();
        order.setProductKey("writer");
        order.setHostID("host-1");
        order.setLicensee("Ada Lovelace");
        order.setCardNumber("4111111111111111");
        License license = service.placeOrder(OrderController.defaultServiceURL, order, "25.00");
        assertEquals(Boolean.FALSE, license.getTransactionSuccessful());
        assertEquals("this stand-in license server issues no licenses", license.getReason());
        assertEquals("host-1", license.getHostID());
        assertEquals("Ada Lovelace", license.getLicensee());
        assertNull(license.getLicenseString());
    }

    @Test
    public void clearsTheProxyWhenConfigHasNone() throws Exception {
        System.setProperty(NSBundle.MainBundleProperty, Files.createTempDirectory("bare").toString());
        try {
            String direct = "http://127.0.0.1:" + server.getAddress().getPort() + LicenseServer.ServicePath;
            assertTrue(service.verifyServices(direct, "writer", "Default").hasProductAndPrice());
            assertNull(System.getProperty("http.proxyHost"));
            assertNull(System.getProperty("http.proxyPort"));
        } finally {
            System.setProperty(NSBundle.MainBundleProperty, host.getPath());
        }
    }
}
