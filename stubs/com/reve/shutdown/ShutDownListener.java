/*
 * Stand-in for the outside shutdown library (not served by any registry): a listener told when
 * the process is asked to stop.
 */
package com.reve.shutdown;

public interface ShutDownListener {
    void shutDown();
}
