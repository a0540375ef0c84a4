package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import app.ui.StoryFragment;

/**
 * Fragments and titles are stored side by side, so one index must refer to the same page in both
 * lists.
 */
public final class TabPagerAdapter extends FragmentPagerAdapter  {

	// Maintains a list of the fragments
    public final ArrayList fragments = new ArrayList<>();// List of all those fragments
    // Maintains a list of names corresponding to the fragments
    public final ArrayList titles = new ArrayList<>();// List of names of those fragments
    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are always empty strings because addFragment adds nothing else.
        return (CharSequence) titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // Retrieve fragment from the position specified
        return (StoryFragment) fragments.get(position);
    }

    // Add a new fragment and an empty name to their respective list
    public void addFragment(StoryFragment fragment) {
        // Adding to both lists together keeps their sizes the same and their indexes in step.
        fragments.add(fragment);
        titles.add("");
    }
}
