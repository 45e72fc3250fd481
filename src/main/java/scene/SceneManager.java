package scene;

import java.util.List;

/**
 * The search page's history of keywords, newest first.
 */
public interface SceneManager {
    void addSearchHistory(String keyword);

    void loadSearchHistory();

    List<String> getSearchHistory();
}
