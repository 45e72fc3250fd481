/*
 * Log entry whose content is the parent's content with extra info appended, and whose message
 * comes from the constructor.
 */
package app.pending;

import android.text.TextUtils;

import cn.zenrevik.base.log.sevicelevel.bean.LogBean;

public class LogEntry extends LogBean {
    private String message;
    private String extraInfo;

    public LogEntry(String message) {
        this.message = message;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Extra info is appended only when the parent content is non-empty and the extra begins with
     * "|": "A" plus "|x" gives "A|x", while "A" plus "x" gives "A". Empty parent content yields
     * "".
     */
    @Override
    public String getContent() {
        StringBuilder buff = null;
        String prefix = super.getContent();
        if (!TextUtils.isEmpty(prefix)) {
            buff = new StringBuilder(prefix);
            if (!TextUtils.isEmpty(extraInfo)) {
                String sep = "|";
                if (extraInfo.startsWith(sep)) {
                    buff.append(extraInfo);
                }
            }
        }
        return buff == null ? "" : buff.toString();
    }

    @Override
    public String getMessage() {
        return message;
    }
}
