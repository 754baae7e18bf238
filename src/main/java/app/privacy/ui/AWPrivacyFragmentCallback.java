package app.privacy.ui;

import com.lanrilor.privacy.ui.AWPrivacyData;
import com.lanrilor.privacy.ui.AWPrivacyFragmentsType;

public interface AWPrivacyFragmentCallback {

    /**
     * Called when a listed item is clicked.
     */
    void onItemClicked(AWPrivacyData item, int position);

    /**
     * Called to navigate between the privacy fragments.
     */
    void onPrivacyNavigate(boolean addToBackStack, AWPrivacyFragmentsType currentFragmentType, AWPrivacyFragmentsType destinationFragmentType);
}
