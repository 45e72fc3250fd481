package imageloader;

import android.content.Context;

/** The blurred cover behind the upright player's controls. */
public class CoverTransformation extends BlurTransformation {

    public CoverTransformation(Context context, int radius) {
        super(context, radius);
    }
}
