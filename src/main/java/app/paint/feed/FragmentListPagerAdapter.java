/*
 * Pager adapter that serves pages from a caller-supplied fragment list. It keeps the caller's list
 * reference, so getItem and getCount follow any later changes made to that list.
 */
package app.paint.feed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentListPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {
    public ArrayList<T> fragments;
    public FragmentManager fragmentManager;

    public FragmentListPagerAdapter(FragmentManager fm, ArrayList<T> fragments) {
        super(fm);
        fragmentManager = fm;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Removes every listed fragment in one transaction. commitAllowingStateLoss avoids the
     * exception a normal commit throws after state is saved, and executePendingTransactions
     * applies the removal before returning. A null list does nothing.
     */
    public void removeAllFragments() {
        if (fragments != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (T f : fragments) {
                transaction.remove(f);
            }
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }


    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged the pager treats every
        // page as gone and rebuilds it from the list.
        return -2;
    }
}
