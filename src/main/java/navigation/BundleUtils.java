/*
 * Builds fragment arguments in a Bundle and reads them back. create, builder and newBuilder each
 * return a fresh Builder. All the title methods write one key and all the source-type methods
 * write another. Every typed getter except getInt returns the same untyped get.
 */
package navigation;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Builds and reads fragment arguments. The page name and source type go under the keys that
 * {@code BaseKuwoFragment} reads back ("keyPageName", "keyPagePath").
 */
public final class BundleUtils {

    public static final String KEY_PAGE_NAME = "keyPageName";
    /**
     * The source type is stored under "keyPagePath", so readers must use this constant rather than
     * a key spelled after the field's name.
     */
    public static final String KEY_SOURCE_TYPE = "keyPagePath";

    private BundleUtils() {
    }

    public static Builder create() {
        return new Builder();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** The argument under the key, or null without arguments. */
    public static Object get(Bundle args, String key) {
        // Missing args give null, and so does a key absent from present args, so a caller can't
        // tell the two apart.
        return args == null ? null : args.get(key);
    }

    public static Object getValue(Bundle args, String key) {
        return get(args, key);
    }

    public static Object getObject(Bundle args, String key) {
        return get(args, key);
    }

    public static Object getArgument(Bundle args, String key) {
        return get(args, key);
    }

    /**
     * No cast or type check happens here despite the name; the caller casts the returned Object
     * itself.
     */
    public static Object getSerializable(Bundle args, String key) {
        return get(args, key);
    }

    public static Object getSerializableValue(Bundle args, String key) {
        return get(args, key);
    }

    public static Object getParcelable(Bundle args, String key) {
        return get(args, key);
    }

    public static int getInt(Bundle args, String key, int def) {
        // def comes back both when there are no arguments and when the key is missing.
        return args == null ? def : args.getInt(key, def);
    }

    public static final class Builder {
        /**
         * One Bundle per Builder; build hands out this same Bundle, so puts made after build still
         * change it.
         */
        private final Bundle bundle = new Bundle();

        /** Puts the value under its own type: text, numbers, flags, Parcelable or Serializable. */
        public Builder put(String key, Object value) {
            if (value == null) {
                // A null value is stored as a null String, so the key exists but reads back as
                // null.
                bundle.putString(key, null);
            } else if (value instanceof String) {
                // Order matters: String and the boxed numbers are all Serializable, so they must
                // be checked before the Serializable branch or they would go in as Serializable
                // values.
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                bundle.putFloat(key, (Float) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof Parcelable) {
                // Parcelable is checked first, so an object that is both Parcelable and
                // Serializable is stored as Parcelable.
                bundle.putParcelable(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) value);
            } else {
                // Reached only for values that are neither Parcelable nor Serializable; a Short,
                // for instance, is Serializable and is stored above.
                throw new IllegalArgumentException("can't put " + value.getClass() + " under " + key);
            }
            return this;
        }

        public Builder putSerializable(String key, Serializable value) {
            bundle.putSerializable(key, value);
            return this;
        }

        public Builder setTitle(String title) {
            bundle.putString(KEY_PAGE_NAME, title);
            return this;
        }

        /**
         * Each of these names writes the same KEY_PAGE_NAME entry, so the last call wins.
         */
        public Builder title(String title) { return setTitle(title); }
        public Builder withTitle(String title) { return setTitle(title); }
        public Builder putTitle(String title) { return setTitle(title); }
        public Builder setName(String title) { return setTitle(title); }
        public Builder setPageName(String title) { return setTitle(title); }

        public Builder setSourceType(Serializable sourceType) {
            bundle.putSerializable(KEY_SOURCE_TYPE, sourceType);
            return this;
        }

        /**
         * As with the titles, each of these writes KEY_SOURCE_TYPE, and the last call wins.
         */
        public Builder sourceType(Serializable sourceType) { return setSourceType(sourceType); }
        public Builder withSourceType(Serializable sourceType) { return setSourceType(sourceType); }
        public Builder putSourceType(Serializable sourceType) { return setSourceType(sourceType); }

        public Bundle build() {
            return bundle;
        }
    }
}
