package cn.zenrevik.base.log;

/**
 * Where a search was started: typed by the user, from history, a hot word or a suggestion.
 */
public enum SearchFrom {
    active, history, hotword, suggestion
}
