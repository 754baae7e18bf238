package privacyui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.privacy.PrivacyViewModel;
import app.privacy.ui.PrivacyItemAdapter;
import app.web.WindowInsetsPadding;

import com.lanrilor.privacy.AWPrivacyConfig;
import com.lanrilor.privacy.AWPrivacyContent;
import com.lanrilor.privacy.AWPrivacyIds;
import com.lanrilor.privacy.AWPrivacyLayouts;
import com.lanrilor.privacy.AWPrivacyStrings;
import com.lanrilor.privacy.ui.AWPrivacyFragmentListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the data the application collects (the config's data collection items), titled as the
 * privacy policy screen's entry that opens it.
 */
public class DataCollectedFragment extends Fragment {
    protected AWPrivacyConfig config;

    protected String getTitle() {
        String title = config.getDataCollectionTitle();
        return !TextUtils.isEmpty(title) ? title : getString(AWPrivacyStrings.data_collection_title, config.getApplicationName());
    }

    protected List<AWPrivacyContent> getItems() {
        return config.getDataCollectionItems();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(AWPrivacyLayouts.deviceManagementDetails, container, false);
        config = getArguments().getParcelable("privacyconfigdata");

        List<PrivacyViewModel> viewModels = new ArrayList<>();
        if (getItems() != null) {
            for (AWPrivacyContent item : getItems()) {
                viewModels.add(item.makeViewModel(requireContext()));
            }
        }
        ((ProgressBar) rootView.findViewById(AWPrivacyIds.progressBar)).setVisibility(View.GONE);
        ((AWPrivacyFragmentListView) rootView.findViewById(AWPrivacyIds.listView))
                .setAdapter(new PrivacyItemAdapter(requireContext(), viewModels));

        Toolbar toolbar = rootView.findViewById(AWPrivacyIds.toolbar);
        toolbar.setTitle(getTitle());
        WindowInsetsPadding.INSTANCE.addTopInsetPadding(toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
