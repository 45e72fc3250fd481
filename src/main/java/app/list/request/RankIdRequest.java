/*
 * List request carrying one long rank id, which defaults to 0.
 */
package app.list.request;

public class RankIdRequest extends ListRequest {
    private long rankId;

    public long getRankId() {
        return rankId;
    }

    public void setRankId(long rankId) {
        this.rankId = rankId;
    }
}
