/*
 * One shared TimeSource that reads wall-clock time from the system.
 */
package app.time;

public class SystemClock2 implements TimeSource {

    private static SystemClock2 INSTANCE;

    private SystemClock2() {

    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static SystemClock2 getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SystemClock2();
        }
        return INSTANCE;
    }

    @Override
    public long currentTimeMillis() {
        // Returns milliseconds since the Unix epoch; the value follows changes to the system
        // clock, so it can jump backward.
        return System.currentTimeMillis();
    }
}
