/*
 * Builds the settings list from category views loaded once through HeaderLoader, reports them to
 * the host activity and gives each header the parent container's click listener. onAttach requires
 * a SettingsListProvider activity; onViewCreated then loads categories on the first pass and calls
 * refresh, which assigns listeners and moves the category views into listContainer. The fragment
 * is retained, so categoryViews outlives view recreation and is cleared only in onDetach, together
 * with the listener and provider.
 */
package com.lanrilor.login.ui.settings.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanrilor.core.SdkResources;
import com.lanrilor.login.ui.settings.SettingsListProvider;
import com.lanrilor.login.ui.settings.SettingsTitleProvider;
import com.lanrilor.login.ui.settings.model.CustomHeader;
import com.lanrilor.login.ui.settings.model.HeaderLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * settings list fragment backing the list of headers
 * load category views
 * set listeners to category headers to propagate click events back to container fragment
 * Refresh data and views when needed
 */
public class SettingsListFragment extends Fragment implements SettingsTitleProvider
{

    private static final String TAG = "SettingsListFragment";
    /**
     * Cached category views; a non-empty list means they are already loaded, so a rebuilt view
     * reuses them instead of loading again.
     */
    private final List<SdkHeaderCategoryView> categoryViews = new ArrayList<>(2);

    private SettingsListProvider provider;
    private LinearLayout listContainer;
    private CustomHeader.HeaderClickListener headerListener;

    private void loadCategories(Context context)
    {
        if (categoryViews.size() == 0)
        {
            categoryViews.addAll(HeaderLoader.loadCategoryViews(context));
            // The provider sees the views before the parent listener is looked up and applied.
            provider.onCategoryViewsLoaded(categoryViews);
            // The parent listener is found only on this first load; it then stays until onDetach
            // clears it.
            findParentListener();
        }
    }

    private void applyHeaderListeners()
    {
        // Without a parent listener the headers keep whatever listener they already had.
        if (headerListener == null)
        {
            return;
        }

        for (SdkHeaderCategoryView category : categoryViews)
        {
            for (CustomHeader customHeader : (List<CustomHeader>) category.getHeaders())
            {
                // Only headers with no listener are filled in, so a listener set earlier is kept.
                if (customHeader.getClickListener() == null)
                {
                    customHeader.setClickListener(headerListener);
                }
            }
        }
    }

    private void findParentListener()
    {
        if (getArguments() == null)
        {
            return;
        }

        FragmentManager fm = getActivity().getSupportFragmentManager();
        // The tag comes from SettingsFragment.createFragment and is searched in the activity's
        // fragment manager, not in the parent's child manager.
        Fragment fragment = fm.findFragmentByTag(getArguments().getString(SettingsFragment.PARENT_FRAG_TAG));
        if (fragment != null && fragment instanceof CustomHeader.HeaderClickListener)
        {
            headerListener = (CustomHeader.HeaderClickListener) fragment;
        }
    }

    private void addCategoryViews()
    {
        for (SdkHeaderCategoryView categoryView : categoryViews)
        {
            if (categoryView.getParent() != null) // if it is already attached to a parent layout, it won't be added to listContainer. It is important to keep in sync with the view tree
            {
                ((ViewGroup) categoryView.getParent()).removeView(categoryView);
            }
            listContainer.addView(categoryView);
        }
    }

    @Override
    public
    @StringRes
    int getTitleResId()
    {
        return SdkResources.string.awsdk_settings;
    }

    public void refresh() {
        applyHeaderListeners();
        addCategoryViews();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Fails at attach time so a wrong host is caught before provider is used in
        // loadCategories.
        if(!(activity instanceof SettingsListProvider))
        {
            throw new RuntimeException("SettingsListFragment: Activity needs to implement ISettingsListProvider");
        }
        provider = (SettingsListProvider) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(SdkResources.layout.awsdk_fragment_settings_list, container, false);
        listContainer = view.findViewById(SdkResources.id.header_category_list);
        // Retained, so categoryViews and the fields survive configuration changes while the view
        // is recreated.
        setRetainInstance(true);
        return view;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        headerListener = null;
        provider = null;
        // Clearing the cache makes the next attach reload the category views and look up the
        // listener again.
        categoryViews.clear();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Loading must come before refresh, which applies listeners to and attaches the loaded
        // views.
        loadCategories(getContext());
        refresh();
    }

}
