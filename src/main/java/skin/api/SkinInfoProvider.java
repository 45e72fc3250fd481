/*
 * Read-only view of a skin's name, version, id and paths.
 */
package skin.api;

public interface SkinInfoProvider {
    String getName();
    int getVersionCode();
    int getSkinId();
    String getPath();
    String getThumbnailPath();
}
