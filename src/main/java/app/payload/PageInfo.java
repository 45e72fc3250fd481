/*
 * Serializes a page id and its sequence, begin and end values into nested JSON: id sits at the top
 * level and the rest sit under page.
 */
package app.payload;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class PageInfo {
    private int pageId = 0;
    private int sequence = 0;
    private int begin = 0;
    private int end = 0;
    @NonNull
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("id", this.pageId);
            JSONObject obj = new JSONObject();
            obj.put("sequence", this.sequence);
            obj.put("begin", this.begin);
            obj.put("end", this.end);
            result.put("page", obj);
        } catch (Exception dbg) {
        }
        // Errors are swallowed, so an object is always returned.
        return result;
    }
}
