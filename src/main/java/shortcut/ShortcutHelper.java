/*
 * Contract for creating and detecting home-screen shortcuts for a URL.
 */
package shortcut;

public interface ShortcutHelper {
    boolean hasShortcut(String url);
    boolean createShortcut(String url, String title);
    boolean isSupported();
}
