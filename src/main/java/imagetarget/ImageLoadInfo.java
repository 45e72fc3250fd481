package imagetarget;

import com.bumptech.glide.request.transition.Transition;

/** How a loaded image is to be shown (Glide's transition), handed to {@link ImageLoadCallback}. */
public class ImageLoadInfo<R> {

    private final Transition<? super R> transition;

    public ImageLoadInfo(Transition<? super R> transition) {
        this.transition = transition;
    }

    public Transition<? super R> getTransition() {
        return transition;
    }
}
