package cn.zenrevik.statistics;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The path of pages that led to an action, for the logs: names joined by "->", starting at ROOT.
 * appendChild adds to this object itself and returns it, so calls can be chained.
 */
public class SourceType implements Serializable {

    public static final String SEPARATOR = "->";
    private static final String ROOT_NAME = "车载";

    public static final SourceType ROOT = new SourceType(ROOT_NAME);

    private final List<String> names = new ArrayList<>();

    /** A path read back from its text form ("a->b->c"). */
    public SourceType(String path) {
        if (!TextUtils.isEmpty(path)) {
            for (String name : path.split(SEPARATOR)) {
                names.add(name);
            }
        }
    }

    public SourceType(SourceType other) {
        if (other != null) {
            names.addAll(other.names);
        }
    }

    public SourceType appendChild(String name) {
        names.add(makeNoEmptyStr(name));
        return this;
    }

    /** The name of the last page of the path. */
    public String getTypeName() {
        return names.isEmpty() ? "" : names.get(names.size() - 1);
    }

    public String generatePath() {
        return generatePath(true);
    }

    /** The path as text; without the root unless withRoot. */
    public String generatePath(boolean withRoot) {
        int start = !withRoot && !names.isEmpty() && ROOT_NAME.equals(names.get(0)) ? 1 : 0;
        return TextUtils.join(SEPARATOR, names.subList(start, names.size()));
    }

    /** A copy of the given path, or a new path at ROOT when there is none. */
    public static SourceType makeSourceTypeWithRoot(SourceType type) {
        return new SourceType(type != null ? type : ROOT);
    }

    public static String makeNoEmptyStr(String name) {
        return TextUtils.isEmpty(name) ? "unknown" : name;
    }

    public static String getRootPath() {
        return ROOT.generatePath();
    }

    /** The path of a page opened from a scheme URL. */
    public static SourceType getSchemePath(String pageName) {
        return new SourceType(ROOT).appendChild("scheme").appendChild(pageName);
    }

    @Override
    public String toString() {
        return generatePath();
    }
}
