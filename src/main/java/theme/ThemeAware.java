package theme;

/**
 * A screen part that re-applies the chosen web theme when it changes.
 */
public interface ThemeAware {
    void applyTheme();
}
