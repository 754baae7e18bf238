package app.logs3;

import java.util.ArrayList;
import java.util.List;

import profile.ComplianceListener;

/** The SDK profile as the agent hands it out in JSON: its settings, each a key with its values. */
public class SdkProfile {
    private List<ComplianceListener> settings = new ArrayList<>();

    public List<ComplianceListener> getListeners() {
        return settings;
    }

    @Override
    public String toString() {
        return String.valueOf(settings);
    }
}
