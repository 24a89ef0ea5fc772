package app.paint.feed;

import androidx.fragment.app.Fragment;

import c.k.a.g_2;
import c.k.a.k_2;
import c.k.a.m_2;

import java.util.ArrayList;

/**
 * Pager over a list of fragments. Positions index the list directly, so the list must not be null.
 */
public class FragmentListPagerAdapter<T extends Fragment> extends k_2 {
    public ArrayList<T> fragments;
    public g_2 fragmentManager;

    public FragmentListPagerAdapter(g_2 fm, ArrayList<T> fragments) {
        super(fm);
        fragmentManager = fm;
        this.fragments = fragments;
    }

    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }

    /**
     * Removes every fragment in a single transaction. Does nothing when the list is null.
     */
    public void removeAllFragments() {
        if (fragments != null) {
            m_2 transaction = fragmentManager.a();
            for (T f : fragments) {
                transaction.o(f);
            }
            transaction.h();
            fragmentManager.c();
        }
    }


    @Override
    public int getCount() {
        return fragments.size();
    }


    /**
     * -2 is the pager's "position none" value, so after a data change every page counts as gone
     * and is rebuilt.
     */
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }
}
