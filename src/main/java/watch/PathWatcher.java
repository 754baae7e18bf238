/*
 * Watches binary directories for changes: a fixed list of system paths plus each PATH entry not
 * already listed, each one handed to its own ThrottledFileObserver.
 */
package watch;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class PathWatcher {
    private static final String[] defaultPaths = {
            "/system",
            "/system/bin",
            "/system/xbin",
            "/system/sbin",
            "/sbin",
            "/vendor/bin"
    };

    /**
     * Field order matters: paths is built before watchers is sized from it.
     */
    private List paths = buildPathList();

    private ThrottledFileObserver[] watchers = new ThrottledFileObserver[paths.size()];

    private List buildPathList() {
        LinkedList list = new LinkedList(Arrays.asList(defaultPaths));
        // Example: with PATH "/sbin:/data/bin", only /data/bin is added, giving seven paths.
        for (String path : System.getenv("PATH").split(":")) {
            if (!list.contains(path)) {
                list.add(path);
            }
        }
        return list;
    }

    public void startWatching() {
        for (int i = 0; i < paths.size(); i++) {
            watchers[i] = new ThrottledFileObserver((String) paths.get(i));
            watchers[i].startWatching();
        }
    }
}
