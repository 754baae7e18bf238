/*
 * Filter panel that lets the user choose which apps a search covers. The choice is kept as two
 * strings: a display label of app names and a list of package names, each followed by a comma.
 * Checking "All Apps" checks and disables the three app boxes and restores the placeholders.
 * Unchecking it clears and enables them. Each app box adds or removes its name and package through
 * addFilter and removeFilter. getFilterArgs gives the package string to the activity, and the
 * expand icon and container are animated alongside.
 */
package com.lanrilor.search.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrilor.core.R;
import com.lanrilor.search.ui.animation.ExpandAnimation;
import com.lanrilor.search.ui.animation.SlideProperty;

public class SearchFilterFragment extends Fragment implements CheckBox.OnCheckedChangeListener
{
    public static final String TAG = SearchFilterFragment.class.getSimpleName();

    LinearLayout filterContainer;

    private CheckBox allAppsCheckBox;
    private CheckBox browserCheckBox;
    private CheckBox contentLockerCheckBox;
    private CheckBox contentLockerAppCheckBox;

    private TextView filterLabel;

    /**
     * Names are joined with no separator. The value is "All Apps" whenever nothing is selected.
     */
    private String selectedNames;
    /**
     * Holds "All Packages" in place of an empty list.
     */
    private String packageNames;

    boolean expanded = false;
    ImageView expandIcon;

    private void initViews(View v)
    {
        filterContainer = (LinearLayout)v.findViewById(R.id.filter_container);
        expandIcon = (ImageView)v.findViewById(R.id.expand_icon);
        filterLabel = (TextView)v.findViewById(R.id.filter_label);
        filterContainer = (LinearLayout)v.findViewById(R.id.filter_container);
        allAppsCheckBox = (CheckBox)v.findViewById(R.id.all_apps_checkbox);
        browserCheckBox = (CheckBox)v.findViewById(R.id.browser_checkbox);
        contentLockerCheckBox = (CheckBox)v.findViewById(R.id.content_locker_checkbox);
        contentLockerAppCheckBox = (CheckBox)v.findViewById(R.id.content_locker_app_checkbox);

        // All Apps starts checked while the app boxes stay unchecked and disabled.
        selectedNames = "All Apps";
        packageNames = "All Packages";
        filterLabel.setText(selectedNames);

        allAppsCheckBox.setChecked(true);
        browserCheckBox.setEnabled(false);
        contentLockerAppCheckBox.setEnabled(false);
        contentLockerCheckBox.setEnabled(false);

        // Listeners are bound after the initial setChecked(true), so that call fires no
        // onCheckedChanged and packageNames keeps the placeholder set above.
        bindListeners();

    }

    /**
     * Clears the placeholders first, then appends. Names are joined with no separator, and each
     * package gets a trailing comma. Adding the browser to "All Packages" gives
     * "com.lanrilor.browser,".
     */
    private void  addFilter(String name, String packageName)
    {
        selectedNames = selectedNames.replace("All Apps", "");
        packageNames = packageNames.replace("All Packages", "");
        selectedNames += name;
        packageNames += packageName + ",";
        filterLabel.setText(selectedNames);
    }

    /**
     * Returns the wrap-content height used as the animation target, and keeps the current height
     * in the params, or 1 if the view has not been laid out.
     */
    final int measureHeight(View view)
    {
        int initialHeight = view.getHeight();
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int targetHeight = view.getMeasuredHeight();

        view.getLayoutParams().height = initialHeight <= 0?1:initialHeight;

        return targetHeight;
    }

    private View.OnClickListener toggleListener = new ToggleClickListener(this);

    /**
     * String.replace removes every occurrence. For example, removing the browser from
     * "com.lanrilor.browser,com.lanrilor.contentlocker," leaves "com.lanrilor.contentlocker,".
     * Once the label is empty, both strings go back to their placeholders.
     */
    private void removeFilter(String name, String packageName)
    {
        selectedNames = selectedNames.replace(name, "");
        packageNames = packageNames.replace(packageName + ",", "");

        if(selectedNames.equals(""))
        {
            selectedNames = "All Apps";
            packageNames = "All Packages";
        }

        filterLabel.setText(selectedNames);
    }

