/*
 * Reads a whole asset file into a string decoded as UTF-8.
 */
package cn.zenrevik.base.util;

import android.content.Context;

import cn.zenrevik.base.log.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtils
{
  /**
   * Returns null when the asset cannot be opened or a read fails; errors are logged, never thrown.
   */
  public static String readAssetText(Context context, String assetPath)
  {
    AppLog.logInfo("AssetUtils", "start read file");

    String appIcon = null;
    InputStream fis = null;
    try {
      fis = context.getAssets().open(assetPath);
    } catch (IOException e) {
      AppLog.logException("AssetUtils", e);
    }
    if (fis != null) {
      // Copies in 512-byte chunks until read returns -1 at end of stream, so an asset of any size
      // is read whole.
      byte[] buf = new byte[512];
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      try {
        int len = -1;
        while ((len = fis.read(buf)) != -1)
          bos.write(buf, 0, len);
        appIcon = bos.toString("utf-8");
      } catch (IOException e) {
        AppLog.logException("AssetUtils", e);
      } finally {
        // Both streams are closed whether reading succeeded or not.
        try {
          bos.close();
          fis.close();
        } catch (IOException e) {
          AppLog.logException("AssetUtils", e);
        }
      }
    }

    return appIcon;
  }
}
