/* Stand-in for the GLUE SOAP library (electric.*), which can't be had here: a service that can't be bound. */
package electric.registry;

public class RegistryException extends Exception {
    public RegistryException(String message, Throwable cause) {
        super(message, cause);
    }
}
