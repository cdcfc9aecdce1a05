package dashcam;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the dash camera (the device on its own Wi-Fi), on 127.0.0.1:
 * <ul>
 * <li>HTTP port: the commands {@code GET /?custom=1&cmd=N[&par=P|&str=S]}, answered in the XML
 * forms the app's parsers read; the SD card's files {@code GET /CARDV/..} (byte ranges too), their
 * thumbnails {@code ?custom=1&cmd=4001} and repair {@code ?custom=1&cmd=8078}; the firmware upload
 * {@code POST /} (multipart field {@code fileupload}).</li>
 * <li>live port (the camera's is 8192): a short MJPEG stream, then the connection closes; while the
 * live server fails ({@link #setLiveServing}) its stream breaks off and connections are refused.</li>
 * <li>command-socket port: every connected client gets a status document
 * {@code <Function><Cmd>3020</Cmd><Status>N</Status>[<Value>v</Value>]</Function>} whenever the
 * camera's state changes: recording 13/14, SD card 11/12, view 8076 (front) / 8077 (rear), front
 * area 17, rear area 18, emergency clip (8072, {@link #EVENT_CLIP_MS} long) 1 at its start and 2 at its end.</li>
 * </ul>
 * It keeps the camera's state: a value set is what the next read returns. It refuses what the
 * camera refuses (an unknown command, a value out of range, no SD card, a file that isn't there)
 * with {@code <Status>-1</Status>}, a failed repair with {@code -21}, and while the car moves
 * ({@link #setCarMoving}) the connect commands with {@code -254}; a missing file or thumbnail is
 * an HTTP 404.
 * Ports 0 take free ports. Run alone: {@code java -cp target/classes dashcam.DashCam [http live socket [folder]]}.
 */
public class DashCam {
    /** The menu: command number to value, in the order 3014 lists them. */
    private static final Map<Integer, String> DEFAULTS = new LinkedHashMap<>();
    private static final Map<Integer, List<String>> ALLOWED = new LinkedHashMap<>();
    private static final List<String> AREAS = List.of("0", "1", "2", "3", "4", "5", "6", "7", "8");
    /** An emergency clip's length: the app learns its end from status 2 alone, so a short one does. */
    static final long EVENT_CLIP_MS = 5000;

    static {
        menu(2001, "1", "0", "1");                 // recording
        menu(2002, "13", "5", "8", "13", "14");     // resolution
        menu(2003, "1", "1", "2", "3");             // loop-recording length
        menu(2007, "1", "0", "1");                 // microphone
        menu(2011, "2", "0", "1", "2", "3");        // G-sensor
        menu(8050, "0", "0", "1");                 // parking monitor
        menu(8052, "1", "0", "1");                 // voice prompts
        menu(3028, "7", "6", "7");                 // view: 7 front, 6 rear
        DEFAULTS.put(8076, "4");                   // rear camera area
        ALLOWED.put(8076, AREAS);
        DEFAULTS.put(8077, "5");                   // front camera area
        ALLOWED.put(8077, AREAS);
    }

    private static void menu(int cmd, String def, String... allowed) {
        DEFAULTS.put(cmd, def);
        ALLOWED.put(cmd, List.of(allowed));
    }

    private final int[] ports;
    private final SdCard card;
    private final boolean ownFolder;
    private HttpServer http, live;
    private ServerSocket socketServer;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService pusher = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "dashcam-push"));

    private final Map<Integer, String> menu = new LinkedHashMap<>();
    private boolean sdCard, needsFormat, carMoving, cameraReady, playback;
    private long recordingSince, eventUntil;
    private String ssid, passphrase, date, time;
    private String model = "MODEL01", version = "FW-1.0.0";
    private String uploadedName, installedName;
    private byte[] uploaded;

    /** A camera with its card in {@code folder} (null: a new temporary folder). */
    public DashCam(int httpPort, int livePort, int socketPort, File folder) throws IOException {
        ports = new int[]{httpPort, livePort, socketPort};
        ownFolder = folder == null;
        card = new SdCard(folder != null ? folder : Files.createTempDirectory("dashcam").toFile());
        reset();
    }

    public synchronized DashCam start() throws IOException {
        http = Http.server(ports[0], this::handle);
        live = Http.server(ports[1], this::live);
        socketServer = new ServerSocket(ports[2], 4, InetAddress.getLoopbackAddress());
        daemon(this::accept, "dashcam-socket").start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (live != null) live.stop(0);
        try {
            if (socketServer != null) socketServer.close();
            for (Socket s : clients) s.close();
        } catch (IOException ignored) {
        }
        clients.clear();
        if (ownFolder) card.remove();
        http = live = null;
        socketServer = null;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int livePort() {
        return live.getAddress().getPort();
    }

    public int socketPort() {
        return socketServer.getLocalPort();
    }

    /** Points the app at this camera: the settings {@code com.net.http.RetrofitManager} reads. */
    public DashCam useAsCamera() {
        System.setProperty("camera.host", "127.0.0.1");
        System.setProperty("camera.http.port", String.valueOf(httpPort()));
        System.setProperty("camera.live.port", String.valueOf(livePort()));
        System.setProperty("camera.socket.port", String.valueOf(socketPort()));
        return this;
    }

    /** Back to the state a camera starts in: menu defaults, recording, card in with the sample files. */
    public synchronized void reset() throws IOException {
        menu.clear();
        menu.putAll(DEFAULTS);
        sdCard = cameraReady = true;
        needsFormat = carMoving = playback = false;
        recordingSince = System.currentTimeMillis();
        eventUntil = 0;
        if (http != null) setLiveServing(true);
        ssid = "LS-DVR0001";
        passphrase = "12345678";
        date = time = null;
        uploaded = null;
        uploadedName = installedName = null;
        card.makeSamples();
    }

    // ---- state, for tests and the start program ----

    /** The card's folder. */
    public File folder() {
        return card.root;
    }

    /** The menu value a command sets (2001, 2002, 2003, 2007, 2011, 8050, 8052, 3028, 8076, 8077). */
    public synchronized String get(int cmd) {
        return menu.get(cmd);
    }

    public synchronized boolean isRecording() {
        return "1".equals(menu.get(2001));
    }

    /** Whether an emergency clip (8072) is being recorded. */
    public synchronized boolean isEventRecording() {
        return eventUntil != 0;
    }

    /** The live server fails (its stream breaks off, connections are refused) or serves again on its port. */
    public synchronized void setLiveServing(boolean serving) throws IOException {
        if (serving == (live != null)) return;
        if (serving) {
            live = Http.server(ports[1], this::live);
        } else {
            ports[1] = livePort();
            live.stop(0);
            live = null;
        }
    }

    /** The camera goes out of the phone's reach (its HTTP connections refused) or answers again on its port. */
    public synchronized void setHttpServing(boolean serving) throws IOException {
        if (serving == (http != null)) return;
        if (serving) {
            http = Http.server(ports[0], this::handle);
        } else {
            ports[0] = httpPort();
            http.stop(0);
            http = null;
        }
    }

    public synchronized String getDate() {
        return date;
    }

    public synchronized String getTime() {
        return time;
    }

    public synchronized String getPassphrase() {
        return passphrase;
    }

    public synchronized void setInfo(String model, String version) {
        this.model = model;
        this.version = version;
    }

    /** Puts the card in or takes it out (status 11/12; recording stops without a card). */
    public synchronized void setSdCard(boolean in) {
        if (in == sdCard) return;
        sdCard = in;
        if (!in) set(2001, "0");
        push(in ? 11 : 12, null);
    }

    /** A card the camera can't use until it is formatted (3024 answers Value 3024). */
    public synchronized void setNeedsFormat(boolean needsFormat) {
        this.needsFormat = needsFormat;
    }

    /** While the car moves the camera answers {@code <Status>-254</Status>} to the connect commands. */
    public synchronized void setCarMoving(boolean moving) {
        carMoving = moving;
    }

    /** Whether the camera's picture is ready (8074 Value 1, else 0). */
    public synchronized void setCameraReady(boolean ready) {
        cameraReady = ready;
    }

    /** The file name of the last firmware uploaded and not yet installed, or null. */
    public synchronized String uploadedFirmware() {
        return uploadedName;
    }

    /** The file name of the firmware the update command (3013) installed last, or null. */
    public synchronized String installedFirmware() {
        return installedName;
    }

    /** How many command-socket clients are connected. */
    public int socketClients() {
        return clients.size();
    }

    /** Sends a status document to the command-socket clients (value may be null). */
    public void push(int status, String value) {
        String doc = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>3020</Cmd>\n<Status>" + status
                + "</Status>\n" + (value == null ? "" : "<Value>" + value + "</Value>\n") + "</Function>\n";
        pusher.execute(() -> {
            for (Socket s : clients) {
                try {
                    OutputStream out = s.getOutputStream();
                    Http.write(out, doc);
                    out.flush();
                } catch (IOException e) {
                    clients.remove(s);
                }
            }
        });
    }

    // ---- commands ----

    private static String answer(int cmd, Object status, String extra) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>" + status
                + "</Status>\n" + extra + "</Function>\n";
    }

    private static String answer(int cmd, Object status) {
        return answer(cmd, status, "");
    }

    private static String value(Object v) {
        return "<Value>" + v + "</Value>\n";
    }

    /** Sets a menu value and tells the socket clients what changed. */
    private void set(int cmd, String value) {
        String old = menu.put(cmd, value);
        if (value.equals(old)) return;
        if (cmd == 2001) {
            recordingSince = System.currentTimeMillis();
            push("1".equals(value) ? 13 : 14, null);
        } else if (cmd == 3028) {
            push("7".equals(value) ? 8076 : 8077, null);
        } else if (cmd == 8077) {
            push(17, value);
        } else if (cmd == 8076) {
            push(18, value);
        }
    }

    /** The answer to {@code GET /?custom=1&cmd=N}. */
    synchronized String command(String cmdText, String par, String str) throws IOException {
        int cmd;
        try {
            cmd = Integer.parseInt(cmdText);
        } catch (NumberFormatException e) {
            return answer(0, -1);
        }
        if (ALLOWED.containsKey(cmd)) {
            if (!ALLOWED.get(cmd).contains(par) || (cmd == 2001 && "1".equals(par) && !sdCard)) return answer(cmd, -1);
            set(cmd, par);
            return answer(cmd, 0);
        }
        switch (cmd) {
            case 2016: // recording time in seconds, 0 when not recording
                return answer(cmd, 0, value(isRecording() ? Math.max(1, (System.currentTimeMillis() - recordingSince) / 1000) : 0));
            case 2017: { // take a photo
                if (!sdCard) return answer(cmd, -1);
                card.photo("IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_PHO.JPG");
                return answer(cmd, 0);
            }
            case 3001: // 1 movie mode, 2 playback (recording stops)
                if (!"1".equals(par) && !"2".equals(par)) return answer(cmd, -1);
                playback = "2".equals(par);
                if (playback) set(2001, "0");
                return answer(cmd, 0);
            case 3004:
                if (str == null || str.length() < 8 || str.length() > 63) return answer(cmd, -1);
                passphrase = str;
                return answer(cmd, 0);
            case 3005:
            case 3006: {
                if (carMoving) return answer(cmd, -254);
                String form = cmd == 3005 ? "yyyy-MM-dd" : "HH:mm:ss";
                try {
                    SimpleDateFormat f = new SimpleDateFormat(form);
                    f.setLenient(false);
                    f.parse(str == null ? "" : str);
                } catch (ParseException e) {
                    return answer(cmd, -1);
                }
                if (cmd == 3005) date = str; else time = str;
                return answer(cmd, 0);
            }
            case 3010: // format
                if (!sdCard || !"1".equals(par)) return answer(cmd, -1);
                card.format();
                needsFormat = false;
                return answer(cmd, 0);
            case 3011: // factory settings (recording is no setting)
                for (Map.Entry<Integer, String> e : DEFAULTS.entrySet()) if (e.getKey() != 2001) set(e.getKey(), e.getValue());
                passphrase = "12345678";
                return answer(cmd, 0);
            case 3012:
                if (carMoving) return answer(cmd, -254);
                return answer(cmd, 0, "<String>" + ssid + "</String>\n<String1>" + model + "</String1>\n<String2>" + version
                        + "</String2>\n<String3>SN000001</String3>\n<String4>MCU-1.0.0</String4>\n<String5>HW-1.0</String5>\n");
            case 3013: // install the uploaded firmware
                if (uploaded == null) return answer(cmd, -1);
                installedName = uploadedName;
                uploaded = null;
                uploadedName = null;
                return answer(cmd, 0);
            case 3014: {
                StringBuilder pairs = new StringBuilder();
                for (Map.Entry<Integer, String> e : menu.entrySet()) {
                    pairs.append("<Cmd>").append(e.getKey()).append("</Cmd>\n<Status>").append(e.getValue()).append("</Status>\n");
                }
                return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n" + pairs + "</Function>\n";
            }
            case 3015:
                return sdCard ? card.listXml() : "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n</LIST>\n";
            case 3016:
                return answer(cmd, carMoving ? -254 : 0);
            case 3017: {
                long total = sdCard ? 32L * 1024 * 1024 * 1024 : 0;
                return answer(cmd, 0, value(sdCard ? total - card.used() : 0) + "<Value1>" + total + "</Value1>\n");
            }
            case 3018:
            case 3021:
                return answer(cmd, 0);
            case 3024: // 0 no card, 1 card, 3024 card to format
                return answer(cmd, 0, value(!sdCard ? 0 : needsFormat ? 3024 : 1));
            case 3029:
                return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<List>\n<SSID>" + ssid + "</SSID>\n<PASSPHRASE>"
                        + passphrase + "</PASSPHRASE>\n</List>\n";
            case 3035: // the connect check: Value 1 while recording
                return carMoving ? answer(cmd, -254) : answer(cmd, 0, value(isRecording() ? 1 : 0));
            case 4003:
                return answer(cmd, sdCard && str != null && card.delete(str) ? 0 : -1);
            case 8072: { // event recording: a locked clip, status 1 at its start, 2 at its end
                if (!sdCard) return answer(cmd, -1);
                long until = eventUntil = System.currentTimeMillis() + EVENT_CLIP_MS;
                card.video(SdCard.EVENT, "REC_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_EVT.MP4");
                push(1, null);
                pusher.schedule(() -> endEvent(until), EVENT_CLIP_MS, TimeUnit.MILLISECONDS);
                return answer(cmd, 0);
            }
            case 8073:
                return answer(cmd, 0, value(isEventRecording() ? 1 : 0));
            case 8074:
                return answer(cmd, 0, value(cameraReady ? 1 : 0));
            case 8075: // live picture: first line and height
                return answer(cmd, 0, value(0) + "<Value1>720</Value1>\n");
            default:
                return answer(cmd, -1);
        }
    }

    /** The clip that was to end at {@code until} ends, unless a later clip or a reset took its place. */
    private synchronized void endEvent(long until) {
        if (until != eventUntil) return;
        eventUntil = 0;
        push(2, null);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = Http.query(ex.getRequestURI().getRawQuery());
        String cmd = q.get("cmd");
        if ("POST".equals(ex.getRequestMethod())) {
            Object[] file = Http.multipartFile(ex, "fileupload");
            synchronized (this) {
                if (file != null) {
                    uploadedName = (String) file[0];
                    uploaded = (byte[]) file[1];
                }
            }
            xml(ex, answer(0, file != null ? 0 : -1));
        } else if (path.equals("/") || path.isEmpty()) {
            if (cmd == null) Http.notFound(ex);
            else xml(ex, command(cmd, q.get("par"), q.get("str")));
        } else if ("8078".equals(cmd)) {
            boolean repaired;
            synchronized (this) {
                repaired = sdCard && card.repair(path);
            }
            xml(ex, answer(8078, repaired ? 0 : -21));
        } else {
            File f;
            synchronized (this) {
                f = sdCard ? card.find(path) : null;
                if (f != null && "4001".equals(cmd) && card.isDamaged(path)) f = null;
            }
            if (f == null) Http.notFound(ex);
            else if ("4001".equals(cmd)) Http.send(ex, 200, "image/jpeg", Http.jpeg(160, 90, SdCard.colour(path)));
            else if (cmd == null) Http.sendFile(ex, f, Http.type(f.getName()));
            else xml(ex, answer(Integer.parseInt(cmd), -1));
        }
    }

    private static void xml(HttpExchange ex, String body) throws IOException {
        Http.send(ex, 200, "text/xml; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** The live view: a few JPEG frames of the current view's colour, a tenth of a second apart. */
    private void live(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=frame");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        for (int i = 0; i < 10; i++) {
            byte[] frame = Http.jpeg(320, 180, "7".equals(get(3028)) ? 0x3070B0 : 0x70B030);
            Http.write(out, "--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + frame.length + "\r\n\r\n");
            out.write(frame);
            Http.write(out, "\r\n");
            out.flush();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    // ---- command socket ----

    private void accept() {
        ServerSocket server = socketServer;
        while (server != null && !server.isClosed()) {
            try {
                clients.add(server.accept());
            } catch (IOException e) {
                return;
            }
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    /** Runs the camera alone: {@code [httpPort livePort socketPort [cardFolder]]}, default 8080 8192 3333. */
    public static void main(String[] args) throws IOException {
        int[] p = {8080, 8192, 3333};
        for (int i = 0; i < 3 && i < args.length; i++) p[i] = Integer.parseInt(args[i]);
        DashCam cam = new DashCam(p[0], p[1], p[2], args.length > 3 ? new File(args[3]) : null).start();
        System.out.println("dash camera stand-in on 127.0.0.1: http " + cam.httpPort() + ", live " + cam.livePort()
                + ", command socket " + cam.socketPort() + ", card " + cam.folder());
        System.out.println("point the app at it: -Dcamera.host=127.0.0.1 -Dcamera.http.port=" + cam.httpPort()
                + " -Dcamera.live.port=" + cam.livePort() + " -Dcamera.socket.port=" + cam.socketPort());
        Runtime.getRuntime().addShutdownHook(new Thread(cam::stop));
    }
}
