/*
 * A client for the camera's command socket. setAddress and setListener come first. connect then
 * opens the TCP connection and starts CmdChannel's reader. The reader calls readMessage again and
 * again, and each call returns one complete Function document until the stream ends. connect and
 * close hold the object lock, while readMessage reads the current reader without it.
 */
package com.zalvenix.i9211tmci.socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The camera's command socket: a TCP connection on which the camera pushes its status documents,
 * each one {@code <Function>...</Function>}.
 */
public class CmdSocket extends CmdChannel {
    private static final String END = "</Function>";
    private String host;
    private int port;
    private Socket socket;
    private Reader reader;

    public void setAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void setListener(MessageListener messageListener) {
        listener = messageListener;
    }

    public synchronized boolean connect() {
        // Any earlier connection is closed first, so calling connect twice never leaves two
        // sockets open.
        close();
        try {
            Socket s = new Socket();
            // The connect attempt times out after 5000 ms. On a timeout or a refused connection,
            // the method returns false and the fields keep their values from after the close
            // above.
            s.connect(new InetSocketAddress(host, port), 5000);
            InputStream in = s.getInputStream();
            // The fields are set only once the connection and its stream exist, so a failed
            // attempt leaves no half-open socket stored.
            socket = s;
            reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            startReader();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized void close() {
        if (socket != null) {
            try {
                // Closing the socket also closes its stream, so a readMessage call blocked on the
                // old reader ends with an IOException and returns null.
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    /** One status document a call, or null when the camera closed the socket. */
    @Override
    protected String readMessage() {
        Reader r = reader;
        if (r == null) return null;
        StringBuilder msg = new StringBuilder();
        try {
            int c;
            while ((c = r.read()) != -1) {
                msg.append((char) c);
                // The end marker is only checked when a '>' arrives, so the cost of the search is
                // paid once per tag. For example, "<Function><Cmd>1</Cmd></Function>\n" ends at
                // the final '>', and the trailing newline is read as the start of the next message
                // and then trimmed away.
                if (c == '>' && msg.lastIndexOf(END) == msg.length() - END.length()) {
                    return msg.toString().trim();
                }
            }
        } catch (IOException ignored) {
        }
        // The end of the stream and read errors both give null. A partial message that was already
        // read is dropped.
        return null;
    }
}
