/*
 * Builds the single HTTP client used for the camera and gives out its addresses. The first
 * getInstance call reads the host and port settings and builds a Retrofit instance on an OkHttp
 * client, with a 5 s connect and 10 s read timeout. API interfaces then come from create, and the
 * URL helpers give the live view and socket endpoints from the same settings.
 */
package com.net.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * The camera's HTTP client, and the one place that knows where the camera is. The host is a
 * setting: the system property {@code camera.host} (default the camera's own address on its Wi-Fi),
 * with {@code camera.http.port} (default 80), {@code camera.live.port} for the live view (default
 * 8192) and {@code camera.socket.port} for the command socket (default 3333). The setting is read
 * when the client is first made.
 */
public class RetrofitManager {
    /**
     * This is created lazily under the class lock in getInstance, and never replaced. A later
     * change to the system properties has no effect on an instance that already exists.
     */
    private static RetrofitManager instance;

    /**
     * Field initialisers run before the constructor body, so getBaseUrl inside the constructor
     * already sees these values.
     */
    private final String host = System.getProperty("camera.host", "192.168.1.254");
    private final int httpPort = Integer.getInteger("camera.http.port", 80);
    private final int livePort = Integer.getInteger("camera.live.port", 8192);
    private final int socketPort = Integer.getInteger("camera.socket.port", 3333);
    private final Retrofit retrofit;

    private RetrofitManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        // Retrofit asks converters in the order they were added. Scalars therefore handle String
        // and primitive bodies, and everything else goes to the non-strict Simple XML parser,
        // which skips unknown elements.
        retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(SimpleXmlConverterFactory.createNonStrict())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static synchronized RetrofitManager getInstance() {
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }

    /** The camera's bare host name or address. */
    public String getHost() {
        return host;
    }

    /** The camera's host with its HTTP port where that is not the default one. */
    public String getAddress() {
        // Port 80 is left out of the address: port 8080 gives "host:8080", while port 80 gives
        // just the host.
        return httpPort == 80 ? host : host + ":" + httpPort;
    }

    public String getBaseUrl() {
        return "http://" + getAddress() + "/";
    }

    /** The camera's live-view stream. */
    public String getLiveUrl() {
        // The live URL always carries its port and has no trailing '/', unlike getBaseUrl.
        return "http://" + host + ":" + livePort;
    }

    /** The command socket's port. */
    public int getSocketPort() {
        return socketPort;
    }

    /**
     * Each call builds a new proxy, but every proxy shares the one client and base URL.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
