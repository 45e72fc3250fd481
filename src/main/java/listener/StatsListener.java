/*
 * Has one callback that carries a type, a success flag, start and end longs, and a count.
 */
package listener;

import listenerbase.MusicDataListener;

/**
 * Interface for statistics-related events
 */
public interface StatsListener extends MusicDataListener {
    void onStatsUpdated(int type, boolean success, long start, long end, int count);
}
