package listeners;

import java.util.List;

/**
 * Receives a list once it is available (SettingsActivity: the certificate fingerprints).
 */
public interface ListListener {
    void onListReceived(List list);
}
