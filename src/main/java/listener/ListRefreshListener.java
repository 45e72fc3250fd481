package listener;

import listenerbase.MusicDataListener;

public interface ListRefreshListener extends MusicDataListener {
    void onListChanged();
}
