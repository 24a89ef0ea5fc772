/*
 * Robolectric tests of the admin review page, the fourth page of the local screen, against the
 * local backend. The first test grants a user admin rights by editing the backend's state.json
 * while it is stopped, uploads a painting, approves it through the review adapter's listener and
 * checks that state.json then records it as approved. The second stops the backend so the review
 * list request fails, destroys the activity first, and requires the fragment to finish loading
 * without crashing.
 */
package com.symera.home;

import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.symera.App;
import com.symera.R;
import com.symera.activity.LocalActivity;
import com.symera.fragment.admin.AdminFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdminReviewTest {

    @Test
    public void adminApprovesAPaintingWaitingForReview() throws Exception {
        start.Backend.start();
        JsonObject admin = HomeBackend.newUser();
        // The backend reads "admin": true of a user from its state.json when it starts.
        start.Backend.stop();
        File stateFile = new File(HomeBackend.DATA, "state.json");
        JsonObject state = JsonParser.parseString(new String(Files.readAllBytes(stateFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        // Users are keyed by uid in the state file.
        state.getAsJsonObject("users").getAsJsonObject(admin.get("uid").getAsString()).addProperty("admin", true);
        Files.write(stateFile.toPath(), state.toString().getBytes(StandardCharsets.UTF_8));
        start.Backend.start();
        HomeBackend.signIn(admin);
        int number = HomeBackend.upload("/upload/new_paint/multipart", HomeBackend.auth(admin) + "&title=cat", "picture").get("number").getAsInt();

        App.getInstance().isDebugMode = true;
        LocalActivity local = Robolectric.buildActivity(LocalActivity.class).setup().get();
        // Selecting page 3 brings up the review fragment, which then loads its list.
        local.localVp.setCurrentItem(3);
        AdminFragment review = (AdminFragment) local.fragments.get(3);
        HomeBackend.await(() -> review.reviewBeans != null && !review.reviewBeans.isEmpty());
        assertEquals(number, review.reviewBeans.get(0).getNumber());

        // A bare view with the approve button's id, passed to the child-click listener for
        // position 0, so no laid-out row is needed.
        View approve = new View(local);
        approve.setId(R.id.cz_rv_zhengmingtu);
        review.reviewAdapter.getOnItemChildClickListener().onItemChildClick(review.reviewAdapter, approve, 0);
        // Done once the success toast shows and the fragment has finished reloading its list.
        HomeBackend.await(() -> "审核成功".equals(ShadowToast.getTextOfLatestToast()) && !review.isLoading);
        assertTrue(review.reviewBeans.stream().noneMatch(b -> b.getNumber() == number));
        // Stays -1 if the painting is missing from state.json, which fails the check below.
        int status = -1;
        for (JsonElement p : JsonParser.parseString(new String(Files.readAllBytes(stateFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("paints"))
            if (p.getAsJsonObject().get("number").getAsInt() == number) status = p.getAsJsonObject().get("status").getAsInt();
        assertEquals("the backend keeps it approved", 1, status);
    }

    @Test
    public void leavingTheReviewPageBeforeItsListFailsToLoadDoesNotCrash() throws Exception {
        start.Backend.start();
        HomeBackend.signIn(HomeBackend.newUser());
        // Stopped after sign-in, so the review list request cannot reach the backend and fails.
        start.Backend.stop();
        App.getInstance().isDebugMode = true;
        org.robolectric.android.controller.ActivityController<LocalActivity> controller = Robolectric.buildActivity(LocalActivity.class).setup();
        controller.get().localVp.setCurrentItem(3);
        AdminFragment review = (AdminFragment) controller.get().fragments.get(3);
        // The activity is destroyed before the failed request's callback arrives.
        controller.pause().stop().destroy();
        HomeBackend.await(() -> !review.isLoading);
        // The callback must clear isLoading even though the fragment is no longer added.
        assertTrue(!review.isLoading && !review.isAdded());
    }
}
