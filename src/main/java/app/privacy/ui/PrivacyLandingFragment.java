/*
 * Shows the privacy landing screen: a list of one or two rows plus a toolbar with up navigation.
 * onCreateView reads the AWPrivacyConfig from the arguments, then setupViews builds the rows and
 * passes them, together with the host activity as callback, to DeviceManagementAdapter. The host
 * activity must implement AWPrivacyFragmentCallback and extend AppCompatActivity, because both
 * onAttach and setupViews cast it. Row taps go to the activity, and the toolbar home button calls
 * onBackPressed.
 */
package app.privacy.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.web.WindowInsetsPadding;

import com.lanrilor.privacy.AWPrivacyConfig;
import com.lanrilor.privacy.AWPrivacyIds;
import com.lanrilor.privacy.AWPrivacyLayouts;
import com.lanrilor.privacy.AWPrivacyStrings;
import com.lanrilor.privacy.PrivacyManager;
import com.lanrilor.privacy.ui.AWPrivacyData;
import com.lanrilor.privacy.ui.AWPrivacyFragmentsType;

import java.util.ArrayList;

public class PrivacyLandingFragment extends Fragment {

    private View rootView;
    private AWPrivacyFragmentCallback listener;
    private AWPrivacyConfig config = null;
    private PrivacyManager privacyFeatures = PrivacyManager.instance;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The callback is taken from the activity, not the context parameter, and the cast throws
        // ClassCastException if the activity does not implement it.
        listener = (AWPrivacyFragmentCallback) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AWPrivacyLayouts.privacy_landing_fragment, container, false);

        // Arguments must be set before the fragment is shown, or getArguments() is null. config
        // must be read before setupViews, because buildItems reads it.
        config = getArguments().getParcelable("privacyconfigdata");
        setupViews();

        // Report that this fragment has options menu items.
        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Builds list of item to show in recycler view
     *
     * @return ArrayList of item type
     */
    private ArrayList buildItems() {
        // Rows are added in a fixed order: about privacy first, then data sharing if enabled.
        ArrayList items = new ArrayList();

        AWPrivacyData dataSharing;
        AWPrivacyData aboutPrivacy = new AWPrivacyData();

        aboutPrivacy.setTitle(getString(AWPrivacyStrings.about_privacy));
        // A null subtitle makes the adapter hide this row's summary.
        aboutPrivacy.setSubtitle(null);
        aboutPrivacy.setFragmentsType(AWPrivacyFragmentsType.PRIVACY_LANDING_FRAGMENT);
        items.add(aboutPrivacy);

        final Typeface normalTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        // Setting the typeface after the add still applies, since the list holds the same object.
        aboutPrivacy.setTypeface(normalTypeface);

        if (config.getDataSharingShow()) {
            dataSharing = new AWPrivacyData();

            dataSharing.setTitle(getString(AWPrivacyStrings.data_sharing_title));

            // The stored opt-in flag defaults to false, so the disabled text shows when nothing
            // has been saved. It is read only once per view creation and does not refresh while
            // the view exists.
            if (privacyFeatures.getPrefBoolean(
                    "datasharingoptinstatus",
                    false)
            ) {
                dataSharing.setSubtitle(getString(AWPrivacyStrings.data_sharing_enabled));
            } else {
                dataSharing.setSubtitle(getString(AWPrivacyStrings.data_sharing_disabled));
            }

            dataSharing.setFragmentsType(AWPrivacyFragmentsType.DATA_SHARING_FRAGMENT);
            dataSharing.setTypeface(normalTypeface);
            items.add(dataSharing);
        }

        return items;
    }

    /**
     * Adds the privacy items list and the toolbar
     */
    private void setupViews() {

        // Add privacy items to Recycler View
        RecyclerView rv = rootView.findViewById(AWPrivacyIds.landing_items_list);
        // Returning false here stops the list from scrolling its own rows.
        rv.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // onAttach runs before onCreateView, so listener is already set when the adapter receives
        // it.
        DeviceManagementAdapter adapter = new DeviceManagementAdapter(getActivity(), buildItems(), listener);
        rv.setAdapter(adapter);

        Toolbar topAppBar = rootView.findViewById(AWPrivacyIds.toolbar);
        topAppBar.setTitle(getString(AWPrivacyStrings.privacy_title));

        {
            // Set Custom Toolbar
            WindowInsetsPadding.INSTANCE.addTopInsetPadding(topAppBar);
            ((AppCompatActivity) getActivity()).setSupportActionBar(topAppBar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar up arrow acts like the back button and consumes the event.
        if (item.getItemId() == android.R.id.home) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
