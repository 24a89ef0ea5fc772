/*
 * After login, draws MyPage's share card from its profile fields, including the vip value from
 * MyPage.getUserVip. It then hides the login frame, shows the title and shows the paint fragment.
 */
package app.ui.task;

import android.view.View;

import com.symera.activity.MyPage;

import app.share.ShareCardRenderer;

public class MyPageLoginTask implements Runnable {
    public final MyPage page;

    public MyPageLoginTask(MyPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        ShareCardRenderer renderer = new ShareCardRenderer();

        // The card is drawn before the views are switched, so it uses the page fields as they are
        // when the task runs.
        renderer.drawShareCard(page, page.banner, page.userId, page.userName,
                page.gender, page.signature, page.idNumber, page.loginDays, MyPage.getUserVip(page));

        page.loginFrame.setVisibility(View.GONE);

        page.title.setVisibility(View.VISIBLE);
        page.showPaintFragment();
    }
}
