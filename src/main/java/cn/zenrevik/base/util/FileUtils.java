/*
 * String helpers that pull a bare name out of a path, plus a resolver that maps a content uri
 * served by a FileProvider back to its file. The resolver scans installed packages for a provider
 * whose authority equals the uri's, then calls FileProvider's private path strategy by reflection
 * to get the file.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.zenrevik.base.log.AppLog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class FileUtils extends FileChecker
{
  /**
   * Keeps the last path segment, drops its extension and any prefix up to a colon:
   * "/x/local:song.mp3" gives segment "local:song.mp3", then "local:song", then "song". A path
   * whose only separator is at index 0, or ends in a separator, or has none, is returned
   * unchanged.
   */
  public static String getFileName(String fullPath)
  {
    if (TextUtils.isEmpty(fullPath)) {
      return "";
    }

    String retString = fullPath;
    int separatedPos = retString.lastIndexOf(File.separator);
    if ((separatedPos > 0) && (separatedPos != retString.length() - 1))
    {
      retString = fullPath.substring(separatedPos + 1, fullPath.length());
      retString = stripExtension(retString);
      separatedPos = retString.indexOf(":");

      if ((separatedPos > 0) && (separatedPos < retString.length() - 1)) {
        retString = retString.substring(separatedPos + 1);
      }
    }

    return retString;
  }

  /**
   * Cuts at the last dot, so "a.b.mp3" gives "a.b"; a string without a dot gives "" rather than
   * itself.
   */
  public static String stripExtension(String str) {
    if (TextUtils.isEmpty(str)) {
      return "";
    }

    int lastDot = str.lastIndexOf(".");
    return lastDot != -1 ? str.substring(0, lastDot) : "";
  }

  // Resolves a FileProvider content uri to a file path through the provider's private path strategy.
  public static String getProviderFilePath(Context context, Uri uri)
  {
    // A null context, null uri or uri without authority returns null without scanning packages.
    if ((context != null) && (uri != null) && (!TextUtils.isEmpty(uri.getAuthority()))) {
      try
      {
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(8);

        if (installedPackages != null) {
          String str = FileProvider.class.getName();
          for (PackageInfo packageInfo : installedPackages)
          {
            ProviderInfo[] providers = packageInfo.providers;

            if (providers != null) {
              for (ProviderInfo provider : providers) {
                // On an authority match the inner loop stops after one attempt; later packages are
                // still scanned until a path is returned.
                if (uri.getAuthority().equals(provider.authority))
                {
                  // Providers with this authority but another class name are not resolved.
                  if (provider.name.equalsIgnoreCase(str))
                    try
                    {
                      // getPathStrategy is invoked with a null receiver because it is static.
                      Method pathStrategyMethod = FileProvider.class.getDeclaredMethod("getPathStrategy", new Class[] { Context.class, String.class });

                      pathStrategyMethod.setAccessible(true);
                      Object pathStrategyObj = pathStrategyMethod.invoke(null, new Object[] { context, uri.getAuthority() });

                      if (pathStrategyObj != null) {
                        // Loads the nested PathStrategy type by its binary name with $, then asks
                        // it to map the uri; a non-File result falls through to the null return.
                        Method getFileForUriMethod = Class.forName(FileProvider.class.getName() + "$PathStrategy").getDeclaredMethod("getFileForUri", new Class[] { Uri.class });

                        getFileForUriMethod.setAccessible(true);
                        Object fileObj = getFileForUriMethod.invoke(pathStrategyObj, new Object[] { uri });

                        if ((fileObj instanceof File)) {
                          return ((File)fileObj).getAbsolutePath();
                        }
                      }
                    } catch (Exception e) {
                      AppLog.logErrorWithThrowable("KwFileUtil", " m:getProviderPathUri ", e);
                    }
                  break;
                }
              }
            }
          }
        }
      } catch (Exception e) {
        AppLog.logErrorWithThrowable("KwFileUtil", " m:getProviderPathUri ", e);
      }
    }
    return null;
  }
}
