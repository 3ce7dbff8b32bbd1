package com.nokia.mid.sound;

/**
 * Stand-in for the phone maker's sound API, which is not served by any registry. The phone's
 * speaker is a device: this sound makes no noise and only keeps its state, which reads 0
 * (playing) from play() until stop() and 1 (stopped) otherwise.
 */
public class Sound {
    public static final int FORMAT_TONE = 1;

    private int state = 1;

    /** A beep of the given frequency in Hz and length in milliseconds. */
    public Sound(int frequency, long duration) {
    }

    /** A tune in the given format. */
    public Sound(byte[] data, int format) {
    }

    public void play(int loops) {
        this.state = 0;
    }

    public void stop() {
        this.state = 1;
    }

    public int getState() {
        return this.state;
    }
}
