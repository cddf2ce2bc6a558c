package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs each fragment with the title at the same index. titles must hold at least as many entries
 * as fragments, in the same order.
 */
public class OperatorPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private ArrayList<String> titles;
    private List<Fragment> fragments;
    public static int currentPosition = 0;

    public OperatorPagerAdapter(Context context, FragmentManager fragmentManager, List<Fragment> fragments, ArrayList<String> titles) {

        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
        this.context = context;

    }

    @Override
    public Fragment getItem(int pagerPosition) {
        return fragments.get(pagerPosition);
    }

    @Override
    public int getCount() {

        return fragments.size();
    }

    // Pages are tagged by their title, so a page reused after a new reply is always the one of its
    // tab's title.
    @Override
    public long getItemId(int position) {
        return titles.get(position).hashCode();
    }

    // page title; also remembers the position whose title was requested last
    @Override
    public CharSequence getPageTitle(int position) {

        // currentPosition is static and shared. It holds the last position whose title was
        // requested, which need not be the page on screen.
        setCurrentPosition(position);

        return titles.get(position);
    }

    public static void setCurrentPosition(int currentPosition) {
        OperatorPagerAdapter.currentPosition = currentPosition;
    }
}
