/*
 * Supplies new PerfTimer instances, each started when it is created.
 */
package perf;

public class TimerFactory {
    public PerfTimer createTimer() {
        return new PerfTimer();
    }
}
