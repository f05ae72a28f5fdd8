// Stand-in for the app's backend (its API servers and each VPN server's version page), which cannot
// be had: a small working replacement on the JDK's HTTP(S) server, listening on loopback only.
// https://127.0.0.1:<port>/<R.string.path>/v1/<endpoint> serves the API (StubApi); each server
// listed in servers.json answers http://<ip>:8080/version (all of them 127.0.0.x addresses).
// The certificate is self-signed and made on the first start with the JDK's keytool, in <dir>:
// server.p12 (the server's key) and truststore.p12 (its certificate, for the app's JVM:
// -Djavax.net.ssl.trustStore=<dir>/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
// -Djavax.net.ssl.trustStoreType=PKCS12). Later starts reuse both.
//
// Start: java -cp <classes of src/main/java + stubs>:<gson jar> server.StubApiServer <port> <dir> [<project dir>]
// (the project dir, default ".", holds stubs/server/*.json and src/main/res/values/strings_api.xml).
// From a test: StubApiServer.start(port, dir) ... stop().
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

public final class StubApiServer {

    /** Password of both key stores in the state directory. */
    public static final String STORE_PASSWORD = "changeit";
    /** The port of each listed server's version page (the app asks http://<ip>:8080/version). */
    public static final int VERSION_PORT = 8080;

    private final HttpsServer https;
    private final List<HttpServer> versionServers = new ArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final File trustStore;

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: server.StubApiServer <port> <dir> [<project dir>]");
            System.exit(2);
        }
        StubApiServer server = start(Integer.parseInt(args[0]), new File(args[1]),
                new File(args.length > 2 ? args[2] : "."));
        System.out.println("stub API server on https://127.0.0.1:" + args[0] + ", trust store "
                + server.trustStore().getAbsolutePath() + " (password " + STORE_PASSWORD + ", PKCS12)");
    }

    /** Starts the server with its data from the project in the working directory. */
    public static StubApiServer start(int port, File dir) throws IOException {
        return start(port, dir, new File("."));
    }

    public static StubApiServer start(int port, File dir, File projectDir) throws IOException {
        return new StubApiServer(port, dir, projectDir);
    }

    private StubApiServer(int port, File dir, File projectDir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        File keyStore = new File(dir, "server.p12");
        trustStore = new File(dir, "truststore.p12");
        if (!keyStore.isFile() || !trustStore.isFile()) {
            makeKeyStores(dir, keyStore, trustStore);
        }
        Map<String, String> strings = readStrings(new File(projectDir, "src/main/res/values/strings_api.xml"));
        JsonObject servers = readJson(new File(projectDir, "stubs/server/servers.json"));
        JsonObject content = readJson(new File(projectDir, "stubs/server/content.json"));
        StubApi api = new StubApi(strings, servers, content, dir);

        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
        https.createContext(api.prefix(), api);
        https.setExecutor(executor);

        try {
            for (String ip : serverIps(servers)) {
                InetAddress address = InetAddress.getByName(ip);
                if (!address.isLoopbackAddress()) {
                    throw new IOException("not a loopback address: " + ip);
                }
                HttpServer version = HttpServer.create(new InetSocketAddress(address, VERSION_PORT), 0);
                version.createContext("/version", api::version);
                version.setExecutor(executor);
                versionServers.add(version);
            }
        } catch (IOException e) {
            stop();
            throw e;
        }
        https.start();
        for (HttpServer version : versionServers) {
            version.start();
        }
    }

    /** The trust store holding the server's certificate, for the JVM that runs the app. */
    public File trustStore() {
        return trustStore;
    }

    public void stop() {
        https.stop(0);
        for (HttpServer version : versionServers) {
            version.stop(0);
        }
        executor.shutdownNow();
    }

    private static void makeKeyStores(File dir, File keyStore, File trustStore) throws IOException {
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        File cert = new File(dir, "server.cer");
        keyStore.delete();
        trustStore.delete();
        run(dir, keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", keyStore.getPath(),
                "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
        run(dir, keytool, "-exportcert", "-alias", "stub", "-keystore", keyStore.getPath(),
                "-storepass", STORE_PASSWORD, "-file", cert.getPath());
        run(dir, keytool, "-importcert", "-noprompt", "-alias", "stub", "-file", cert.getPath(),
                "-storetype", "PKCS12", "-keystore", trustStore.getPath(), "-storepass", STORE_PASSWORD);
    }

    private static void run(File dir, String... command) throws IOException {
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        byte[] output = StubApi.readAll(process.getInputStream());
        try {
            if (process.waitFor() != 0) {
                throw new IOException(String.join(" ", command) + ": " + new String(output, StandardCharsets.UTF_8));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    private static SSLContext sslContext(File keyStore) throws IOException {
        try (InputStream in = new FileInputStream(keyStore)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, STORE_PASSWORD.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The string resources of the API (path and endpoint names), by resource name. */
    private static Map<String, String> readStrings(File file) throws IOException {
        try {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                    .getElementsByTagName("string");
            Map<String, String> strings = new HashMap<>();
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                strings.put(element.getAttribute("name"), element.getTextContent().trim());
            }
            return strings;
        } catch (Exception e) {
            throw new IOException("cannot read " + file, e);
        }
    }

    private static JsonObject readJson(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    private static Set<String> serverIps(JsonObject servers) {
        Set<String> ips = new LinkedHashSet<>();
        for (JsonElement country : servers.getAsJsonArray("locations")) {
            for (JsonElement city : country.getAsJsonObject().getAsJsonArray("cities")) {
                JsonArray cityIps = city.getAsJsonObject().getAsJsonArray("ip");
                for (JsonElement ip : cityIps) {
                    ips.add(ip.getAsString());
                }
            }
        }
        return ips;
    }
}
