import com.apple.cocoa.foundation.NSBundle;
import com.sun.net.httpserver.HttpServer;
import licenseserver.LicenseServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.rules.ExternalResource;

/**
 * The host's side in the tests: as a class rule, the stand-in license server and a host bundle
 * whose Config.strings sends the calls through it; and the user's home.
 */
class TestHost extends ExternalResource {
    /**
     * Shared by every test of the class; set only in before.
     */
    static HttpServer server;

    protected void before() throws Exception {
        // Port 0 picks a free port; the host bundle then points the proxy at it.
        server = LicenseServer.start(0);
        useHostBundle(server.getAddress().getPort());
    }

    protected void after() {
        server.stop(0);
        // Keeps later test classes from seeing this class's temporary host bundle.
        System.clearProperty(NSBundle.MainBundleProperty);
    }

    /** A new host bundle whose Config.strings sends the calls through this machine's port (0: no proxy entries). */
    static void useHostBundle(int proxyPort) throws IOException {
        // A fresh folder each time, so no Config.strings written earlier lingers.
        File host = Files.createTempDirectory("host").toFile();
        File resources = new File(host, "Contents/Resources");
        resources.mkdirs();
        if (proxyPort != 0) {
            Files.writeString(new File(resources, "Config.strings").toPath(),
                    "\"IXRegistrar_proxyHost\" = \"127.0.0.1\";\n\"IXRegistrar_proxyPort\" = \"" + proxyPort + "\";\n");
        }
        System.setProperty(NSBundle.MainBundleProperty, host.getPath());
    }

    /** The user's defaults go to a new temporary home, never the real one. */
    static void useNewHome() throws IOException {
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
    }
}
