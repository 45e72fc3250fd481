package cn.zenrevik.base.log;

/**
 * The search tips a search came from, for the search log: where the tips came from, how many
 * there were and which one was taken.
 */
public class HomeRecommendPresenter {
    public String tipsOrigin;
    public int tipsCount;
    public int tipsPosition;
}
