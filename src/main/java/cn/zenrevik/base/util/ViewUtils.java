/*
 * Sets accessibility content descriptions on views, either from a string resource resolved through
 * the application instance or from given text, and silently ignores null views.
 */
package cn.zenrevik.base.util;

import android.view.View;

import cn.zenrevik.kwmusiccar.KwApp;

public class ViewUtils
{

    public static void logEvent(String eventID, String umengEventId)
    {
    }

    /**
     * 设置view的不可视化文本描述
     */
    public static void setDescriptionRes(View view, int strResId)
    {
        if (view == null)
        {
            return;
        }
        view.setContentDescription(KwApp.getInstance().getString(strResId));
    }

    public static void setDescription(View view, CharSequence desc)
    {
        if (view == null)
        {
            return;
        }
        view.setContentDescription(desc);
    }
}
