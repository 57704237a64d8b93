/* Stand-in for the GLUE SOAP library (electric.*), which can't be had here. No SOAP and no TLS:
 * bind returns a proxy whose every call is one HTTP POST of the method's name and arguments,
 * serialized, to http://host:port/file of the service URL; publish serves an object's methods so
 * on a JDK HTTP server. The JDK's http.proxyHost and http.proxyPort route the calls. */
package electric.registry;

import com.sun.net.httpserver.HttpServer;
import electric.util.WrappedException;
import electric.util.XURL;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Both ends exchange one serialized Object array per call: the proxy from bind sends the method
 * name and its arguments, and the handler from publish answers with the result and null, or with
 * null and the error text. The handler runs the first public method whose name and argument count
 * match, so it does not tell apart overloads with the same number of arguments. On the calling
 * side, an error text becomes an IOException, thrown as a WrappedException.
 */
public class Registry {
    /** Only plain values (strings, booleans, Hashtables, arrays) cross the wire. */
    private static final ObjectInputFilter VALUES = ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;!*");

    public static Object bind(String url, Class type) throws RegistryException {
        URL endpoint;
        try {
            XURL xurl = new XURL(url);
            endpoint = new URL("http", xurl.getHost(), xurl.getPort(), xurl.getFile());
        } catch (MalformedURLException e) {
            throw new RegistryException("cannot bind to " + url, e);
        }
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
                (proxy, method, args) -> call(endpoint, method.getName(), args));
    }

    /** Serves the object's public methods at the path of the server. */
    public static void publish(HttpServer server, String path, Object object) {
        server.createContext(path, exchange -> {
            Object[] answer;
            try {
                Object[] request = (Object[]) read(exchange.getRequestBody());
                answer = new Object[] { invoke(object, (String) request[0], (Object[]) request[1]), null };
            } catch (InvocationTargetException e) {
                answer = new Object[] { null, e.getCause().toString() };
            } catch (Exception e) {
                answer = new Object[] { null, e.toString() };
            }
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                write(out, answer);
            }
        });
    }

    private static Object call(URL endpoint, String method, Object[] args) {
        boolean logging = System.getProperty("electric.logging", "").contains("HTTP");
        if (logging) {
            System.out.println("HTTP: POST " + method + " to " + endpoint);
        }
        try {
            HttpURLConnection http = (HttpURLConnection) endpoint.openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                write(out, new Object[] { method, args == null ? new Object[0] : args });
            }
            Object[] answer;
            try (InputStream in = http.getInputStream()) {
                answer = (Object[]) read(in);
            }
            if (logging) {
                System.out.println("HTTP: " + method + " answered " + (answer[1] != null ? answer[1] : answer[0]));
            }
            if (answer[1] != null) {
                throw new IOException("the server reports " + answer[1]);
            }
            return answer[0];
        } catch (IOException e) {
            throw new WrappedException(e);
        }
    }

    private static Object invoke(Object object, String name, Object[] args) throws ReflectiveOperationException {
        for (Method method : object.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                return method.invoke(object, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static void write(OutputStream out, Object value) throws IOException {
        ObjectOutputStream stream = new ObjectOutputStream(out);
        stream.writeObject(value);
        stream.flush();
    }

    private static Object read(InputStream in) throws IOException {
        ObjectInputStream stream = new ObjectInputStream(in);
        stream.setObjectInputFilter(VALUES);
        try {
            return stream.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
    }
}
