/*
 * Keeps a single instance in a nested holder class, created when the holder is first used; the
 * private constructor blocks other instances.
 */
package com.talsalia.Daily.Exercises.Free;

public final class Singleton {
    static final class InstanceHolder {
        public static final Singleton instance;

        static {
            instance = new Singleton();
        }
    }

    private Singleton() {
    }
}
