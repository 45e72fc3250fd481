/*
 * Static view setters that apply one value to every view in a varargs array, so a page can update
 * several views in one call. Each worker loops over the array and skips null entries. For text or
 * image values, an instanceof check also skips views of the wrong type, which both filters the
 * views and guards the cast. The many short methods are aliases that forward to one worker
 * unchanged. The class is public with a protected constructor, so subclasses expose the same
 * static methods under their own names.
 */
package cn.zenrevik.base.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Sets one value on several views at once; null views are skipped, and a text or image value
 * goes only to the views that show text or images.
 */
public class ViewUtils2 {

    protected ViewUtils2() {
    }

    // ---- visibility and state

    public static void setVisibility(int visibility, View... views) {
        // Calling with no views passes an empty array and does nothing. An explicit null array
        // throws NullPointerException here, because the loop reads its length.
        for (View v : views) {
            // Views already at the target visibility are skipped, so no redundant setVisibility
            // call reaches them.
            if (v != null && v.getVisibility() != visibility) {
                v.setVisibility(visibility);
            }
        }
    }

    public static boolean isVisible(View view) {
        // Only VISIBLE counts. INVISIBLE, GONE and a null view all give false.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setClickable(boolean clickable, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setClickable(clickable);
            }
        }
    }

    public static void setEnabled(boolean enabled, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setEnabled(enabled);
            }
        }
    }

    // ---- listeners

    public static void setOnClickListener(View.OnClickListener listener, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setOnClickListener(listener);
            }
        }
    }

    /**
     * These four are plain aliases of setOnClickListener with the same arguments.
     */
    public static void setClickListener(View.OnClickListener listener, View... views) { setOnClickListener(listener, views); }
    public static void setClickListeners(View.OnClickListener listener, View... views) { setOnClickListener(listener, views); }
    public static void bindClickListener(View.OnClickListener listener, View... views) { setOnClickListener(listener, views); }
    public static void setOnClick(View.OnClickListener listener, View... views) { setOnClickListener(listener, views); }

    public static void setTouchListener(View.OnTouchListener listener, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setOnTouchListener(listener);
            }
        }
    }

    // ---- text

    public static void setText(CharSequence text, View... views) {
        for (View v : views) {
            // instanceof is false for null, so this one check skips both null entries and views
            // that cannot show text, such as a plain View or an ImageView. Subclasses like Button
            // and EditText pass.
            if (v instanceof TextView) {
                ((TextView) v).setText(text);
            }
        }
    }

    public static void bindText(CharSequence text, View... views) { setText(text, views); }
    public static void setTitle(CharSequence text, View... views) { setText(text, views); }
    public static void setTitleText(CharSequence text, View... views) { setText(text, views); }

    /** Sets the text only where it differs, so that a scrolling (marquee) text does not restart. */
    public static void setTextIfChanged(CharSequence text, View... views) {
        for (View v : views) {
            // TextUtils.equals compares characters, so a String and a Spanned holding the same
            // text count as equal, and setText is not called again.
            if (v instanceof TextView && !android.text.TextUtils.equals(((TextView) v).getText(), text)) {
                ((TextView) v).setText(text);
            }
        }
    }

    public static void setTextRes(int resId, View... views) {
        for (View v : views) {
            // The resource id is resolved through each view's own resources.
            if (v instanceof TextView) {
                ((TextView) v).setText(resId);
            }
        }
    }

    public static void setTextResource(int resId, View... views) { setTextRes(resId, views); }

    public static void setTextColor(int color, View... views) {
        for (View v : views) {
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(color);
            }
        }
    }

    public static void setTextColors(int color, View... views) { setTextColor(color, views); }

    public static void setHintTextColor(int color, View... views) {
        // Sets only the hint colour, which shows while the view's text is empty.
        for (View v : views) {
            if (v instanceof TextView) {
                ((TextView) v).setHintTextColor(color);
            }
        }
    }

    // ---- images

    public static void setImageResource(int resId, View... views) {
        for (View v : views) {
            // Views that are not ImageViews, including null entries, are left untouched.
            if (v instanceof ImageView) {
                ((ImageView) v).setImageResource(resId);
            }
        }
    }

    public static void setImageRes(int resId, View... views) { setImageResource(resId, views); }
    public static void setIconRes(int resId, View... views) { setImageResource(resId, views); }

    /** The image of an image view, the background of any other view. */
    public static void setDrawableRes(int resId, View... views) {
        for (View v : views) {
            // An ImageView gets the drawable as its image, not its background. Any other non-null
            // view gets it as its background, so one call can serve an ImageView and a layout
            // together.
            if (v instanceof ImageView) {
                ((ImageView) v).setImageResource(resId);
            } else if (v != null) {
                v.setBackgroundResource(resId);
            }
        }
    }

    public static void setSelectorResource(int resId, View... views) { setDrawableRes(resId, views); }

    public static void setImageDrawable(Drawable drawable, View... views) {
        for (View v : views) {
            // A null drawable or bitmap is passed through and clears the image of each ImageView.
            if (v instanceof ImageView) {
                ((ImageView) v).setImageDrawable(drawable);
            }
        }
    }

    public static void setImageBitmap(Bitmap bitmap, View... views) {
        for (View v : views) {
            if (v instanceof ImageView) {
                ((ImageView) v).setImageBitmap(bitmap);
            }
        }
    }

    public static void setImage(Bitmap bitmap, View... views) { setImageBitmap(bitmap, views); }

    // ---- backgrounds

    public static void setBackgroundColor(int color, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setBackgroundColor(color);
            }
        }
    }

    public static void setBackgroundColorRes(int colorRes, View... views) {
        for (View v : views) {
            if (v != null) {
                // The colour is looked up through each view's own context, so views with different
                // themes can get different values for the same colour resource.
                v.setBackgroundColor(ContextCompat.getColor(v.getContext(), colorRes));
            }
        }
    }

    public static void setBackground(Drawable drawable, View... views) {
        for (View v : views) {
            if (v != null) {
                // A null drawable removes the background.
                v.setBackground(drawable);
            }
        }
    }

    public static void setBackgroundDrawable(Drawable drawable, View... views) { setBackground(drawable, views); }

    public static void setBackgroundResource(int resId, View... views) {
        for (View v : views) {
            if (v != null) {
                // A resId of 0 removes the background.
                v.setBackgroundResource(resId);
            }
        }
    }

    /**
     * This overloads setBackground(Drawable, View...) by parameter type; a literal null argument
     * picks the Drawable form.
     */
    public static void setBackground(int resId, View... views) { setBackgroundResource(resId, views); }
    public static void setBackgroundRes(int resId, View... views) { setBackgroundResource(resId, views); }
    public static void setBackgroundResources(int resId, View... views) { setBackgroundResource(resId, views); }
    public static void setSkinBackground(int resId, View... views) { setBackgroundResource(resId, views); }

    // ---- layout

    public static void setLayoutParams(ViewGroup.LayoutParams params, View view) {
        // Unlike the other setters, this takes a single view. It does nothing when either argument
        // is null, and the view keeps its current params.
        if (view != null && params != null) {
            view.setLayoutParams(params);
        }
    }

    /**
     * Plain alias of setLayoutParams with the same null rules.
     */
    public static void applyLayoutParams(ViewGroup.LayoutParams params, View view) { setLayoutParams(params, view); }
}
