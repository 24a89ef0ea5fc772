package com.symera.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.symera.App;
import com.symera.R;
import com.symera.fragment.CharacterListFragment;
import com.symera.fragment.CharacterPaintFragment;
import com.symera.fragment.changzuotougao.CharacterContributeFragment;
import com.symera.fragment.changzuotougao.CharacterPaintContributeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Characters (设子): their pages, paintings and comments; contributing a painting and listing contributions. */
@RunWith(RobolectricTestRunner.class)
public class CharacterTest {

    /** Contributes a character straight to the backend, as CharacterContribute does: its name, description and picture. */
    static int contributeCharacter(String name) throws Exception {
        // A 60x90 RGB PNG made with ImageIO is the character picture; its bytes fill the "picture"
        // part.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB), "png", png);
        // The fields are joined into one string as they are, using App's uid and token, so the
        // caller must sign in first.
        String text = "uid=" + App.userId + "&token=" + App.token + "&title=" + name + "&descript=" + name + "的设定&message=";
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("text", text)
                .addFormDataPart("picture", "pic.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).build();
        // execute() blocks until the backend answers; try-with-resources closes the response after
        // the new character's "number" is read from the JSON.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:51702/upload/character/multipart").post(body).build()).execute()) {
            return com.google.gson.JsonParser.parseString(r.body().string()).getAsJsonObject().get("number").getAsInt();
        }
    }

    /** Contributes a painting (a picture) to character number straight to the backend, as CharacterPaintContribute does. */
    static void contributePainting(int character, String title) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("text", "uid=" + App.userId + "&token=" + App.token + "&number=" + character + "&title=" + title + "&message=")
                .addFormDataPart("picture", "pic.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).build();
        // The response is closed at once and never read; callers only need the painting to exist.
        new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:51702/upload/character_paint/multipart").post(body).build()).execute().close();
    }

