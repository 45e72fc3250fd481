/*
 * Final ListRequest holding a list of song ids, exposed through a getter only.
 */
package app.list.request;

import java.util.List;

public final class SongIdListRequest extends ListRequest {
    private List<Long> songIds;

    public final List<Long> getSongIds() {
        return songIds;
    }
}
