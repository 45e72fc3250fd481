package seekbar;

import cn.zenrevik.tingshu.view.SeekThumb;
import cn.zenrevik.tingshu.view.SkipTimeSeekBar;

/**
 * Drags on the skip-time bar: a thumb pressed and released, the drag's start and end, and the
 * intro (start) or outro (end) time it changed.
 */
public interface SkipTimeSeekBarListener {
    void onThumbPressed(SeekThumb thumb);

    void onThumbReleased(SeekThumb thumb);

    void onDragStart(SkipTimeSeekBar bar);

    void onDragEnd(SkipTimeSeekBar bar);

    void onStartChanged(SkipTimeSeekBar bar);

    void onEndChanged(SkipTimeSeekBar bar);
}
