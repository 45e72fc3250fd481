/*
 * Singleton reporting a fixed build tag in lower and upper case and a fixed version code; the
 * private constructor leaves getInstance as the only way to obtain it.
 */
package cn.zenrevik.base.util;

public class VersionInfo
{
  private static final VersionInfo instance = new VersionInfo();

  public static VersionInfo getInstance()
  {
    return instance;
  }

  public String getBuildTag() {
    return "zpga201";
  }

  public String getBuildTagUpper() {
    return "ZPGA201";
  }

  private VersionInfo()
  {
  }

  public int getVersionCode()
  {
    return 20201;
  }
}
