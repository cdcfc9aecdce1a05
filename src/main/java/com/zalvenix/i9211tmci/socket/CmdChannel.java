/*
 * Runs a background thread that keeps pulling messages from the subclass's readMessage and passes
 * each one to a listener. The loop stops when readMessage returns null or throws.
 */
package com.zalvenix.i9211tmci.socket;

import android.util.Log;

public abstract class CmdChannel {

    private boolean connected;
    private final Object lock = new Object();
    protected abstract String readMessage();

    /**
     * Static, so one listener is shared by every channel instance.
     */
    protected static MessageListener listener;
    public void startReader() {
        new Thread(new ReaderTask()).start();
    }
    class ReaderTask implements Runnable {
        @Override
        public void run() {
            try {
                while (true) {
                    String msg = readMessage();
                    // connected is set and lock is notified after every read, including the null
                    // that ends the loop.
                    connected = true;
                    synchronized (lock) {
                        lock.notify();
                    }
                    Log.e("CmdChannel", "run: msg = " + msg);
                    // The null is logged before the loop ends and is never passed to the listener.
                    if (msg == null) break;
                    if (listener != null) {
                        listener.onMessage(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("CmdChannel", "run: close");
            }
        }
    }

}
