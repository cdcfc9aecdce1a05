package org.videolan.libvlc;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for libVLC's MediaPlayer, a renderer whose native code can't run here. play() opens the
 * media's location (an HTTP URL, such as the camera's live port, or a file) on a thread of its own
 * and reads it without decoding; the events come to the listener on the main thread as the stream
 * answers: Playing once it is open, Buffering 100 with its first bytes (when a plain frame of one
 * colour is drawn), EndReached when it ends, EncounteredError when it can't be opened or fails,
 * either followed by Stopped (its input is over), and Stopped on stop() unless stopped already.
 */
public class MediaPlayer {

    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int FRAME_COLOR = Color.DKGRAY;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final VLCVout vout = new VLCVout();
    private EventListener listener;
    private Media media;
    private Session session;
    private static final int NOTHING_SPECIAL = 0;
    private int state = NOTHING_SPECIAL;

    /**
     * The LibVLC and its options are ignored here, unlike libVLC, whose native player is built
     * from that instance.
     */
    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public Media getMedia() {
        return media;
    }

    public synchronized void play() {
        if (media == null || session != null) {
            return;
        }
        state = Event.Opening;
        session = new Session(media.location);
        Thread thread = new Thread(session, "libvlc-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    /** Closes the stream; Stopped is sent unless the player is stopped already. */
    public synchronized void stop() {
        if (session != null) {
            session.close();
            session = null;
        }
        if (state != Event.Stopped) {
            state = Event.Stopped;
            post(null, Event.Stopped, 0);
        }
    }

    /** Nothing native is held: the stream is closed as stop() closes it, and nothing else is freed. */
    public synchronized void release() {
        if (session != null) {
            session.close();
            session = null;
        }
    }

    private synchronized boolean isCurrent(Session s) {
        return s == session;
    }

    /** Sends an event of the given session (null: of the player itself) to the listener. */
    private void post(final Session from, final int type, final float value) {
        final boolean ended = type == Event.EndReached || type == Event.EncounteredError;
        mainHandler.post(() -> {
            synchronized (MediaPlayer.this) {
                if (from != null && from != session) {
                    return;
                }
                if (ended) {
                    session = null;
                }
                if (type != Event.Buffering) {
                    state = ended ? Event.Stopped : type;
                }
            }
            if (type == Event.Buffering && value >= 100f) {
                vout.drawFrame();
            }
            if (listener != null) {
                listener.onEvent(new Event(type, value));
                if (ended) {
                    listener.onEvent(new Event(Event.Stopped, 0));
                }
            }
        });
    }

    /** One opening of the media: reads it to its end unless closed first. */
    private class Session implements Runnable {
        private final String location;
        private volatile boolean closed;
        private volatile URLConnection connection;
        private volatile InputStream in;

        Session(String location) {
            this.location = location;
        }

        @Override
        public void run() {
            try {
                in = open();
                post(this, Event.Playing, 0);
                byte[] buffer = new byte[8192];
                boolean first = true;
                while (in.read(buffer) != -1) {
                    if (first) {
                        post(this, Event.Buffering, 100f);
                        first = false;
                    }
                }
                post(this, Event.EndReached, 0);
            } catch (IOException | RuntimeException e) {
                if (!closed && isCurrent(this)) {
                    post(this, Event.EncounteredError, 0);
                }
            } finally {
                close();
            }
        }

        private InputStream open() throws IOException {
            if (!location.contains("://") || location.startsWith("file://")) {
                return new FileInputStream(location.replaceFirst("^file://", ""));
            }
            URLConnection c = new URL(location).openConnection();
            connection = c;
            c.setConnectTimeout(CONNECT_TIMEOUT_MS);
            if (c instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) c).getResponseCode();
                if (code < 200 || code > 299) {
                    throw new IOException("HTTP " + code + " from " + location);
                }
            }
            return c.getInputStream();
        }

        void close() {
            closed = true;
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
                // already closed
            }
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

    /** The video output: the SurfaceView a frame is drawn in. */
    private static class VLCVout implements IVLCVout {
        private SurfaceView view;
        private Drawable background;
        private final List<Callback> callbacks = new ArrayList<>();
        private boolean attached;
        private boolean drawn;

        @Override
        public void setVideoView(SurfaceView videoSurfaceView) {
            view = videoSurfaceView;
        }

        @Override
        public void addCallback(Callback callback) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void attachViews() {
            attached = true;
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onSurfacesCreated(this);
            }
        }

        @Override
        public void detachViews() {
            if (!attached) {
                return;
            }
            attached = false;
            if (drawn) {
                view.setBackground(background);
                drawn = false;
            }
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onSurfacesDestroyed(this);
            }
        }

        /** Nothing is decoded: the frame is the view filled with one colour. */
        void drawFrame() {
            if (attached && view != null && !drawn) {
                background = view.getBackground();
                view.setBackgroundColor(FRAME_COLOR);
                drawn = true;
            }
        }
    }

    /** A player event: its type, and the buffering percent or position where it has one. */
    public static class Event extends VLCEvent {
        public static final int Opening = 0x102;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int PositionChanged = 0x10c;

        protected Event(int type, float value) {
            super(type, value);
        }

        public float getBuffering() {
            return argf1;
        }

        public float getPositionChanged() {
            return argf1;
        }
    }

    public interface EventListener {
        void onEvent(VLCEvent event);
    }
}
