/*
 * A programme guide entry whose progress is measured against the device clock.
 */
package app.models;

public class EpgEntry {
    public String title;
    public String description;
    // Epoch seconds.
    public long start;
    public long end;

    // Percent elapsed: below 0 before the start, 100 or more after the end.
    public float getProgress() {
        if (end <= start) {
            return 0;
        }
        long now = System.currentTimeMillis() / 1000L;
        // Example: start 1000, end 2000 and now 1500 give 50. A slot that is empty or reversed
        // returns 0 above.
        return (now - start) * 100f / (end - start);
    }
}
