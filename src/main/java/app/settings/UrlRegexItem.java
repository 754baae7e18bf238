/*
 * Immutable pairing of a URL pattern string with an enabled flag; the getters are final so
 * subclasses cannot alter either value, and toString gives the bare pattern.
 */
package app.settings;

public abstract class UrlRegexItem {
    private final boolean enabled;
    private final String pattern;

    public UrlRegexItem(String pattern, boolean enabled) {
        this.pattern = pattern;
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final String getPattern() {
        return this.pattern;
    }

    @Override
    public String toString() {
        return this.pattern;
    }
}
