/*
 * Pairs an integer code with an arbitrary payload; the no-argument constructor leaves code 0 and
 * data null.
 */
package com.zalvenix.i9211tmci.event;

public class Event {
    private int code;
    private Object data;

    public Event(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public Event() {
    }

    public int getCode() {

        return code;
    }

    public Object getData() {
        return data;
    }

}
