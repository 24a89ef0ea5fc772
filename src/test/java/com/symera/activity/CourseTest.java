/*
 * Robolectric tests of the course screens: buying a course as a signed-in user, the course home
 * for a guest, and lesson access with rowCount set. Course data reaches CourseListActivity as a
 * sticky EventBus event built by course. Purchases are checked in the backend's state.json through
 * order, and waits go through CourseSignIn.await.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.symera.App;
import com.symera.R;
import com.symera.fragment.course.CourseVideoFragment;
import com.symera.internet.bean.course.CourseBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    /**
     * Builds a three-lesson course whose first lesson is free; lesson titles, descriptions and
     * teachers are single strings split by the _!@!_ separator, three parts each to match
     * courseNum 3.
     */
    static CourseBean.DataBean course(int id) {
        CourseBean.DataBean c = new CourseBean.DataBean();
        c.id = id;
        c.title = "素描入门";
        c.teacher = "王老师";
        c.descript = "从线条开始";
        c.courseNum = 3;
        c.freeCourseNum = 1;
        c.courseTitle = "线条_!@!_明暗_!@!_构图";
        c.courseDescript = "一_!@!_二_!@!_三";
        c.courseTeacher = "王_!@!_王_!@!_王";
        // Price 30 is what the buy bar shows as the yen sign and 30; priceOri holds 60.
        c.price = 30;
        c.priceOri = 60;
        c.qqGroup = "";
        return c;
    }

    /**
     * Returns the first order in state.json with this uid, kind 7001 and a state field, or null
     * when none exists or the file cannot be read or parsed, which lets await keep polling.
     */
    static JsonObject order(String uid) {
        try {
            for (JsonElement e : JsonParser.parseString(CourseSignIn.state()).getAsJsonObject().getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                // Kind 7001 is the id the buying test gives its course, and the state field is
                // required so that only an order that has been given a state counts.
                if (uid.equals(o.get("uid").getAsString()) && o.get("kind").getAsInt() == 7001 && o.has("state")) return o;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Test
    public void buyingACourseKeepsTheOrderAndStaysUnpaid() throws Exception {
        String uid = CourseSignIn.signIn();
        App.getInstance().lastName = "";
        // The sticky post comes before the activity is built so the course is already waiting when
        // the screen starts.
        EventBus.getDefault().postSticky(course(7001));
        CourseListActivity screen = Robolectric.buildActivity(CourseListActivity.class).setup().get();
        // The screen is ready once it has two fragments; index 1 is the lesson list.
        CourseSignIn.await(() -> screen.getSupportFragmentManager().getFragments().size() == 2);
        assertEquals(View.VISIBLE, screen.courseBuy.getVisibility());
        assertEquals("\uffe530", screen.coursePrice.getText().toString());
        CourseVideoFragment lessons = (CourseVideoFragment) screen.getSupportFragmentManager().getFragments().get(1);
        assertEquals(3, lessons.dataBeans.size());
        // With freeCourseNum 1, lesson 0 may play and lesson 2 may not.
        assertTrue(lessons.dataBeans.get(0).isPlayVideo());
        assertFalse(lessons.dataBeans.get(2).isPlayVideo());

        screen.buyCourse(null);
        // Item 1 of the payment dialog is the one the kept order later records as alipay.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        // The payment ends with the pay_failed toast, and the backend keeps the order as
        // cancelled.
        CourseSignIn.await(() -> screen.getString(R.string.pay_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(screen.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
        CourseSignIn.await(() -> order(uid) != null);
        JsonObject order = order(uid);
        assertNotNull("the backend keeps the course order", order);
        assertEquals("alipay", order.get("pay").getAsString());
        assertEquals("cancelled", order.get("state").getAsString());
        // The course stays locked: the buy bar remains and courseUnlocked is still false.
        assertEquals(View.VISIBLE, screen.courseBuy.getVisibility());
        assertFalse(CourseListActivity.courseUnlocked);
    }

    @Test
    public void courseScreenShowsTabsAndSendsGuestsToLogin() throws Exception {
        start.Backend.start();
        // Clearing collectState and userId makes the visitor a guest.
        App.collectState = 0;
        App.userId = "";
        CourseActivity screen = Robolectric.buildActivity(CourseActivity.class).setup().get();
        // The first tab's nothing view becoming visible shows its list has finished loading empty.
        CourseSignIn.await(() -> screen.fragments.get(0).nothing.getVisibility() == View.VISIBLE);
        assertEquals(2, screen.courseTab.getTabCount());
        assertEquals(screen.getString(R.string.my_courses),
                ((TextView) screen.courseTab.getTabAt(1).getCustomView().findViewById(R.id.tab_tv)).getText().toString());
        assertEquals(View.GONE, screen.courseLiveLl.getVisibility());
        // buyVip from a guest starts the Login activity.
        screen.buyVip(null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.symera.activity.Login", next.getComponent().getClassName());
    }

    @Test
    public void vipHoldersSeeEveryLessonUnlocked() throws Exception {
        start.Backend.start();
        // rowCount is 1 only while the screen builds and is reset to 0 right after, because App is
        // shared with later tests; with it the buy bar is hidden and lesson 2 may play.
        App.getInstance().rowCount = 1;
        EventBus.getDefault().postSticky(course(7002));
        CourseListActivity screen = Robolectric.buildActivity(CourseListActivity.class).setup().get();
        CourseSignIn.await(() -> screen.getSupportFragmentManager().getFragments().size() == 2);
        App.getInstance().rowCount = 0;
        assertEquals(View.GONE, screen.courseBuy.getVisibility());
        CourseVideoFragment lessons = (CourseVideoFragment) screen.getSupportFragmentManager().getFragments().get(1);
        assertTrue(lessons.dataBeans.get(2).isPlayVideo());
    }
}
