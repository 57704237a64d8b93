/*
 * Wraps the remote license registrar. Each request first copies proxy and debug settings from
 * configuration into the system properties, then binds ILicenseRegistrar to the given URL through
 * the GLUE Registry and exchanges value dictionaries. Both requests report registry or runtime
 * failures only on standard error: verifyServices still returns a response built from a null
 * table, while placeOrder returns null. forceLibraryLoad preloads the SOAP and SSL classes and is
 * called before either request.
 */
import com.zendetor.commerce.ILicenseRegistrar;
import com.zendetor.commerce.License;
import com.zendetor.commerce.message.ClientVerificationRequest;
import com.zendetor.commerce.message.ClientVerificationResponse;
import com.zendetor.commerce.message.LicenseOrder;

import electric.registry.Registry;
import electric.registry.RegistryException;
import electric.util.WrappedException;

import java.util.Hashtable;
import java.util.Properties;

public class RegisterService {
	public final static String CLIENT_VERSION_STRING = "4";
	
	/**
	 * Configuration is reread on every request, so proxy changes apply to the next call; the
	 * updated Properties object is set back as the system properties.
	 */
	private void setupProperties(){
		Properties sp = System.getProperties();
		String tmpVal = LicensingDefaults.getConfigValueWithDefault("IXRegistrar_proxyHost", "");
		// The proxy host is set unless the lookup returns the key's own name, in which case any
		// earlier value is removed; the port below follows the same rule.
		if ( !tmpVal.equals("IXRegistrar_proxyHost") ) {
			sp.put("http.proxyHost", tmpVal);
		} else {
			sp.remove("http.proxyHost");
		}
		
		tmpVal = LicensingDefaults.getConfigValueWithDefault("IXRegistrar_proxyPort", "");
		if ( !tmpVal.equals("IXRegistrar_proxyPort") ) {
			sp.put("http.proxyPort", tmpVal);
		} else {
			sp.remove("http.proxyPort");
		}
		
		// Debug logging is switched on only for "yes"; a later value other than "yes" leaves
		// properties set by an earlier call in place.
		tmpVal = LicensingDefaults.getConfigValueWithDefault("IXRegistrar_debug", "no");
		if ( tmpVal.equals("yes") ) {
		    sp.put("electric.logging", "HTTP,SOAP,ERROR,EXCEPTION");
		    sp.put("javax.net.debug", "all");
		    sp.put("java.security.debug", "all");
		}
		System.setProperties(sp);
	}
	
	/**
	 * Sends the order as a value dictionary and wraps the returned Hashtable in a License; on a
	 * registry or runtime failure the result stays null.
	 */
	public License placeOrder(
				String serverURL, 
				LicenseOrder theOrder,
				String cost)
	{	
		this.setupProperties();
		
		License theLicense = null;
		
		try {
			ILicenseRegistrar registry = (ILicenseRegistrar)
							 Registry.bind(serverURL, ILicenseRegistrar.class);
			Hashtable tbl = registry.placeOrder(theOrder.getValueDictionary());
			theLicense = new License(tbl);
		} catch (RegistryException e) {
			System.err.println("Cannot start order: "+e.toString());
		} catch (RuntimeException e) {
			System.err.println("Order failed: "+e.toString());
			// A WrappedException carries the underlying cause, whose stack trace is printed.
			if (e instanceof WrappedException) {
				((WrappedException) e).getException().printStackTrace();
			}	
		} 
		return theLicense;
	}

	/** Verifies the connection and returns product information from the server.
         * If the call fails, the response is built from a null result.
         */
	public ClientVerificationResponse verifyServices(
				String serverURL, String productKey, String sourceKey)
	{	
		// set proxy and stuff
		this.setupProperties();

		ClientVerificationRequest cvreq = new ClientVerificationRequest();
		Hashtable cvresp = null;

		try {
			// The request carries the client version, product key and promotional key; the order
			// request does not carry the promotional key.
			cvreq.clientVersion = CLIENT_VERSION_STRING;
                	cvreq.productKey = productKey;
	                cvreq.sourceKey = sourceKey;

			ILicenseRegistrar registry = (ILicenseRegistrar)
							 Registry.bind(serverURL, ILicenseRegistrar.class);
			cvresp = registry.verifyServices(cvreq.getValueDictionary());

                } catch (RegistryException e) {
			System.err.println("Cannot start order: "+e.toString());

                } catch (RuntimeException e) {
			// problems talking to the service
			System.err.println("Order failed: "+e.toString());
                } 

		// cvresp stays null if the call failed
                return new ClientVerificationResponse(cvresp);
	}
	

	/**
	 * Any failure, including a missing class, is printed and ignored, so callers continue;
	 * creating a GLUE instance runs its setup before the first request.
	 */
	public void forceLibraryLoad() {
		// preloads the classes used by the SOAP and SSL stack
		try {
			Class.forName("javax.servlet.ServletOutputStream");
			Class.forName("javax.net.SocketFactory");
			Class.forName("javax.security.cert.Certificate");
			Class.forName("javax.net.ssl.SSLException");

			Class.forName("electric.glue.GLUE").newInstance();
		} catch (Exception e) {
			System.out.println (e.toString());
		}
	}
}
