/*
 * Supplies the two pages of a ViewPager2 education pager. For position 0 or 1, createFragment
 * builds an OnboardingPageFragment whose argument Bundle carries the image drawable, the header
 * and description string resource ids and the page index; the three lookup methods each pick their
 * resource by that position.
 */
package app.education;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.onboarding.OnboardingPageFragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import com.lanrilor.browser.R;

public final class EducationPagerAdapter extends FragmentStateAdapter {

    public EducationPagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    private final Bundle createArguments(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("image", getImageRes(position));
        bundle.putInt("header", getTitleRes(position));
        bundle.putInt("description", getSubHeaderRes(position));
        bundle.putInt("activeFragment", position);
        return bundle;
    }

    private final int getImageRes(int position) {
        // Only positions 0 and 1 map to a resource; any other value, such as 2 or -1, throws,
        // which matches the count of 2 from getItemCount.
        if (position != 0) {
            if (position != 1) {
                throw new IllegalArgumentException("Invalid argument passed " + position);
            }
            return R.drawable.widget_education_image2;
        }
        return R.drawable.widget_education_image1;
    }

    private final int getSubHeaderRes(int position) {
        if (position != 0) {
            if (position != 1) {
                throw new IllegalArgumentException("Invalid argument passed " + position);
            }
            return R.string.widget_sub_header_2;
        }
        return R.string.widget_sub_header_1;
    }

    private final int getTitleRes(int position) {
        if (position != 0) {
            if (position != 1) {
                throw new IllegalArgumentException("Invalid argument passed " + position);
            }
            return R.string.widget_education_title2;
        }
        return R.string.widget_education_title1;
    }

    @Override
    public Fragment createFragment(int position) {
        // Bad positions are rejected before any fragment is built, so an invalid index fails here
        // with its own message rather than inside one of the lookups.
        if (position != 0 && position != 1) {
            throw new IllegalArgumentException("Position type invalid " + position);
        }
        OnboardingPageFragment onboardingPageFragment = new OnboardingPageFragment();
        onboardingPageFragment.setArguments(createArguments(position));
        return onboardingPageFragment;
    }

    @Override
    public int getItemCount() {
        // Must equal the number of positions that createFragment and the lookups accept; raising
        // it to 3 without adding cases makes page 2 throw.
        return 2;
    }
}
