package listener;

/** A {@link RefreshListener} under the name the artist page uses: the scanner's onRefresh is its onListChanged. */
public interface ListRefreshListener extends RefreshListener {
    void onListChanged();

    default void onRefresh() {
        onListChanged();
    }
}
