package cn.zenrevik.base.log;

/**
 * The suggestion the user picked: the typed text, its 1-based position and how many there were.
 */
public class SuggestionLogInfo {
    public String keyword;
    public int position;
    public int total;

}
