/*
 * Stand-in for the app's API server, which can't be had here: a small HTTPS server on
 * 127.0.0.1:443, run in a JVM of its own (the JDK's TLS server breaks inside a Robolectric JVM).
 * POST /api/fairytail answers for the "app" in the request body from the catalog data file,
 * wrapped as ApiResponseHandler reads it; an unknown app gets status "error".
 * POST /api/register-device records the token it is sent, a line each, in the tokens file.
 * It stops when whoever started it closes its standard input, or exits.
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiServer {

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final String READY = "ready";

    private final Process process;
    /** Where the server writes each registered token. */
    public final Path tokens;

    private ApiServer(Process process, Path tokens) {
        this.process = process;
        this.tokens = tokens;
    }

    /**
     * Starts the server in a new JVM on this one's class path, with the catalog and key that the
     * system properties stub.catalog and stub.keystore name, and waits until it listens.
     */
    public static ApiServer start() throws IOException {
        Path tokens = Files.createTempFile("registered-tokens", ".txt");
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                ApiServer.class.getName(), System.getProperty("stub.catalog"),
                System.getProperty("stub.keystore"), tokens.toString())
                .redirectErrorStream(true).start();
        BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = output.readLine()) != null && !line.equals(READY)) {
            System.out.println("api stub: " + line);
        }
        if (line == null) {
            throw new IOException("the stub API server did not start");
        }
        return new ApiServer(process, tokens);
    }

    public void stop() {
        process.destroy();
    }

    /** Arguments: the catalog file, the PKCS12 key store, the tokens file. */
    public static void main(String[] args) throws Exception {
        JSONObject catalog = new JSONObject(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
        Path tokens = Paths.get(args[2]);

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[1])) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/api/fairytail", exchange -> {
            JSONObject data = catalog.optJSONObject(request(exchange).optString("app"));
            if (data == null) {
                answer(exchange, "error", "unknown app", new JSONObject());
            } else {
                answer(exchange, "ok", "", data);
            }
        });
        server.createContext("/api/register-device", exchange -> {
            String token = request(exchange).optString("token");
            Files.write(tokens, (token + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
            answer(exchange, "ok", "registered", new JSONObject());
        });
        server.start();
        System.out.println(READY);
        System.out.flush();
        while (System.in.read() != -1) {
            // runs until the input closes
        }
        server.stop(0);
    }

    private static JSONObject request(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static void answer(HttpExchange exchange, String status, String message, JSONObject data) throws IOException {
        JSONObject response = new JSONObject();
        try {
            response.put("status", status);
            response.put("status_code", status.equals("ok") ? "200" : "400");
            response.put("message", message);
            response.put("data", data);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
