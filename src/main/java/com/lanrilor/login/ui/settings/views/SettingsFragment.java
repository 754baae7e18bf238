/*
 * Hosts the settings screen as a container that swaps child fragments inside its own child
 * fragment manager. On first creation it puts the list fragment in the list container and, on
 * tablets, an empty-selection placeholder in the details container. Header clicks reach
 * onHeaderClick and go through showFragment and replaceFragment. These put the chosen fragment in
 * the details container on tablets, or over the list in the list container on phones.
 * currentFragment and isTablet are shared state set in onViewCreated and by those transactions;
 * after a recreation they are rebuilt from the child back stack instead of re-adding fragments,
 * and handleBackPress pops that stack for the host.
 */
package com.lanrilor.login.ui.settings.views;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanrilor.core.SdkResources;
import com.lanrilor.login.ui.settings.AvailableAppSettingDetails;
import com.lanrilor.login.ui.settings.EmptySelectionDefaultFragment;
import com.lanrilor.login.ui.settings.SettingsHeaderListener;
import com.lanrilor.login.ui.settings.SettingsTitleProvider;
import com.lanrilor.login.ui.settings.model.CustomHeader;
import com.lanrilor.util.DeviceUtil;

/**
 * Settings fragment.
 * It contains:
 * - setting list.
 * - setting detail.
 * This fragment takes care of adding and replacing the list and detail fragments in the layout at runtime.
 */
public class SettingsFragment extends Fragment implements SettingsHeaderListener
{
    private static final String TAG = "SettingsFragment";
    /**
     * Argument key under which createFragment stores this class's name, so a child can look its
     * parent up in the activity's fragment manager; that lookup finds this fragment only if it was
     * added there with its class name as tag.
     */
    public static final String PARENT_FRAG_TAG = "parent_frag_tag";
    /**
     * Saved-state flag written on every save, so finding it in onViewCreated tells a recreation
     * such as rotation apart from the first display.
     */
    private final String orientationChangedKey = "is_orientation_changed";
    /**
     * Cached in onViewCreated; chooses the container detail fragments go into and whether the
     * action bar title follows them.
     */
    private boolean isTablet;
    /**
     * Process-wide single object handed out by getInstance.
     */
    private static SettingsFragment instance;
    /**
     * Detail fragment last shown or restored; showFragment compares its tag to skip re-showing the
     * same screen. It is null after view creation until a fragment is shown or restored, and is
     * reset when a phone's last entry is popped.
     */
    private Fragment currentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        // Keeps this fragment object across configuration changes, so its fields survive rotation
        // while the view is rebuilt.
        setRetainInstance(true);

