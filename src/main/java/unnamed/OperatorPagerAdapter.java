package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs each fragment with the title at the same index. titles must hold at least as many entries
 * as fragments, in the same order.
 */
public class OperatorPagerAdapter extends li {

    private Context context;
    private ArrayList<String> titles;
    private List<ky> fragments;
    public static int currentPosition = 0;

    public OperatorPagerAdapter(Context context, le fragmentManager, List<ky> fragments, ArrayList<String> titles) {

        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
        this.context = context;

    }

    @Override
    public ky a(int pagerPosition) {
        return fragments.get(pagerPosition);
    }

    @Override
    public int b() {

        return fragments.size();
    }

    // page title; also remembers the position whose title was requested last
    @Override
    public CharSequence c(int position) {

        // currentPosition is static and shared. It holds the last position whose title was
        // requested, which need not be the page on screen.
        setCurrentPosition(position);

        return titles.get(position);
    }

    public static void setCurrentPosition(int currentPosition) {
        OperatorPagerAdapter.currentPosition = currentPosition;
    }
}
