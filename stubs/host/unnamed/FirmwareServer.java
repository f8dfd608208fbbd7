package unnamed;

import com.google.gson.Gson;
import com.renvitec.sync.ui.update.UpdateBean;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the firmware host the app checks for updates and downloads them from: an HTTP
 * server (the JDK's) on 127.0.0.1 serving the tree under update/firmware/: for each model id the
 * update description latest.json (UpdateBean's JSON) and the firmware file it names, as it was
 * given them. start() points the app's setting (Constants.firmwareBaseUrl(), the system property
 * firmware.baseUrl) at it. What it holds nothing for answers 404.
 */
public class FirmwareServer {
    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The paths below the base it was asked for, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private FirmwareServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/update/firmware/", this::serve);
        server.start();
    }

    public static FirmwareServer start() throws IOException {
        FirmwareServer s = new FirmwareServer();
        System.setProperty("firmware.baseUrl", "http://127.0.0.1:" + s.server.getAddress().getPort() + "/update/firmware/");
        return s;
    }

    /** Publishes a release for the model: latest.json names the version, notes and file; the file is served too. */
    public UpdateBean release(String modelId, String version, List<String> notes, String fileName, byte[] firmware) {
        UpdateBean update = new UpdateBean();
        update.version = version;
        update.releaseName = version;
        update.releaseDate = LocalDate.now().toString();
        update.releaseNotes = new UpdateBean.FirmwareNote();
        update.releaseNotes.en_US = notes;
        update.releaseNotes.zh_CN = notes;
        UpdateBean.Firmware file = new UpdateBean.Firmware();
        file.url = fileName;
        file.size = firmware.length;
        file.sha512 = sha512(firmware);
        update.files = Collections.singletonList(file);
        put(modelId + "/latest.json", new Gson().toJson(update).getBytes(StandardCharsets.UTF_8));
        put(modelId + "/" + fileName, firmware);
        return update;
    }

    /** Serves these bytes at update/firmware/{path}; null takes the path away. */
    public void put(String path, byte[] body) {
        if (body == null) files.remove(path);
        else files.put(path, body);
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("firmware.baseUrl");
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/update/firmware/".length());
        requests.add(path);
        byte[] body = files.get(path);
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".json") ? "application/json" : "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static String sha512(byte[] data) {
        try {
            return String.format("%0128x", new BigInteger(1, MessageDigest.getInstance("SHA-512").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
