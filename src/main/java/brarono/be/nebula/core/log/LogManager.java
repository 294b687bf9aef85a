/*
 * Buffers analytics events in a static JSON array and posts them through LogRequest. A post
 * happens when the buffer reaches a batch size, or on a repeating timer that the first addEvent
 * call starts. Both paths hold the LogManager class lock, so a flush and an append never
 * interleave.
 */
package brarono.be.nebula.core.log;

import brarono.be.nebula.core.util.SettingsManager;
import brarono.be.nebula.data.log.LogEvent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class LogManager
{
    private static JSONArray mEvents = new JSONArray();
    private static Timer mTimer = null;

    public static synchronized void addEvent(LogEvent event)
    {
        // The timer's first delay and its period both come from analyticsFlushPeriod, which
        // defaults to 300000 ms, five minutes.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run()
                {
                    synchronized (LogManager.class) {
                    if (mEvents != null && mEvents.length() > 0) {
                        new LogRequest()
                            .events(mEvents)
                            .execute();

                        mEvents = new JSONArray();
                    }
                    }
                }
            }, SettingsManager.getInteger("analyticsFlushPeriod", 5 * 60 * 1000), SettingsManager.getInteger("analyticsFlushPeriod", 5 * 60 * 1000));
        }

        mEvents.put(event.toJson());

        // A negative analyticsPostBatchSize turns off size-triggered posting and leaves only the
        // timer.
        if (mEvents.length() >= SettingsManager.getInteger("analyticsPostBatchSize", 50) && SettingsManager.getInteger("analyticsPostBatchSize", 50) >= 0) {
            new LogRequest()
                .events(mEvents)
                .execute();

            // Assigning a fresh array rather than clearing this one leaves the sent array
            // untouched for the request that holds it.
            mEvents = new JSONArray();
        }
    }
}
