package permission;

/**
 * The answer to ActivityResultDispatcher.requestPermissions: every permission granted, or not.
 */
public interface PermissionCallback {
    void onSuccess(int requestCode);

    void onFail(int requestCode, String[] permissions, int[] grantResults);
}
