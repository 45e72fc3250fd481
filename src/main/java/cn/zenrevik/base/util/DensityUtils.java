package cn.zenrevik.base.util;

import cn.zenrevik.base.log.LogHelper;

public class DensityUtils {

    /**
     * 将dip或dp值转换为px值 保证尺寸大小不变 dip(dp)：device independent pixels( 设备独立像素) 同一尺寸的显示的 像素点时不同的 这样为了适配保证不同分辨率尺寸一样
     */
    public static int dpToPx(float dpValue) {
        final float scale = DeviceUtils.density;
        // Adding 0.5 rounds positive results to the nearest pixel; at density 2.75, 10dp gives
        // 27.5, which rounds to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 将sp转换为px 保证文字大小不变
     * @param spValue SP Value
     * @return int
     */
    public static int spToPx(int spValue) {
        float sp2 = DeviceUtils.scaledDensity;

        LogHelper.info("sp2px", "DeviceUtils.SCALED_DENSITY--" + DeviceUtils.scaledDensity + "  scale" + sp2);
        // Zero or negative sizes are replaced with 18sp.
        if (spValue <= 0){
            spValue = 18;
        }
        return (int) (spValue * sp2 + 0.5f);
    }
}
