/*
 * Thin wrappers that read dimension resources through a context's resources.
 */
package cn.zenrevik.base.util;

import android.content.Context;

public class DimensionUtils
{
  /**
   * Only this variant checks the context, returning 0 for null; the other two need a non-null
   * context.
   */
  public static float getDimension2(Context content, int resId)
  {
    if (content == null) {
      return 0.0F;
    }

    return content.getResources().getDimension(resId);
  }

  public static int getDimensionPixelOffset2(Context content, int resId)
  {
    return content.getResources().getDimensionPixelOffset(resId);
  }

  public static int getDimensionPixelSize2(Context content, int resId)
  {
    return content.getResources().getDimensionPixelSize(resId);
  }
}
