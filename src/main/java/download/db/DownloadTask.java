/*
 * Row model for the changting_downloadtask table. Fields marked with DbColumn map to columns; the
 * others, such as speed, id, param, type and the tags, carry no column annotation. taskId is the
 * auto-increment primary key and chapterId is unique, so the table holds at most one task per
 * chapter. toString prints every field except createdTime and the two tags.
 */
package download.db;

import cn.zenrevik.changtingkit.core.play.download.DownloadType;
import cn.zenrevik.changtingkit.db.DbColumn;
import cn.zenrevik.changtingkit.db.DbTable;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;

@DbTable(name = "changting_downloadtask")
public class DownloadTask {
    public long createdTime;
    /**
     * The field is a float but its column is declared Int; it is notNull and starts at 0 from the
     * constructor.
     */
    @DbColumn(name = "filesize", notNull = true, type = DbColumn.Type.Int)
    public float fileSize;
    @DbColumn(name = "format", type = DbColumn.Type.Text)
    public String format;
    @DbColumn(name = "filepath", type = DbColumn.Type.Text)
    public String filePath;
    @DbColumn(name = "rate", type = DbColumn.Type.Text)
    public String rate;
    public int id;
    public Object param;
    @DbColumn(name = "progress", notNull = true, type = DbColumn.Type.Float)
    public float progress;
    @DbColumn(name = "download_url", type = DbColumn.Type.Text)
    public String downloadUrl;
    @DbColumn(name = "book_id", notNull = true, type = DbColumn.Type.Int)
    public long bookId;
    public String remoteTag;
    public String localTag;
    /**
     * Auto-increment primary key, so its value comes from the table rather than from this class.
     */
    @DbColumn(name = "task_id", autoIncrement = true, primaryKey = true, type = DbColumn.Type.Int)
    public long taskId;
    public float speed;
    /**
     * Enum kept in an Int column and marked notNull, yet the constructor leaves it null.
     */
    @DbColumn(name = "state", notNull = true, type = DbColumn.Type.Int)
    public DownloadState state;
    public DownloadType type;
    /**
     * Unique column, so two tasks with the same chapter id cannot both be stored.
     */
    @DbColumn(name = "chapter_id", type = DbColumn.Type.Int, unique = true)
    public long chapterId;
    @DbColumn(name = "res_path", type = DbColumn.Type.Text)
    public String resPath;

    /**
     * id starts at -1 rather than the default 0, and speed, size and progress start at zero.
     */
    public DownloadTask() {
        this.speed = 0.0f;
        this.fileSize = 0.0f;
        this.progress = 0.0f;
        this.id = -1;
        this.progress = 0.0f;
        this.speed = 0.0f;
    }

    @Override
    public String toString() {
        return "ChangTingDownloadTask{id=" + this.id + ", taskId=" + this.taskId + ", chapterId=" + this.chapterId + ", bookId=" + this.bookId + ", resPath='" + this.resPath + '\'' + ", downloadURL='" + this.downloadUrl + '\'' + ", filepath='" + this.filePath + '\'' + ", state=" + this.state + ", speed=" + this.speed + ", fileSize=" + this.fileSize + ", progress=" + this.progress + ", format='" + this.format + '\'' + ", rate='" + this.rate + '\'' + ", param=" + this.param + ", type=" + this.type + '}';
    }
}
