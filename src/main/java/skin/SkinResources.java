/*
 * Resolves app resource ids against an optional skin archive loaded as a separate Resources
 * object. Each lookup takes the app resource's entry name and looks up the same name and type
 * inside the skin package, returning the app's own value when the skin lacks it. installSkin sets
 * the skin resources and package name, and useDefaultSkin clears them, after which every getter
 * returns app values. The getters fall back to the application context when they run before
 * installSkin has supplied one.
 */
package skin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.kwmusiccar.KwApp;

public class SkinResources {
    private static final String TAG = "d";
    private Resources customResources;
    private Context context;
    private String skinPackageName;

    private Resources getAppResources() {
        return this.context.getResources();
    }

    private Resources getCustomResources() {
        return this.customResources;
    }

    public static boolean isSkinInvalid(Context context, String filePath) {
        // A missing or unparseable archive counts as invalid.
        return context.getPackageManager().getPackageArchiveInfo(filePath, 1) == null;
    }

    public int getColor2(int appResId) {
        if (this.context == null) {
            this.context = KwApp.getInstance().getApplicationContext();
        }
        // The app value is read first, so an id unknown to the app throws before the skin is
        // consulted.
        int color = getAppResources().getColor(appResId);
        if (getCustomResources() != null) {
            // getIdentifier returns 0 when the skin has no such name; getColor(0) then throws
            // NotFoundException, which falls back to the app color.
            int identifier = getCustomResources().getIdentifier(getAppResources().getResourceEntryName(appResId), "color", this.skinPackageName);
            try {
                return getCustomResources().getColor(identifier);
            } catch (Resources.NotFoundException unused) {
                return color;
            }
        }
        return color;
    }

    public int getDimenPixelOffset(int appResId) {
        if (this.context == null) {
            this.context = KwApp.getInstance().getApplicationContext();
        }
        Resources customResources = getCustomResources();
        Resources appResources = getAppResources();
        int dimensionPixelOffset = appResources.getDimensionPixelOffset(appResId);
        if (customResources != null) {
            int identifier = customResources.getIdentifier(appResources.getResourceEntryName(appResId), "dimen", this.skinPackageName);
            int i = dimensionPixelOffset;
            // A lookup failure in the skin keeps the app's pixel offset.
            try {
                i = customResources.getDimensionPixelOffset(identifier);
            } catch (NoSuchMethodError | Exception unused) {
            }
            return i;
        }
        return dimensionPixelOffset;
    }

    public Drawable getDrawable(int appResId) {
        if (this.context == null) {
            this.context = KwApp.getInstance().getApplicationContext();
        }
        Resources customResources = getCustomResources();
        Resources appResources = getAppResources();
        if (customResources != null) {
            String resourceEntryName = appResources.getResourceEntryName(appResId);
            int identifier = customResources.getIdentifier(resourceEntryName, "drawable", this.skinPackageName);
            try {
                // Below API 22 only the one-argument getDrawable exists; a null result or a caught
                // failure falls through to the app drawable.
                Drawable drawable = Build.VERSION.SDK_INT < 22 ? customResources.getDrawable(identifier) : customResources.getDrawable(identifier, null);
                if (drawable != null) {
                    return drawable;
                }
            } catch (NoSuchMethodError | Exception unused) {
            } catch (Throwable th) {
                appResources.getDrawable(appResId);
                throw th;
            }
            return appResources.getDrawable(appResId);
        }
        return appResources.getDrawable(appResId);
    }

    public Resources getResources() {
        Resources resources = this.customResources;
        // Returns the skin's Resources while a skin is loaded, otherwise the app's.
        return resources == null ? getAppResources() : resources;
    }

    /**
     * Reads the package name from the archive first; if the archive cannot be read, any previously
     * loaded skin stays active.
     */
    public void installSkin(Context context, String str) {
        this.context = context;
        PackageInfo packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(str, 1);
        if (packageArchiveInfo == null) {
            KwLog.logInfo(TAG, "skin info is null,installSkin skin cancel");
            return;
        }
        KwLog.logInfo(TAG, "installSkin: " + packageArchiveInfo.packageName);
        try {
            AssetManager assetManager = AssetManager.class.newInstance();
            // addAssetPath is reached by reflection; the new Resources shares the app's display
            // metrics and configuration, so qualifiers resolve as they do for the app.
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assetManager, str);
            Resources appResources = getAppResources();
            this.customResources = new Resources(assetManager, appResources.getDisplayMetrics(), appResources.getConfiguration());
            this.skinPackageName = packageArchiveInfo.packageName;
        } catch (Exception unused) {
            KwLog.logInfo(TAG, "skin install fail");
        }
    }

    public void useDefaultSkin() {
        KwLog.logInfo(TAG, "useDefaultSkinl");
        // skinPackageName is kept, but no lookup uses it while customResources is null.
        this.customResources = null;
    }
}
