/*
 * Keeps a bounded, oldest-first list of earlier passcode entries and checks a new passcode against
 * them through the SdkComponents status source.
 */
package app.auth;

import android.content.Context;

import auth.core.SdkComponents;

import com.lanrilor.login.ui.jsonmodel.PasscodeHistory;

import java.util.List;

public class PasscodeHistoryManager {

    private List history;
    private int historyLimit;

    public PasscodeHistoryManager(PasscodeHistory ph, int length) {
        history = ph.historyList;
        historyLimit = length;
        // Keeps limit minus one entries, leaving room for the next addition: with limit 3 and five
        // stored entries, the newest two remain.
        trimHistory(length - 1);
    }

    private void trimHistory(int preserveCount) {
        if (preserveCount <= 0) {
            history.clear();
            return;
        }
        while (preserveCount < history.size()) {
            history.remove(0);
        }
    }

    public void addPasscode(String entry) {
        if (historyLimit <= 0) return;
        // Drops the oldest entries until a slot is free, so with a positive limit the size never
        // exceeds historyLimit after the add.
        while (history.size() >= historyLimit) {
            history.remove(0);
        }
        history.add(entry);
    }

    public boolean isPasscodeReused(byte[] password, Context context) {
        // A non-null unwrapData result counts as reuse before any entry is checked; the loop below
        // runs whatever the limit.
        if (historyLimit > 0 && ((SdkComponents) context).getStatusSource().unwrapData(password) != null)
            return true;

        // Each history entry is stored as "<hash> <salt>"
        for (Object obj : history) {
            String[] parts = ((String) obj).split(" ");
            String hash = parts[0];
            String salt = parts[1];
            if (((SdkComponents) context).getStatusSource().verifyCredentials(password, hash, salt)) {
                return true;
            }
        }
        return false;
    }

    public PasscodeHistory toHistory() {
        return new PasscodeHistory(history);
    }
}
