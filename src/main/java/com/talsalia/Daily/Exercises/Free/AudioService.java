package com.talsalia.Daily.Exercises.Free;

/**
 * Playback states that the audio broadcasts carry.
 */
public final class AudioService {
    /**
     * Paused is the only state these broadcasts can carry.
     */
    public enum PlaybackState {
        Paused
    }
}
