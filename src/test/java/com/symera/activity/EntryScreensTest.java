/*
 * Robolectric tests of the screens around app entry: the six-page guide, the landing page that
 * jumps with a QQ token, the image crop screen's result, and the splash ad closing. GraphicsMode
 * NATIVE gives real Bitmap drawing, compressing and decoding, which the crop test needs to read
 * back pixels.
 */
package com.symera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.symera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EntryScreensTest {

    @Test
    public void guideShowsSixTabsEachWithAPage() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(6, guide.guideTab.getTabCount());
        assertEquals(6, guide.guideVp.getAdapter().getCount());
        // Paging to the last item and idling the looper lets the tab layout follow the ViewPager
        // to tab 5.
        guide.guideVp.setCurrentItem(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, guide.guideTab.getSelectedTabPosition());
    }

    @Test
    public void landingPageJumpsOnlyWithAUsableToken() {
        // The token "short" is not usable for a jump, so landingPage shows the jump_failed toast.
        Intent intent = new Intent().putExtra("landingpageTitle", "QQ group").putExtra("qqToken", "short");
        LandingPageActivity page = Robolectric.buildActivity(LandingPageActivity.class, intent).setup().get();
        assertEquals("QQ group", page.landingpageQqTitle.getText().toString());
        page.landingPage(null);
        assertEquals(page.getString(R.string.jump_failed), ShadowToast.getTextOfLatestToast());

        // With a URI token and a notice, landingPage first shows a dialog; pressing its positive
        // button and idling starts an activity whose data is that URI.
        intent.putExtra("qqToken", "mqqapi://card/show_pslcard?uin=1").putExtra("landingpageNotice", "notice");
        page = Robolectric.buildActivity(LandingPageActivity.class, intent).setup().get();
        page.landingPage(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent jump = shadowOf(page).getNextStartedActivity();
        assertEquals(Uri.parse("mqqapi://card/show_pslcard?uin=1"), jump.getData());
    }

    @Test
    public void imageCropHandsBackACroppedPicture() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        // A solid red 400 by 300 picture, so whatever area is cropped, its centre pixel should be
        // red.
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = ImageCropActivity.createIntent(RuntimeEnvironment.getApplication(), Uri.fromFile(picture));
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, intent).setup().get();
        // Confirming hands back the crop through the result intent and finishes the screen.
        crop.onConfirmClick(null);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri result = ImageCropActivity.getImageUri(shadowOf(crop).getResultIntent());
        Bitmap cropped = BitmapFactory.decodeFile(result.getPath());
        assertNotNull(cropped);
        int pixel = cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2);
        // Red above 200 and green below 60 allow for small colour drift while still telling red
        // apart from other colours.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);

        // An intent with no image; cancelling still finishes with RESULT_CANCELED.
        ImageCropActivity broken = Robolectric.buildActivity(ImageCropActivity.class, new Intent()).setup().get();
        broken.onCancelClick(null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(broken).getResultCode());
    }

    @Test
    public void splashAdClosesWhenNoAdComes() {
        SplashAd splash = Robolectric.buildActivity(SplashAd.class).setup().get();
        // Idling runs the splash's pending work; no ad comes in the test, so the screen finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
