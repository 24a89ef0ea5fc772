/*
 * Drives the search screen against the accounts test backend. Each case builds SearchActivity and
 * takes one of its search fragments, either from the pager adapter or by adding it directly. It
 * submits a query through that fragment's SearchView, then waits for the answer to show in the
 * fragment's list or as a toast. Queries carry a time-based suffix, so names differ between runs
 * on the same backend.
 */
package com.symera.accounts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.symera.R;
import com.symera.activity.SearchActivity;
import com.symera.activity.UserPage;
import com.symera.fragment.search.ChallengeSearchFragment;
import com.symera.fragment.search.SearchPaintFragment;
import com.symera.fragment.search.UserSearchFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.paint.feed.FragmentListPagerAdapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void androidHost() {
        AccountsBackend.androidHost();
    }

    @Test
    public void findsAUserAndOpensTheirPage() throws Exception {
        // nanoTime modulo 100000 gives a suffix that changes between runs, so the exact-name
        // search expects one hit: the user created on the next line.
        String name = "搜我" + System.nanoTime() % 100000;
        String[] user = AccountsBackend.newUser(name);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Item 0 of the pager adapter is the user search tab, and the cast fails if that order
        // changes.
        UserSearchFragment users = (UserSearchFragment) ((FragmentListPagerAdapter) search.searchVp.getAdapter()).getItem(0);
        // Passing true submits the query, which starts the backend search; the await then polls
        // until the list holds exactly one user.
        users.searchView.setQuery(name, true);
        AccountsBackend.await(() -> users.userList.size() == 1);
        assertEquals(user[0], users.userList.get(0).getUid());
        RecyclerView rv = users.searchUserRv;
        // An explicit measure and layout at 1080x1920 makes the RecyclerView create its row views,
        // so the first row exists to be clicked.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.getChildAt(0).performClick();
        // peekNextStartedActivity leaves the started intent in place, so getNextStartedActivity
        // below can still read it.
        AccountsBackend.await(() -> shadowOf(search).peekNextStartedActivity() != null);
        assertEquals(UserPage.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paintSearchReportsNothingFound() throws Exception {
        start.Backend.start();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Item 1 is the painting search tab, and it is also made current before the query.
        SearchPaintFragment paints = (SearchPaintFragment) ((FragmentListPagerAdapter) search.searchVp.getAdapter()).getItem(1);
        search.searchVp.setCurrentItem(1);
        // The query is 31 characters, one over the 30 allowed, so the toast is checked at once
        // with no backend wait.
        paints.searchView.setQuery("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一", true);
        assertEquals(search.getString(R.string.max_30_character), ShadowToast.getTextOfLatestToast());
        paints.searchView.setQuery("没有这样的画" + System.nanoTime() % 100000, true);
        // A time-suffixed title matches no painting, so the nothing view becomes visible before
        // the not-found toast is checked.
        AccountsBackend.await(() -> paints.nothing.getVisibility() == View.VISIBLE);
        assertEquals(search.getString(R.string.not_found_works), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void challengeSearchSaysWhenThereIsNone() throws Exception {
        start.Backend.start();
        SearchActivity host = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ChallengeSearchFragment challenges = new ChallengeSearchFragment();
        // The fragment is added to the content view directly, not taken from the pager; commitNow
        // creates its views, including searchView, before the query.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, challenges).commitNow();
        challenges.searchView.setQuery("没有这样的挑战" + System.nanoTime() % 100000, true);
        // The empty answer shows only as a toast, so the wait polls for that text; the list must
        // then hold zero entries.
        AccountsBackend.await(() -> host.getString(R.string.now_nothave_challenges).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(host.getString(R.string.now_nothave_challenges), ShadowToast.getTextOfLatestToast());
        assertEquals(0, challenges.challengeList.size());
    }
}
