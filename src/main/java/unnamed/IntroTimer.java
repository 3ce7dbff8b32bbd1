package unnamed;

/**
 * Tells when a span of time has passed since it was started. A timer that is not running is never
 * due.
 */
public class IntroTimer {
    private long duration;
    private long startTime;
    private boolean running;

    public IntroTimer(long duration) {
        this.duration = duration;
    }

    public void start(long now) {
        this.startTime = now;
        this.running = true;
    }

    public boolean isDue(long now) {
        return this.running && now - this.startTime >= this.duration;
    }

    public void reset() {
        this.running = false;
    }
}
