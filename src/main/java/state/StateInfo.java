/*
 * Mutable holder for one state record: an enabled flag, a level, a timestamp, a title and a
 * summary, with plain getters and setters and a copy method.
 */
package state;

public final class StateInfo {

    /**
     * Fields keep Java defaults until set: false for the flag, 0 for level and timestamp, and null
     * for both strings.
     */
    private boolean enabled;

    private int level;

    private long timestamp;

    private String title;

    private String summary;

    /**
     * Copies field by field; every field is a primitive or an immutable String, so later setters
     * on the copy never change the original.
     */
    public final StateInfo copy() {
        final StateInfo copy = new StateInfo();
        copy.enabled = this.enabled;
        copy.level = this.level;
        copy.timestamp = this.timestamp;
        copy.title = this.title;
        copy.summary = this.summary;
        return copy;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getTitle(){
        return this.title;
    }

    public final String getSummary(){
        return this.summary;
    }

    public final int getLevel() {
        return this.level;
    }

    public final boolean isEnabled(){
        return this.enabled;
    }

    public final void setTimestamp(long time){
        this.timestamp=time;
    }

    public final void setTitle(String title){
        this.title=title;
    }

    public final void setSummary(String summary){
        this.summary=summary;
    }

    public final void setEnabled(boolean enabled){
        this.enabled=enabled;
    }

    public final void setLevel(int level){
        this.level=level;
    }

}
