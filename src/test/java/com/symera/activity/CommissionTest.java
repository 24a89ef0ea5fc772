package com.symera.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.symera.App;
import com.symera.R;
import com.symera.fragment.commission.JiedanFragment;
import com.symera.fragment.commission.XuqiuFragment;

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
    public void commissionListsLoadBothKindsAndPublishingChecksTheUser() throws Exception {
        start.Backend.start();
        App.collectState = 0;
        App.userId = "";
        CommissionActivity screen = Robolectric.buildActivity(CommissionActivity.class).setup().get();
        XuqiuFragment xuqiu = (XuqiuFragment) screen.getSupportFragmentManager().getFragments().get(0);
        JiedanFragment jiedan = (JiedanFragment) screen.getSupportFragmentManager().getFragments().get(1);
        CourseSignIn.await(() -> !xuqiu.isLoading && !jiedan.isLoading);
        assertEquals(2, screen.commissionTab.getTabCount());
        assertEquals(60, xuqiu.myLength);
        assertEquals(0, jiedan.myNumber);
        assertFalse("a page request finishes (the list answer frees the next load)", xuqiu.isLoading);

        screen.add(null);
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.symera.activity.Login", login.getComponent().getClassName());

        CourseSignIn.signIn();
        App.getInstance().fansNum = 0;
        screen.add(null);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        Dialog notYet = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) notYet.findViewById(android.R.id.message)).getText().toString().contains("100"));

        screen.add(null);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.input_popup_keywords)).setText("头像");
        ((EditText) popup.getContentView().findViewById(R.id.input_popup_introduce)).setText("约一张头像 50元");
        popup.getContentView().findViewById(R.id.input_popup_ok).performClick();
        assertFalse(popup.isShowing());
    }
}
