/* Stand-in for the GLUE SOAP library (electric.*), which can't be had here: a failed remote call,
 * carrying the exception behind it. */
package electric.util;

public class WrappedException extends RuntimeException {
    public WrappedException(Throwable exception) {
        super(exception.toString(), exception);
    }

    public Throwable getException() {
        return getCause();
    }
}
