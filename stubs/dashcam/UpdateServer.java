package dashcam;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the app's update server, on 127.0.0.1: {@code GET /app.json} lists the app
 * releases it is given ({@code [{"verName","verCode","url"}]}, newest last), {@code GET
 * /firmware.json} the camera firmware ({@code [{"model","verName","path":[{"url","md5"}]}]}), and
 * {@code GET /files/<name>} serves each of those files (HEAD and byte ranges too). The app reads
 * its address from the setting {@code update.server} ({@link #useAsUpdateServer}).
 * Run alone: {@code java -cp target/classes dashcam.UpdateServer [port] [--app FILE VERNAME VERCODE]...
 * [--firmware MODEL VERNAME FILE...]...}.
 */
public class UpdateServer {
    private final int port;
    private HttpServer server;
    private final List<String[]> apps = new ArrayList<>();      // verName, verCode, file name
    private final List<Object[]> firmware = new ArrayList<>();  // model, verName, File[]
    private final List<File> files = new ArrayList<>();

    public UpdateServer(int port) {
        this.port = port;
    }

    public UpdateServer start() throws IOException {
        server = Http.server(port, this::handle);
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app at this server (the setting {@code update.server}). */
    public UpdateServer useAsUpdateServer() {
        System.setProperty("update.server", url());
        return this;
    }

    /** Adds an app release; the last one added is the newest. */
    public synchronized UpdateServer app(File apk, String verName, int verCode) {
        files.add(apk);
        apps.add(new String[]{verName, String.valueOf(verCode), apk.getName()});
        return this;
    }

    /** Adds a firmware release for a camera model (the camera's 3012 String1), in one or more files. */
    public synchronized UpdateServer firmware(String model, String verName, File... parts) {
        files.addAll(List.of(parts));
        firmware.add(new Object[]{model, verName, parts});
        return this;
    }

    /** Forgets every release and file. */
    public synchronized void clear() {
        apps.clear();
        firmware.clear();
        files.clear();
    }

    private synchronized String appJson() {
        StringBuilder json = new StringBuilder("[");
        for (String[] a : apps) {
            if (json.length() > 1) json.append(',');
            json.append("{\"verName\":").append(quote(a[0])).append(",\"verCode\":").append(a[1])
                    .append(",\"url\":").append(quote(url() + "/files/" + a[2])).append('}');
        }
        return json.append(']').toString();
    }

    private synchronized String firmwareJson() throws IOException {
        StringBuilder json = new StringBuilder("[");
        for (Object[] f : firmware) {
            if (json.length() > 1) json.append(',');
            json.append("{\"model\":").append(quote((String) f[0])).append(",\"verName\":").append(quote((String) f[1]))
                    .append(",\"path\":[");
            File[] parts = (File[]) f[2];
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) json.append(',');
                json.append("{\"url\":").append(quote(url() + "/files/" + parts[i].getName()))
                        .append(",\"md5\":").append(quote(md5(parts[i]))).append('}');
            }
            json.append("]}");
        }
        return json.append(']').toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String md5(File f) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/app.json")) {
            Http.send(ex, 200, "application/json", appJson().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/firmware.json")) {
            Http.send(ex, 200, "application/json", firmwareJson().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/files/")) {
            File found = null;
            synchronized (this) {
                for (File f : files) if (f.getName().equals(path.substring(7)) && f.isFile()) found = f;
            }
            if (found == null) Http.notFound(ex);
            else Http.sendFile(ex, found, Http.type(found.getName()));
        } else {
            Http.notFound(ex);
        }
    }

    public static void main(String[] args) throws IOException {
        int i = 0;
        UpdateServer s = new UpdateServer(args.length > 0 && !args[0].startsWith("--") ? Integer.parseInt(args[i++]) : 8090);
        while (i < args.length) {
            if (args[i].equals("--app") && i + 3 < args.length) {
                s.app(new File(args[i + 1]), args[i + 2], Integer.parseInt(args[i + 3]));
                i += 4;
            } else if (args[i].equals("--firmware") && i + 3 < args.length) {
                int end = i + 3;
                while (end < args.length && !args[end].startsWith("--")) end++;
                List<File> parts = new ArrayList<>();
                for (int j = i + 3; j < end; j++) parts.add(new File(args[j]));
                s.firmware(args[i + 1], args[i + 2], parts.toArray(new File[0]));
                i = end;
            } else {
                throw new IllegalArgumentException("unknown argument " + args[i]);
            }
        }
        s.start();
        System.out.println("update server stand-in at " + s.url() + " (app.json, firmware.json, files/);"
                + " point the app at it: -Dupdate.server=" + s.url());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    }
}