    static Intent number(Class<?> screen, int number) {
        // Every screen here takes its target, a character or a painting, as the "number" extra.
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen).putExtra("number", number);
    }

    @Test
    public void aPaintingContributedToACharacterShowsOnItsPagesAndTakesComments() throws Exception {
        CourseSignIn.signIn();
        App.nickname = "画友";
        App.getInstance().isDebugMode = false;
        // The character is made through the backend, so only the painting goes through the form.
        int character = contributeCharacter("小白");

        // contribute a painting through the character's contribution screen; the checks come first
        CharacterPaintContributeActivity host = Robolectric.buildActivity(CharacterPaintContributeActivity.class, number(CharacterPaintContributeActivity.class, character)).setup().get();
        // The host screen holds a picked bitmap before the form is built.
        host.pickedBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        CharacterPaintContribute form = Robolectric.buildActivity(CharacterPaintContribute.class, number(CharacterPaintContribute.class, character)).setup().get();
        // The checks run in order: empty text gives the 1-60 toast, then a missing proof picture
        // gives the proof toast; the upload starts only with both set.
        form.upload(null);
        assertEquals(form.getString(R.string.please_enter_text_content_1_60), ShadowToast.getTextOfLatestToast());
        form.tuseMes.setText("小白的新衣服");
        form.upload(null);
        assertEquals(form.getString(R.string.please_select_proof_image), ShadowToast.getTextOfLatestToast());
        form.proofBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        form.proofSelected = 1;
        form.upload(null);
        // The form finishes once the upload succeeds, so isFinishing is the signal awaited.
        CourseSignIn.await(form::isFinishing);
        assertTrue("the upload succeeded and the form closed", form.isFinishing());

        // the contribution lists of the host screen and of characters
        host.onActivityResult(63, -1, null);
        CharacterPaintContributeFragment mine = (CharacterPaintContributeFragment) host.fragments.get(0);
        CourseSignIn.await(() -> mine.chuangzuoTougaoBeans.size() == 1);
        assertEquals("小白的新衣服", mine.chuangzuoTougaoBeans.get(0).getTitle());
        assertEquals(character, mine.chuangzuoTougaoBeans.get(0).getCharacter_number());
        // The painting number is kept to open the painting's page further down.
        int painting = mine.chuangzuoTougaoBeans.get(0).getNumber();
        FragmentActivity plain = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // On a fresh FragmentActivity this list must hold exactly one entry, the character made
        // above.
        CharacterContributeFragment characters = new CharacterContributeFragment(null);
        plain.getSupportFragmentManager().beginTransaction().add(android.R.id.content, characters).commitNow();
        CourseSignIn.await(() -> characters.chuangzuoTougaoBeans.size() == 1);
        assertEquals("小白", characters.chuangzuoTougaoBeans.get(0).getTitle());

        // the character's page: name, owner, its paintings; the owner edits the description
        CharacterDetailActivity page = Robolectric.buildActivity(CharacterDetailActivity.class, number(CharacterDetailActivity.class, character)).setup().get();
        // contentEquals compares the TextView's CharSequence directly, so the wait needs no String
        // conversion.
        CourseSignIn.await(() -> "小白".contentEquals(page.titleView.getText()));
        assertEquals("小白", page.titleView.getText().toString());
        // The page's first fragment is its painting list, which must hold only the painting
        // contributed above.
        CharacterPaintFragment paints = (CharacterPaintFragment) page.getSupportFragmentManager().getFragments().get(0);
        CourseSignIn.await(() -> paints.infoList.size() == 1);
        assertEquals(painting, paints.infoList.get(0).getId());
        // The change is awaited in page.description and then looked for in the backend's state
        // text.
        page.submitDescript("会飞的小白");
        CourseSignIn.await(() -> "会飞的小白".equals(page.description));
        assertTrue(CourseSignIn.state().contains("会飞的小白"));

        // all characters
        CharacterListFragment list = new CharacterListFragment(2, null, null, null);
        plain.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // Characters from other cases can be in this list, so the checks look for this number with
        // anyMatch instead of checking a size.
        CourseSignIn.await(() -> list.infoList.stream().anyMatch(c -> c.getNumber() == character));
        assertTrue(list.infoList.stream().anyMatch(c -> c.getNumber() == character && "小白".equals(c.getName())));

        // a painting's page: an empty comment is refused, a comment is kept and listed
        CharacterPaintDetailActivity detail = Robolectric.buildActivity(CharacterPaintDetailActivity.class, number(CharacterPaintDetailActivity.class, painting)).setup().get();
        CourseSignIn.await(() -> detail.paintBeans.size() == 1);
        // onViewClicked opens the comment sheet, which is then the latest dialog.
        detail.onViewClicked();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.dialog_comment_et)).setText("  ");
        // Whitespace alone counts as empty and is refused with a toast; the same sheet is then
        // reused for a real comment.
        sheet.findViewById(R.id.dialog_comment_bt).performClick();
        assertEquals(detail.getString(R.string.comment_content_cannot_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) sheet.findViewById(R.id.dialog_comment_et)).setText("好可爱");
        sheet.findViewById(R.id.dialog_comment_bt).performClick();
        // The kept comment becomes the painting's only listed comment.
        CourseSignIn.await(() -> detail.comments.size() == 1);
        assertEquals("好可爱", detail.comments.get(0).getContent());
    }

    /** A character's contribution screen rebuilt (the phone is turned): its list still shows only that character's paintings. */
    @Test
    public void theContributionListKeepsItsCharacterWhenTheScreenIsRebuilt() throws Exception {
        CourseSignIn.signIn();
        App.getInstance().isDebugMode = false;
        int character = contributeCharacter("小橙");
        // A painting for a second character gives the list something it must leave out.
        contributePainting(contributeCharacter("小灰"), "小灰的画");
        contributePainting(character, "小橙的画");
        ActivityController<CharacterPaintContributeActivity> controller = Robolectric.buildActivity(CharacterPaintContributeActivity.class, number(CharacterPaintContributeActivity.class, character)).setup();
        // recreate() destroys and rebuilds the activity, so the fragment must be looked up again
        // from the new activity's manager.
        controller.recreate();
        CharacterPaintContributeFragment list = (CharacterPaintContributeFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        // The null check covers the time before the rebuilt fragment has its list.
        CourseSignIn.await(() -> list.chuangzuoTougaoBeans != null && list.chuangzuoTougaoBeans.size() > 0);
        // Exactly one entry means the other character's painting is left out, so the character
        // number survived the rebuild.
        assertEquals(1, list.chuangzuoTougaoBeans.size());
        assertEquals("小橙的画", list.chuangzuoTougaoBeans.get(0).getTitle());
        // The controller is torn down so the rebuilt activity does not outlive the case.
        controller.pause().stop().destroy();
    }

    @Test
    public void aNewCharacterIsContributedWithThePictureTheDraftsScreenHandsOver() throws Exception {
        String uid = CourseSignIn.signIn();
        // The bitmap is set on a LocalActivity before the form is built; with text and a proof
        // picture added, the upload then succeeds.
        Robolectric.buildActivity(LocalActivity.class).setup().get().bitmap = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        CharacterContribute form = Robolectric.buildActivity(CharacterContribute.class).setup().get();
        form.upload(null);
        // With no introduction text the form refuses the upload; the toast is compared with its
        // literal text.
        assertEquals("请输入设子介绍，1-500字", ShadowToast.getTextOfLatestToast());
        form.tuseMes.setText("会画画的小蓝");
        form.guanjianziMes.setText("小蓝");
        form.proofBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // proofState 1 together with proofBitmap marks a proof picture as chosen.
        form.proofState = 1;
        form.upload(null);
        CourseSignIn.await(form::isFinishing);
        // -1 is Activity.RESULT_OK; the backend's list for this uid then shows the new character's
        // name first.
        assertEquals(-1, shadowOf(form).getResultCode());
        assertEquals("小蓝", CourseSignIn.get("/list/character/uid?uid=" + uid).getAsJsonArray("data").get(0).getAsJsonObject().get("name").getAsString());
    }

    static CharacterContribute contributeThroughTheForm(String name) {
        // Fills every field the form checks, then uploads; the caller decides what to wait for.
        CharacterContribute form = Robolectric.buildActivity(CharacterContribute.class).setup().get();
        form.tuseMes.setText(name + "的设定");
        form.guanjianziMes.setText(name);
        form.proofBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        form.proofState = 1;
        form.upload(null);
        return form;
    }

    @Test
    public void aSecondCharacterWithinAMinuteIsHeldBack() throws Exception {
        CourseSignIn.signIn();
        Robolectric.buildActivity(LocalActivity.class).setup().get().bitmap = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        CharacterContribute first = contributeThroughTheForm("小绿");
        CourseSignIn.await(first::isFinishing);
        assertTrue(first.isFinishing());
        // The second upload comes right after the first, so the form shows the interval alert,
        // formatted with 1, and does not upload.
        CharacterContribute second = contributeThroughTheForm("小紫");
        assertEquals(String.format(second.getString(R.string.interval_1_minute_after_last_release), 1),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The one-minute wait after a contribution is static: each case starts without one. */
    @After
    public void noRecentContribution() {
        CharacterContribute.lastUploadTime = 0;
    }

    @Test
    public void contributingAndEditingNeedTheRightUser() throws Exception {
        CourseSignIn.signIn();
        App.getInstance().isDebugMode = false;
        int character = contributeCharacter("小黑");
        // Clearing collectState and userId signs the app out before the host screen is built.
        App.collectState = 0;
        App.userId = "";
        CharacterPaintContributeActivity host = Robolectric.buildActivity(CharacterPaintContributeActivity.class, number(CharacterPaintContributeActivity.class, character)).setup().get();
        // As a guest, qiandao2 starts Login.
        host.qiandao2(null);
        assertEquals("com.symera.activity.Login", shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // A second signIn; the edit below is expected to be refused, as for a user other than the
        // owner.
        CourseSignIn.signIn();
        CharacterDetailActivity page = Robolectric.buildActivity(CharacterDetailActivity.class, number(CharacterDetailActivity.class, character)).setup().get();
        CourseSignIn.await(() -> "小黑".contentEquals(page.titleView.getText()));
        page.submitDescript("别人改的");
        // The character's (empty) painting list may toast after the answer: any toast shown counts.
        CourseSignIn.await(() -> ShadowToast.showedToast(page.getString(R.string.change_failed)));
        assertTrue("another user may not change the description", ShadowToast.showedToast(page.getString(R.string.change_failed)));
        // The description keeps the text set at contribution: the name followed by 的设定.
        assertEquals("小黑的设定", page.description);
    }

    /** A user's own characters are still listed after the screen holding the list is rebuilt (the phone is turned). */
    @Test
    public void aUsersCharacterListStaysTheirsWhenTheScreenIsRebuilt() throws Exception {
        String uid = CourseSignIn.signIn();
        int character = contributeCharacter("小红");
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Type 1 with a uid is used for a user's own list; commitNow adds it before the rebuild.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CharacterListFragment(1, null, null, null, uid)).commitNow();
        // After recreate the fragment is found again by container id, and the rebuilt one must
        // still list only this user's one character.
        host.recreate();
        CharacterListFragment list = (CharacterListFragment) host.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        CourseSignIn.await(() -> list.infoList.size() == 1);
        assertEquals(1, list.infoList.size());
        assertEquals(character, list.infoList.get(0).getNumber());
        host.pause().stop().destroy();
    }

    /** The backend stops answering before the characters list asks for its next page: the list says the page could not be had. */
    @Test
    public void aNextPageOfCharactersThatCannotBeHadIsReported() throws Exception {
        CourseSignIn.signIn();
        contributeCharacter("小绿");
        FragmentActivity plain = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CharacterListFragment list = new CharacterListFragment(2, null, null, null);
        plain.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // The first page is awaited before the backend goes down, so only the next page request
        // can fail.
        CourseSignIn.await(() -> list.infoList.size() > 0);
        start.Backend.stop();
        try {
            // Idling the main looper for a second lets the list ask for its next page while
            // nothing answers.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            String failed = plain.getString(R.string.failed_get_more_data);
            CourseSignIn.await(() -> ShadowToast.showedToast(failed));
            assertTrue(ShadowToast.showedToast(failed));
        } finally {
            // The backend is started again whatever the outcome, since later cases need it.
            start.Backend.start();
        }
    }
}
