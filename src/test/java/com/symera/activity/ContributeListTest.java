/*
 * Uploads a contribution through ApiClient for a freshly signed-in user, then checks that
 * ChuangzuoTougaoFragment lists it and that withdrawing it empties the list and drops it from the
 * backend's state.json. CourseSignIn.await polls the main looper for at most 100 rounds of 50 ms
 * and never fails by itself, so each wait is followed by an assert.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.symera.App;
import com.symera.R;
import com.symera.fragment.changzuotougao.ChuangzuoTougaoFragment;
import com.symera.internet.bean.UploadBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import app.api.ApiClient;
import app.api.ResultCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContributeListTest {

    @Test
    public void ownContributionIsListedAndCanBeWithdrawn() throws Exception {
        CourseSignIn.signIn();
        App.getInstance().isDebugMode = false;
        File png = File.createTempFile("contribute", ".png");
        // A blank 40 by 30 RGB PNG gives the multipart upload a real image file.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // A one-element array lets the callback hand its UploadBean back to the test thread.
        UploadBean[] sent = new UploadBean[1];
        ApiClient.uploadTextWithFiles("uid=" + App.userId + "&token=" + App.token + "&title=My+cat", Collections.singletonList(png), new ResultCallback() {
            @Override
            public <T> void callback(T value) {
                sent[0] = (UploadBean) value;
            }
        });
        CourseSignIn.await(() -> sent[0] != null);
        assertNotNull(sent[0]);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment is added to a plain FragmentActivity with commitNow, so it is attached at
        // once and its list load begins before the wait.
        ChuangzuoTougaoFragment list = new ChuangzuoTougaoFragment(null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        CourseSignIn.await(() -> list.chuangzuoTougaoBeans != null && list.chuangzuoTougaoBeans.size() == 1);
        assertEquals(1, list.chuangzuoTougaoBeans.size());
        int number = list.chuangzuoTougaoBeans.get(0).getNumber();
        assertEquals(View.VISIBLE, list.chuangzuoRv.getVisibility());

        // The host is never drawn, so the RecyclerView is measured and laid out at 1080 by 1920 by
        // hand; without this, findViewByPosition(0) returns null and the withdraw button cannot be
        // clicked.
        list.chuangzuoRv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.chuangzuoRv.layout(0, 0, 1080, 1920);
        list.chuangzuoRv.getLayoutManager().findViewByPosition(0).findViewById(R.id.cz_rv_chehui).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the confirm click before polling for the
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
        CourseSignIn.await(() -> host.getString(R.string.Withdraw_successful).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(host.getString(R.string.Withdraw_successful), ShadowToast.getTextOfLatestToast());
        // The blank view shows once the only contribution is gone.
        assertEquals(View.VISIBLE, list.blank.getVisibility());
        // Whitespace is stripped so the match ignores formatting, and the trailing comma keeps
        // number 1 from matching 12.
        assertFalse("the backend no longer keeps it", CourseSignIn.state().replaceAll("\\s", "").contains("\"number\":" + number + ","));
    }
}
