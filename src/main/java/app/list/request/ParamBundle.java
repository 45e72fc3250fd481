/*
 * Immutable bundle of a type code, a name, an AudioBookQuery callback and an enabled flag, all
 * fixed by the constructor and exposed through final getters.
 */
package app.list.request;

import app.charge.AudioBookQuery;

public final class ParamBundle extends ListRequest {

    private final int type;
    private final String name;
    private final AudioBookQuery callback;
    private final boolean enabled;

    /**
     * Arguments are stored as given with no checks, so name and callback may be null.
     */
    public ParamBundle(int type, String name, AudioBookQuery callback, boolean enabled) {
        this.type = type;
        this.name = name;
        this.callback = callback;
        this.enabled = enabled;
    }

    public final AudioBookQuery getCallback() {
        return this.callback;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final String getName() {
        return this.name;
    }

    public final int getType() {
        return this.type;
    }
}
