package com.talsalia.Daily.Exercises.Free;

/**
 * States and networks of an ad helper.
 */
public final class AdTypes {
    /**
     * Values 0 to 4 are states; 5 names a network.
     */
    public static final int NONE = 0;
    public static final int NOT_LOADED = 1;
    public static final int LOADING = 2;
    public static final int DISMISSED = 3;
    public static final int FAILED = 4;
    public static final int ADMOB = 5;
}
