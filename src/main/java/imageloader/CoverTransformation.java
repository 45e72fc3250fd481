package imageloader;

import android.content.Context;

/** The song cover in the upright player's bar, with rounded corners. */
public class CoverTransformation extends BlurTransformation {

    public CoverTransformation(Context context, int radius) {
        super(context, radius);
    }
}
