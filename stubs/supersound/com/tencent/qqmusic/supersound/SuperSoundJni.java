/*
 * Stand-in for com.tencent.qqmusic.supersound.SuperSoundJni, the JNI entry of the SuperSound SDK
 * (native library not available). It reads the recommended effects from the SDK's resource
 * folder (recommenddisplay/recommenddisplay.json, a JSON array of items) and hands out effect
 * instances; it does not process audio.
 */
package com.tencent.qqmusic.supersound;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class SuperSoundJni {
    private static String resourcePath;
    private static boolean inited;
    private static long nextInstance = 1;

    private SuperSoundJni() {
    }

    public static void ralderix_register_func() {
    }

    /** 0 when the folder exists, -1 otherwise. */
    public static int ralderix_init_path(String path, String writablePath) {
        resourcePath = path;
        return path != null && new File(path).isDirectory() ? 0 : -1;
    }

    public static int ralderix_init(int version) {
        inited = resourcePath != null;
        return inited ? 0 : -1;
    }

    public static SSRecommendItem[] ralderix_get_recommend_item_list() {
        if (!inited) {
            return null;
        }
        File file = new File(resourcePath, "recommenddisplay" + File.separator + "recommenddisplay.json");
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            SSRecommendItem[] items = new SSRecommendItem[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                SSRecommendItem item = new SSRecommendItem();
                item.id = obj.optInt("id");
                item.name = obj.optString("name");
                item.description = obj.optString("description");
                item.type = obj.optInt("type");
                item.showIcon = obj.optBoolean("showIcon");
                item.shareImageLink = obj.optString("shareImageLink");
                items[i] = item;
            }
            return items;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A high-resolution effect instance for the given input; outSampleRate[0] gets the output
     * rate (the input rate). 0 when the model file is missing.
     */
    public static synchronized long ralderix_hrs_create_inst(int inputSampleRate, int channels, int mode, int type,
                                                             String modelPath, String aiLibPath, String irFilePath,
                                                             float gain, int[] outSampleRate) {
        if (modelPath == null || !new File(modelPath).exists()) {
            return 0;
        }
        if (outSampleRate != null && outSampleRate.length > 0) {
            outSampleRate[0] = inputSampleRate;
        }
        return nextInstance++;
    }
}
