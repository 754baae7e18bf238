/*
 * Declares a source of a raw list of file paths.
 */
package watch;

import java.util.List;

public interface PathProvider {
    List getPaths();
}
