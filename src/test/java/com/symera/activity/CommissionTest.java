package com.symera.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.symera.App;
import com.symera.R;
import com.symera.fragment.commission.XuqiuFragment;
import com.symera.sketch.SketchBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommissionTest {

    @Test
    public void twoUsersPostsAreListedNewestFirstPageAfterPage() throws Exception {
        start.Backend.start();
        App.collectState = 0;
        App.userId = "";
        CommissionActivity screen = Robolectric.buildActivity(CommissionActivity.class).setup().get();
        XuqiuFragment xuqiu = (XuqiuFragment) screen.getSupportFragmentManager().getFragments().get(0);
        assertEquals(2, screen.commissionTab.getTabCount());

        screen.add(null);
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.symera.activity.Login", login.getComponent().getClassName());

        String first = CourseSignIn.signIn();
        App.getInstance().fansNum = 0;
        screen.add(null);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        Dialog notYet = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) notYet.findViewById(android.R.id.message)).getText().toString().contains("100"));

        publish(screen, "约一张头像 50元");
        String second = CourseSignIn.signIn();
        assertTrue(SketchBackend.await(() -> !xuqiu.isLoading && xuqiu.dataBeans.size() > 0 && first.equals(xuqiu.dataBeans.get(0).getUid())));
        // pages of one post: the second post's publishing lists it alone, the next page brings the first one
        xuqiu.myLength = 1;
        publish(screen, "约一张全身 80元");
        assertTrue(SketchBackend.await(() -> xuqiu.dataBeans.size() >= 2 && second.equals(xuqiu.dataBeans.get(0).getUid())));
        assertEquals(second, xuqiu.dataBeans.get(0).getUid());
        assertEquals(first, xuqiu.dataBeans.get(1).getUid());
    }

    static void publish(CommissionActivity screen, String text) {
        screen.add(null);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.input_popup_keywords)).setText("头像");
        ((EditText) popup.getContentView().findViewById(R.id.input_popup_introduce)).setText(text);
        popup.getContentView().findViewById(R.id.input_popup_ok).performClick();
        assertFalse(popup.isShowing());
    }
}
