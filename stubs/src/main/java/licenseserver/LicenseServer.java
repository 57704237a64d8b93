/* Stand-in for the vendor's license server, which can't be had here. It serves ILicenseRegistrar
 * over the GLUE stand-in on a loopback port and answers verification from its own product list,
 * products.plist beside this class. It is a licence server, and a stand-in for one always refuses:
 * every order is answered with a failed License, and nothing switches that. */
package licenseserver;

import com.dd.plist.PropertyListParser;
import com.sun.net.httpserver.HttpServer;
import com.zendetor.commerce.ILicenseRegistrar;
import com.zendetor.commerce.License;
import com.zendetor.commerce.message.ClientVerificationRequest;
import com.zendetor.commerce.message.ClientVerificationResponse;
import com.zendetor.commerce.message.LicenseOrder;
import electric.registry.Registry;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

public class LicenseServer implements ILicenseRegistrar {
    /** The path of OrderController.defaultServiceURL. */
    public static final String ServicePath = "/glue/urn:buylicense.wsdl";

    /** The messages for every product, and the products by key. */
    private final Map<String, Object> catalog;

    public LicenseServer() throws Exception {
        try (InputStream in = LicenseServer.class.getResourceAsStream("products.plist")) {
            catalog = (Map<String, Object>) PropertyListParser.parse(in).toJavaObject();
        }
    }

    /** Starts serving on the loopback port (0: a free one). */
    public static HttpServer start(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Registry.publish(server, ServicePath, new LicenseServer());
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8006);
        System.out.println("License server stand-in listening on 127.0.0.1:" + server.getAddress().getPort() + ServicePath);
    }

    private Map<String, String> product(String productKey) {
        return ((Map<String, Map<String, String>>) catalog.get("products")).get(productKey);
    }

    public Hashtable verifyServices(Hashtable clientParameters) {
        ClientVerificationRequest request = new ClientVerificationRequest(clientParameters);
        ClientVerificationResponse response = new ClientVerificationResponse();
        Map<String, String> product = product(request.productKey);
        if (product == null) {
            response.message = "The product '" + request.productKey + "' is not sold by this server.";
            return response.getValueDictionary();
        }
        response.transactionStatus = Boolean.TRUE;
        response.productKey = request.productKey;
        response.messageFirstTime = (String) catalog.get("messageFirstTime");
        response.messageFormComplete = (String) catalog.get("messageFormComplete");
        // the product's entries are named as the response's fields
        try {
            for (Map.Entry<String, String> entry : product.entrySet()) {
                ClientVerificationResponse.class.getField(entry.getKey()).set(response, entry.getValue());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("products.plist names no response field " + e.getMessage(), e);
        }
        return response.getValueDictionary();
    }

    public String priceCheckForProduct(String productName) {
        Map<String, String> product = product(productName);
        return product == null ? null : product.get("productCost");
    }

    public String priceCheckForProductWithSource(String productName, String sourceKey) {
        return priceCheckForProduct(productName);
    }

    /** Always refuses. */
    public Hashtable placeOrder(Hashtable clientParameters) {
        LicenseOrder order = new LicenseOrder(clientParameters);
        System.out.println("Order received: " + order);
        License refusal = new License();
        refusal.setTransactionSuccessful(Boolean.FALSE);
        refusal.setReason("no license for " + order.getProductKey() + ": this stand-in license server issues none");
        // a License's value dictionary holds no nulls: what the order left out stays blank
        refusal.setProduct(Objects.requireNonNullElse(order.getProductKey(), ""));
        refusal.setHostID(Objects.requireNonNullElse(order.getHostID(), ""));
        refusal.setLicensee(Objects.requireNonNullElse(order.getLicensee(), ""));
        return refusal.getValueDictionary();
    }
}
