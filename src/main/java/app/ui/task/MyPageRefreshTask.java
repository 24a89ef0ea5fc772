/*
 * Redraws MyPage's share card from the page's current profile fields and vip value. Unlike
 * MyPageLoginTask, it leaves every view's visibility unchanged.
 */
package app.ui.task;

import com.symera.activity.MyPage;

import app.share.ShareCardRenderer;

public class MyPageRefreshTask implements Runnable {
    public final MyPage page;

    public MyPageRefreshTask(MyPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        // A new renderer is created on each run, and no state is kept between refreshes.
        ShareCardRenderer renderer = new ShareCardRenderer();

        renderer.drawShareCard(page, page.banner, page.userId, page.userName,
                page.gender, page.signature, page.idNumber, page.loginDays, MyPage.getUserVip(page));
    }
}
