package compat;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;

/**
 * The activity in front, from the usage-stats events (needs the usage access permission). Null
 * until one is known.
 */
public class TopComponentHelper {

    /**
     * Events of this last stretch are read on each poll.
     */
    private static final long QUERY_WINDOW_MS = 10_000L;

    private static volatile ComponentName lastTop;

    public static ComponentName getTopComponent(Context context) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null) {
            return lastTop;
        }
        long now = System.currentTimeMillis();
        UsageEvents events;
        try {
            events = manager.queryEvents(now - QUERY_WINDOW_MS, now);
        } catch (Exception e) {
            return lastTop;
        }
        if (events == null) {
            return lastTop;
        }
        ComponentName top = null;
        long topTime = 0;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND
                    && event.getPackageName() != null && event.getClassName() != null
                    && event.getTimeStamp() >= topTime) {
                top = new ComponentName(event.getPackageName(), event.getClassName());
                topTime = event.getTimeStamp();
            }
        }
        if (top != null) {
            lastTop = top;
        }
        return lastTop;
    }

    private TopComponentHelper() {}
}
