package privacyui;

import android.text.TextUtils;

import com.lanrilor.privacy.AWPrivacyContent;
import com.lanrilor.privacy.AWPrivacyStrings;

import java.util.List;

/**
 * Lists the permissions the application asks for (the config's app permission items).
 */
public class AppPermissionFragment extends DataCollectedFragment {

    @Override
    protected String getTitle() {
        String title = config.getAppPermissionTitle();
        return !TextUtils.isEmpty(title) ? title : getString(AWPrivacyStrings.app_permission_title, config.getApplicationName());
    }

    @Override
    protected List<AWPrivacyContent> getItems() {
        return config.getAppPermissionItems();
    }
}
