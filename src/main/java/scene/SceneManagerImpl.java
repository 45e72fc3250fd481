/*
 * Keeps the search history in memory, newest first, and saves it under one preferences key as
 * keywords joined by line breaks. loadSearchHistory rebuilds the list from that string.
 * addSearchHistory moves a keyword to the front and saves, and getSearchHistory returns a copy.
 * All three are synchronized on the instance.
 */
package scene;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prefs.PreferenceHelper;

/**
 * Keeps the last 10 distinct search keywords in the preferences, one a line.
 */
public class SceneManagerImpl implements SceneManager {
    private static final String KEY = "search_history";
    private static final int MAX = 10;
    private final List<String> history = new ArrayList<>();

    @Override
    public synchronized void addSearchHistory(String keyword) {
        if (TextUtils.isEmpty(keyword) || keyword.trim().isEmpty()) {
            return;
        }
        // Line breaks would split an entry when the history is saved, so they become spaces. For
        // example, "a\nb" is kept as "a b".
        String k = keyword.trim().replace('\n', ' ');
        // Removing an equal keyword first moves a repeat to the front instead of storing it twice.
        history.remove(k);
        history.add(0, k);
        // Drops entries from the end, so the oldest ones go once there are more than 10.
        while (history.size() > MAX) {
            history.remove(history.size() - 1);
        }
        PreferenceHelper.putString("appconfig", KEY, TextUtils.join("\n", history), false);
    }

    @Override
    public synchronized void loadSearchHistory() {
        history.clear();
        String stored = PreferenceHelper.getString("appconfig", KEY, "");
        if (!TextUtils.isEmpty(stored)) {
            history.addAll(Arrays.asList(stored.split("\n")));
        }
    }

    @Override
    public synchronized List<String> getSearchHistory() {
        return new ArrayList<>(history);
    }
}
