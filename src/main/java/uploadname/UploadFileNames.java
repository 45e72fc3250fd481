package uploadname;

/**
 * The name an upload gets when none was set: its suffix and the time, with the file type as
 * extension.
 */
public final class UploadFileNames {
    private UploadFileNames() {
    }

    public static String build(String suffix, String fileType) {
        String name = (suffix == null || suffix.isEmpty() ? "upload" : suffix) + "_" + System.currentTimeMillis();
        return fileType == null || fileType.isEmpty() ? name + ".zip" : name + "." + fileType;
    }
}
