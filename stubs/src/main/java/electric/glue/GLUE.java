/* Stand-in for the GLUE SOAP library (electric.*), which can't be had here: the class that
 * RegisterService.forceLibraryLoad loads and instantiates to warm the library up. */
package electric.glue;

public class GLUE {
}
