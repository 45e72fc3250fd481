package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * A log saved to a file by LogFileManager; LogSender reads the file back and sends it.
 */
public class OfflineServiceLevelLog extends ServiceLevelLog {
    private final String filePath;

    public OfflineServiceLevelLog(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public String getContent() {
        return "";
    }
}