        return inflater.inflate(SdkResources.layout.awsdk_settings_fragment, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean(orientationChangedKey, true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Cleared first so a stale reference never survives view recreation;
        // restoreCurrentFragment refills it from the back stack when there is one.
        currentFragment = null;
        isTablet = isTablet();
        // Default title; on phones restoreCurrentFragment may replace it with the restored detail
        // screen's title.
        setActionBarTitle(getString(SdkResources.string.awsdk_settings));

        // in case of rotation, the system restore the fragments already in place. So we just check which details fragment was present and re-instate variables
        if (savedInstanceState != null && savedInstanceState.getBoolean(orientationChangedKey))
        {
            restoreCurrentFragment();
        }
        else // first time
        {
            showDefaultLayout();
        }

    }

    private void updateTitleFromFragment(Fragment fragment)
    {
        // Only fragments implementing SettingsTitleProvider change the title; any other fragment
        // leaves the current title in place.
        if (fragment != null && (fragment instanceof SettingsTitleProvider))
        {
            SettingsTitleProvider titleProvider = (SettingsTitleProvider) fragment;
            setActionBarTitle(getString(titleProvider.getTitleResId()));
        }
    }

    private void setActionBarTitle(CharSequence title)
    {
        // Assumes the host is an AppCompatActivity; when it has no support action bar the title is
        // skipped without error.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity.getSupportActionBar() != null)
        {
            activity.getSupportActionBar().setTitle(title);
        }
    }

    private Fragment createFragment(String name)
    {
        // Every child gets an argument bundle naming this class under PARENT_FRAG_TAG, which
        // SettingsListFragment.findParentListener reads to locate its click listener.
        Bundle bundle = new Bundle(1);
        bundle.putString(PARENT_FRAG_TAG, SettingsFragment.class.getName());
        // The name is a fully qualified class name, which also serves as the fragment tag and back
        // stack entry name throughout this class.
        return Fragment.instantiate(getActivity(), name, bundle);
    }

    /**
     * Lazily created; synchronized so concurrent first callers share one object.
     */
    public static synchronized SettingsFragment getInstance()
    {
        if (instance == null)
        {
            instance = new SettingsFragment();
        }
        return instance;
    }

    /**
     * Method to show/replace fragment in response to a header selection.
     *
     * @param tagValue tag associated with fragment that will displayed.
     */
    private void showFragment(@NonNull String tagValue)
    {
        // If we are displaying the fragment with the same key do not recreate and replace
        boolean showFragment = true;
        if (currentFragment != null)
        {
            String tag = currentFragment.getTag();
            // Example: with the screen tagged X showing, clicking X again leaves it as is, while
            // any other tag, or no current fragment, leads to a replace.
            if (!TextUtils.isEmpty(tag) && tag.equals(tagValue))
            {
                showFragment = false;
            }
        }

        if (showFragment)
        {
            // remove all backstack and replace fragments
            FragmentManager fragmentManager = getChildFragmentManager();
            // Popping with a null name and the inclusive flag queues removal of every entry before
            // the replace is queued, so the stack never holds more than the one new detail entry.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            replaceFragment(tagValue);
        }
    }

    private void replaceFragment(@NonNull String tagValue)
    {
        if (!TextUtils.isEmpty(tagValue))
        {
            FragmentManager fragmentManager = getChildFragmentManager();
            // Reuses a fragment the child manager still holds under this tag, and creates one only
            // when none is found.
            currentFragment = fragmentManager.findFragmentByTag(tagValue);
            if (currentFragment == null)
            {
                currentFragment = createFragment(tagValue);
            }
            FragmentTransaction ft;
            // On tablets the detail replaces the placeholder and the list stays visible; on phones
            // it covers the list in the same container, so the action bar title must follow it.
            if (isTablet)
            {
                // The entry is named after the tag, which restoreCurrentFragment and
                // handleBackPress read back to find the fragment.
                ft = fragmentManager.beginTransaction()
                        .replace(SdkResources.id.awsdk_settings_details_container, currentFragment, tagValue)
                        .addToBackStack(tagValue);
            }
            else
            {
                updateTitleFromFragment(currentFragment);
                ft = fragmentManager.beginTransaction()
                        .replace(SdkResources.id.awsdk_settings_list_container, currentFragment, tagValue)
                        .addToBackStack(tagValue);

            }
            ft.commit();
        }
    }

    private boolean isTablet()
    {
        // Only the TABLET9 device type counts as a tablet; every other type takes the phone
        // layout.
        return DeviceUtil.getDeviceType(getContext()).equals(DeviceUtil.DeviceType.TABLET9);
    }

    private void openVmWorkspace()
    {
        // If a launch intent exists for this fixed package name, that app is started instead of
        // showing the detail screen.
        String vmWorkspace = "com.lanrilor.vmworkspace";
        PackageManager manager = getContext().getPackageManager();
        Intent intent = manager.getLaunchIntentForPackage(vmWorkspace);

        if (intent != null)
        {
            startActivity(intent);
        }
        else
        {
            // Fallback when no launch intent is found: show the detail screen for that header as
            // usual.
            showFragment(AvailableAppSettingDetails.class.getName());
        }
    }

    private void showDefaultLayout()
    {
        // The list is committed without a back stack entry, so it stays as the base under every
        // detail entry and the full pop in showFragment never removes it.
        getChildFragmentManager()
                .beginTransaction()
                .replace(SdkResources.id.awsdk_settings_list_container, createFragment(SettingsListFragment.class.getName()), SettingsListFragment.class.getName())
                .commit();
        if (isTablet)
        {
            // The placeholder is also kept off the back stack, so popping the last tablet detail
            // entry brings it back.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(SdkResources.id.awsdk_settings_details_container, new EmptySelectionDefaultFragment(), EmptySelectionDefaultFragment.class.getName())
                    .commit();
        }
    }

    private void restoreCurrentFragment()
    {
        final FragmentManager childManager = getChildFragmentManager();
        // The top entry's name is the tag of the latest detail fragment; with an empty stack
        // currentFragment stays null and only the base layout is shown.
        int backstackCount = childManager.getBackStackEntryCount();
        if (backstackCount > 0)
        {
            FragmentManager.BackStackEntry entry = childManager.getBackStackEntryAt(backstackCount - 1);
            String tag = entry.getName();
            currentFragment = childManager.findFragmentByTag(tag);
            // On tablets the default settings title set in onViewCreated stays.
            if (!isTablet)
            {
                updateTitleFromFragment(currentFragment);
            }
        }
    }

    @Override
    public void onHeaderClick(@NonNull CustomHeader fragment)
    {
        // This header name launches an external app rather than opening a detail fragment.
        if (AvailableAppSettingDetails.class.getName().equals(fragment.fragmentName))
        {
            openVmWorkspace();
        }
        else
        {
            showFragment(fragment.fragmentName);
        }
    }

    @Override
    public void onFragmentTagChanged(@NonNull String tag)
    {
        // do nothing
    }

    /**
     * Returns true when it consumed the back press by popping an entry, and false when the caller
     * should handle it.
     */
    public boolean handleBackPress()
    {
        FragmentManager fragmentManager = getChildFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        if (count > 1)
        {
            // Example: with entries A then B, the title comes from A, the screen that becomes
            // visible once B is popped.
            String tag = fragmentManager.getBackStackEntryAt(count - 2).getName();
            if (!isTablet)
            {
                updateTitleFromFragment(fragmentManager.findFragmentByTag(tag));
            }
            return fragmentManager.popBackStackImmediate();
        }
        else if (count == 1 && !isTablet) // if only settings list fragment is in BS, pop it before exiting.
        {
            // On phones the single entry is a detail covering the list, so popping it reveals the
            // list, whose title is applied; on tablets a single entry falls through to false.
            currentFragment = null;
            String tag = SettingsListFragment.class.getName();
            updateTitleFromFragment(fragmentManager.findFragmentByTag(tag));
            return fragmentManager.popBackStackImmediate();
        }
        else // nothing to pop
        {
            return false;
        }
    }

    public void refreshList() {
        // currentFragment is only set by replaceFragment and restoreCurrentFragment. The list
        // added by showDefaultLayout is not assigned to it, so it is found by its tag.
        Fragment listFragment = getChildFragmentManager().findFragmentByTag(SettingsListFragment.class.getName());
        // instanceof also fails when no fragment has the tag, so refresh is skipped instead of
        // throwing.
        if (listFragment instanceof SettingsListFragment) {
            ((SettingsListFragment) listFragment).refresh();
        }
    }
}
