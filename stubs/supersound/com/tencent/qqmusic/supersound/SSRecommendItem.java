/*
 * Stand-in for com.tencent.qqmusic.supersound.SSRecommendItem of the SuperSound SDK (not
 * available): one recommended sound effect as the SDK lists it.
 */
package com.tencent.qqmusic.supersound;

public class SSRecommendItem {
    public int id;
    public String name;
    public String description;
    public int type;
    public boolean showIcon;
    public String shareImageLink;
}
