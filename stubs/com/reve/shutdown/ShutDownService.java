/*
 * Stand-in for the outside shutdown library (not served by any registry). On SIGTERM or SIGINT it
 * calls each registered listener's shutDown() from the signal's own thread, not from a JVM
 * shutdown hook, so a listener may call System.exit.
 */
package com.reve.shutdown;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sun.misc.Signal;

public class ShutDownService {
    private static ShutDownService instance;
    private final List<ShutDownListener> listeners = new CopyOnWriteArrayList<>();

    private ShutDownService() {
        Signal.handle(new Signal("TERM"), signal -> notifyListeners());
        Signal.handle(new Signal("INT"), signal -> notifyListeners());
    }

    public static synchronized ShutDownService getInstance() {
        if (instance == null) {
            instance = new ShutDownService();
        }
        return instance;
    }

    public void addShutDownListener(ShutDownListener listener) {
        listeners.add(listener);
    }

    private void notifyListeners() {
        listeners.forEach(ShutDownListener::shutDown);
    }
}
