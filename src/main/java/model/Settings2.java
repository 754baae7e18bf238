/*
 * Holds a mutable set of display settings as a plain bean whose fields are mostly write-only: only
 * title and visible have getters. Position, timestamp, duration and priority start at -1 until
 * set, while level starts at 0, visible at false and the object fields at null.
 */
package model;

public final class Settings2 {
    private String title;
    private int position = -1;
    private long timestamp = -1;
    private boolean visible;
    private long duration = -1;
    private int[] sizes;
    private int priority = -1;
    private int level;
    private String label;
    private String hint;
    private String summary;

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Stores the caller's array reference itself, so later changes to that array are visible
     * through this object.
     */
    public void setSizes(int[] sizes) {
        this.sizes = sizes;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
