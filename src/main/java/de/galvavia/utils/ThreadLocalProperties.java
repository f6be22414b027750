/*
 * Keeps one WefuseProperties per thread: get returns what the calling thread last passed to set,
 * or null before any set.
 */
package de.galvavia.utils;

/**
 * Thread-local holder for properties.
 */
public class ThreadLocalProperties {

    private static ThreadLocal<WefuseProperties> tLocal = new ThreadLocal<WefuseProperties>();

    public static void set(WefuseProperties properties) {
        tLocal.set(properties);
    }

    public static WefuseProperties get() {
        return tLocal.get();
    }
}
