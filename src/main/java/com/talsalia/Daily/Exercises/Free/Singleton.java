package com.talsalia.Daily.Exercises.Free;

public final class Singleton {
    /**
     * The holder class is initialized on first access, creating the single instance lazily once.
     */
    static final class InstanceHolder {
        public static final Singleton instance;

        static {
            instance = new Singleton((byte) 0);
        }
    }

    private Singleton() {
        super();
    }

    /**
     * The byte argument only selects this constructor so the nested holder can build the instance.
     */
    Singleton(byte unused) {
        this();
    }
}