    private void bindListeners()
    {
        expandIcon.setOnClickListener(toggleListener);
        allAppsCheckBox.setOnCheckedChangeListener(this);
        browserCheckBox.setOnCheckedChangeListener(this);
        contentLockerCheckBox.setOnCheckedChangeListener(this);
        contentLockerAppCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * Flips the view about its X axis from 0 to 180 degrees over 300 ms; rotateDown runs the
     * reverse.
     */
    private void rotateUp(View view)
    {
        ObjectAnimator rotateUp = ObjectAnimator.ofFloat(view, "rotationX", 0f, 180f);
        rotateUp.setDuration(300);
        rotateUp.start();
    }

    /**
     * Unchecking a checked box fires onCheckedChanged, which calls removeFilter. The caller then
     * overwrites both strings with the placeholders.
     */
    private void resetAppChecks()
    {
        browserCheckBox.setChecked(false);
        browserCheckBox.setEnabled(true);
        contentLockerCheckBox.setChecked(false);
        contentLockerCheckBox.setEnabled(true);
        contentLockerAppCheckBox.setChecked(false);
        contentLockerAppCheckBox.setEnabled(true);
    }

    final void rotateDown(View view)
    {
        ObjectAnimator rotateDown = ObjectAnimator.ofFloat(view, "rotationX", 180f, 0f);
        rotateDown.setDuration(300);
        rotateDown.start();
    }

    /**
     * Checking an unchecked box fires addFilter through onCheckedChanged. The caller resets the
     * strings right afterwards, so the label shows "All Apps" and not the joined names.
     */
    private void lockAppChecks()
    {
        browserCheckBox.setChecked(true);
        browserCheckBox.setEnabled(false);
        contentLockerCheckBox.setChecked(true);
        contentLockerCheckBox.setEnabled(false);
        contentLockerAppCheckBox.setChecked(true);
        contentLockerAppCheckBox.setEnabled(false);
    }

    /**
     * packageNames may be the placeholder "All Packages" and not a real list. filterValue is
     * always "0" and fromDateValue is always "".
     */
    public Bundle getFilterArgs()
    {
        Bundle filterValues = new Bundle();
        filterValues.putString("packageNames", packageNames);
        filterValues.putString("filterValue", String.valueOf(0));
        filterValues.putString("fromDateValue", "");
        return filterValues;
    }

    public void animateCollapse()
    {
        rotateUp(expandIcon);

        // The target height comes from measuring the container at wrap-content.
        ExpandAnimation animation = new ExpandAnimation(filterContainer, measureHeight(filterContainer), null, 500l);
        animation.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_search_filter, container, false);
        initViews(view);
        return view;
    }

    /**
     * transit and nextAnim are ignored. The target is left null here because the fragment
     * framework assigns the fragment's view. Entering slides from -1 to 0 and notifies an end
     * listener; exiting slides from 0 to -1, both over 700 ms.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim)
    {
        ObjectAnimator animator;

        if(enter)
        {
            animator = ObjectAnimator.ofFloat(null, new SlideProperty(), -1, 0);
            animator.addListener(new AnimationEndListener(this));
        }
        else
        {
            animator = ObjectAnimator.ofFloat(null, new SlideProperty(), 0, -1);
        }

        animator.setDuration(700);
        return animator;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        int viewId = buttonView.getId();

        // Both branches end by restoring the placeholders, which replaces whatever the cascaded
        // child callbacks added or removed.
        if(viewId == R.id.all_apps_checkbox)
        {
            if(isChecked)
            {
                lockAppChecks();
                selectedNames = "All Apps";
                packageNames = "All Packages";
                filterLabel.setText(selectedNames);
            }
            else
            {
                resetAppChecks();
                selectedNames = "All Apps";
                packageNames = "All Packages";
                filterLabel.setText(selectedNames);
            }
        }

        else if(viewId == R.id.browser_checkbox)
        {
            if(isChecked)
            {
                addFilter("Lanrilor Browser", "com.lanrilor.browser");
            }
            else
            {
                removeFilter("Lanrilor Browser", "com.lanrilor.browser");
            }
        }

        else if(viewId == R.id.content_locker_checkbox)
        {
            if(isChecked)
            {
                // Uses the box's visible text as the name, so the label matches what is on screen.
                addFilter(contentLockerCheckBox.getText().toString(), "com.lanrilor.contentlocker");
            }
            else
            {
                removeFilter(contentLockerCheckBox.getText().toString(), "com.lanrilor.contentlocker");
            }
        }

        else if(viewId == R.id.content_locker_app_checkbox)
        {
            if(isChecked)
            {
                addFilter("Lanrilor ContentLocker", "com.lanrilor.contentlocker");
            }
            else
            {
                removeFilter("Lanrilor ContentLocker", "com.lanrilor.contentlocker");
            }
        }
    }
}
