/*
 * Wraps one process-wide CmdSocket and runs its connect and close calls on a single background
 * thread, so neither blocks the caller. Every new CmdSocketClient reuses the static socket and
 * resets its address to the host and port held in CameraService.ServiceHolder. setServer and
 * setListener configure the shared socket and return this for chaining.
 */
package com.zalvenix.i9211tmci.socket;

import android.util.Log;

import com.zalvenix.i9211tmci.h.CameraService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CmdSocketClient {

    private static CmdSocket client;
    /**
     * The executor is shared by all clients, so connect and close run one at a time in call order.
     * A close issued after connect runs only once connect has returned.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public CmdSocketClient() {
        if (client == null) {
            client = new CmdSocket();
        }
        if (client != null) {
            setServer(CameraService.ServiceHolder.host, CameraService.ServiceHolder.port);
        }
    }

    public CmdSocketClient setServer(String host, int port) {
        client.setAddress(host, port);
        return this;
    }

    public CmdSocketClient setListener(MessageListener listener) {
        client.setListener(listener);
        return this;
    }

    public void connect() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (client != null) {
                    // The result of connect is only logged; callers learn nothing of a failure.
                    if (client.connect()) {
                        Log.i("CmdSocketClient", "run: Connecting socket succeed");
                    } else {
                        Log.i("CmdSocketClient", "run: Connecting socket failed");
                    }
                }
            }
        });
    }

    /** Closes the socket (on the same thread as connect), which ends its reader. */
    public void close() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (client != null) {
                    client.close();
                }
            }
        });
    }
}
