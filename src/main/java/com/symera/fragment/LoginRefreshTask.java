/*
 * Refreshes a MyPageFragment's signed-in view as a Runnable: only when its haveInit flag is set
 * does it redraw the profile, hide the logged-out panel, show the content area and rewrite the
 * counters.
 */
package com.symera.fragment;

import android.view.View;

public class LoginRefreshTask implements Runnable {
    public final MyPageFragment fragment;

    public LoginRefreshTask(MyPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.haveInit) {
            fragment.setUserInfo();
            fragment.logOutModule.setVisibility(View.GONE);
            fragment.hscrol.setVisibility(View.VISIBLE);
            fragment.setTitles();
        }
    }
}
