/*
 * Answers two network questions: what kind of connection the phone has right now, and how large a
 * remote file is. The type codes are 0, 1 and 4, not consecutive numbers, so callers should
 * compare against the constants.
 */
package com.zalvenix.i9211tmci.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_WIFI = 4;

    /** 0: no network, 4: the phone is on Wi-Fi, 1: on another network (mobile data). */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Every connected type other than Wi-Fi, ethernet or VPN included, is reported as
        // NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /** The size the server gives for the file (Content-Length), 0 when it gives none. */
    public static long getRemoteContentLength(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Reading the header makes the request on the calling thread, so Android requires a
            // background thread here. Only the headers are read, never the body.
            long length = conn.getContentLengthLong();
            // A missing or unreadable Content-Length comes back as -1 and is turned into 0, so 0
            // can mean an empty file or an unknown size.
            return Math.max(length, 0);
        } catch (IOException e) {
            e.printStackTrace();
            // A malformed URL, a failed lookup or a refused connection all return 0 as well.
            return 0;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
