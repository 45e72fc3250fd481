package command;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The playback commands that a voice search may carry instead of a keyword ("下一首", "暂停", ...);
 * the app answers them itself, so they are never searched.
 */
public class PresetCommandChecker {
    private static final Set<String> COMMANDS = new HashSet<>(Arrays.asList(
            "播放", "暂停", "继续播放", "停止播放", "上一首", "下一首", "单曲循环", "顺序播放", "随机播放"));

    public static boolean isPresetCommand(String keyword) {
        return keyword != null && COMMANDS.contains(keyword.trim());
    }
}
