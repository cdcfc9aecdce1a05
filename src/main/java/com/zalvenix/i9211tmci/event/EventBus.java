/*
 * Carries Event objects through one shared relay and lets a subscriber receive only the payloads
 * posted under one code with one payload class. post wraps a code and payload in an Event and
 * pushes it. observeEvent filters the stream by code and payload class, unwraps the data and casts
 * it. Being a publish relay, the bus gives subscribers only the events posted after they
 * subscribe.
 */
package com.zalvenix.i9211tmci.event;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class EventBus {
    private static volatile EventBus instance = null;

    /**
     * Double-checked locking on the volatile field builds the shared bus once; the public
     * constructor can still make separate buses.
     */
    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) instance = new EventBus();
            }
        }
        return instance;
    }

    private final com.jakewharton.rxrelay2.Relay<Object> bus;

    public EventBus() {
        // toSerialized lets accept be called from several threads. WifiStatusReceiver posts both
        // from its broadcast callback and from its executor thread.
        bus = com.jakewharton.rxrelay2.PublishRelay.create().toSerialized();
    }

    public void post(int code, Object obj) {
        Event event = new Event(code, obj);
        bus.accept(event);
    }

    public <T> Observable<T> observeEvent(final int code, final Class<T> type) {
        return bus.ofType(Event.class).filter(new Predicate<Event>() {
            @Override
            public boolean test(Event event) throws Exception {
                // isInstance drops a null payload or one of another class, so the later cast
                // cannot fail. For example, observeEvent(2751, Boolean.class) ignores post(2751,
                // context).
                return event.getCode() == code && type.isInstance(event.getData());
            }
        }).map(new Function<Event, Object>() {
            @Override
            public Object apply(Event event) throws Exception {
                return event.getData();
            }
        }).cast(type);
    }
}
