/*
 * Runs the app's home screen. onCreate builds three feed fragments for the pager and a profile
 * fragment whose arguments are copied from App, then hands SelectModeView's callbacks to this
 * activity. Those callbacks either start an activity or create a new board. Creating a board bumps
 * a counter kept in dialogHelper, may show a full-screen ad first, reserves a draft number with
 * nextDraftId, and starts the editor for request 16. `instance` is a static handle that lives from
 * onCreate to onDestroy.
 */
package com.symera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.symera.App;
import com.symera.R;
import com.symera.fragment.MyPageFragment;
import com.symera.fragment.NewHomeFragment;
import com.symera.fragment.NewPaintFragment;
import com.symera.fragment.NewPaintOneLineFragment;
import com.symera.view.SelectModeView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import app.paint.feed.FragmentListPagerAdapter;
import app.share.FullScreenAdHelper;
import app.ui.task.BaseActivity;

/**
 * The main screen that Entry opens: the discover page (tabs over a pager of feeds) and the "me"
 * page, switched by the bottom bar; the plus button opens the mode chooser (SelectModeView). The
 * feed fragments and the "me" fragment join the pager and mypage_frame with their own areas.
 */
public class MainActivity extends BaseActivity implements SelectModeView.SelectModeListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this object, so
     * destroying an older screen never clears a newer one.
     */
    public static MainActivity instance;
    public MyPageFragment myPage;

    public static MainActivity getInstance() {
        return instance;
    }

    public ImageView empty;
    public View achor;
    public ImageView imageView;
    public ImageButton numplus;
    public TabLayout indexTab;
    public ViewPager paintVp;
    public ImageButton bottomLeft;
    public ImageButton bottomCenter;
    public ImageButton bottomRight;
    public ImageButton faxianBtn;
    public ImageButton meBtn;
    public TextView faxianTxt;
    public TextView meTxt;
    public FrameLayout mypage_frame;
    public ImageButton xiaoxiweidu;
    public ImageButton main_search_weidu;
    public FloatingActionButton plusBtn;
    public SelectModeView selectMode;
    public RelativeLayout homeTabbar;

    public Unbinder unbinder;
    /**
     * Pages sit in pager order, and titles are taken by the same index from R.array.index_tabs.
     */
    public final ArrayList<Fragment> pages = new ArrayList<>();
    /**
     * Starts at 0, so the first back press is always more than 3000 ms after it and only shows the
     * toast.
     */
    public long lastBackTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        unbinder = ButterKnife.bind(this);
        pages.add(new NewHomeFragment(2, achor, numplus, imageView, plusBtn));
        pages.add(new NewPaintFragment(1, achor, numplus, imageView, plusBtn));
        pages.add(new NewPaintOneLineFragment(5, achor, numplus, imageView, plusBtn));
        paintVp.setAdapter(new FragmentListPagerAdapter<>(getSupportFragmentManager(), pages));
        indexTab.setupWithViewPager(paintVp);
        String[] titles = getResources().getStringArray(R.array.index_tabs);
        // setupWithViewPager makes one tab per page, so getTabAt(i) exists. The array needs at
        // least pages.size() titles, or this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pages.size(); i++) indexTab.getTabAt(i).setText(titles[i]);
        // The "me" page reads the signed-in profile that App holds from its arguments.
        Bundle profile = new Bundle();
        // The values are read once, here. A later change to these App fields is not seen in the
        // fragment's arguments.
        profile.putString("uid", App.getInstance().userId);
        profile.putString("name", App.getInstance().guestName);
        profile.putString("signature", App.getInstance().lastPaintName);
        profile.putInt("idnumber", App.getInstance().selectedColorIndex);
        profile.putInt("likeNum", App.getInstance().likeNum);
        profile.putInt("paintNum", App.getInstance().paintNum);
        profile.putInt("gender", App.getInstance().likeCount);
        profile.putInt("loginDays", App.getInstance().clickCount);
        profile.putInt("followNum", App.getInstance().downloadCount);
        profile.putInt("fansNum", App.getInstance().fansNum);
        profile.putInt("uservip", App.getInstance().columnCount);
        myPage = new MyPageFragment();
        myPage.setArguments(profile);
        // The profile fragment lives in the R.id.mypage container, which showPage shows or hides.
        // It is not part of the pager.
        getSupportFragmentManager().beginTransaction().replace(R.id.mypage, myPage).commit();
        selectMode.setListener(this);
        faxianBtn.setOnClickListener(v -> showPage(false));
        meBtn.setOnClickListener(v -> showPage(true));
        plusBtn.setOnClickListener(v -> selectMode.setVisibility(View.VISIBLE));
        App.getInstance().onIndexChanged(App.getInstance().thumbnailSize);
        // Opens on the discover side, so the pager and tabs show and the profile frame is hidden.
        showPage(false);
        MobclickAgent.onEvent(this, "mainActivity");
    }

    /** Shows the "me" page or the discover page, and marks the chosen bottom button. */
    public void showPage(boolean me) {
        // a sign-in that Entry finished after this screen opened: the page still shows a guest
        if (me && App.getInstance().collectState == 2 && myPage.logOutModule != null && myPage.logOutModule.getVisibility() == View.VISIBLE) myPage.loginSuccess();
        // The pager and its tabs are always hidden together, and the profile frame shows in their
        // place.
        mypage_frame.setVisibility(me ? View.VISIBLE : View.GONE);
        paintVp.setVisibility(me ? View.GONE : View.VISIBLE);
        indexTab.setVisibility(me ? View.GONE : View.VISIBLE);
        // The chosen side's label gets pink and the other gets dark blue.
        int on = ContextCompat.getColor(this, R.color.pink), off = ContextCompat.getColor(this, R.color.darkblue);
        faxianTxt.setTextColor(me ? off : on);
        meTxt.setTextColor(me ? on : off);
        faxianBtn.setSelected(!me);
        meBtn.setSelected(me);
    }

    @Override
    public void onHomeCancelClicked() {
        selectMode.setVisibility(View.GONE);
    }

    @Override
    public void onDifferenceClicked() {
        startActivity(new Intent(this, GuessPicture.class));
    }

    @Override
    public void onPixelSizeChanged(int pixelWidth, int pixelHeight) {
        createPixelWithAdCheck(pixelWidth, pixelHeight);
    }

    @Override
    public void onLocalClicked() {
        startActivity(new Intent(this, LocalActivity.class));
    }

    @Override
    public void onSketchClicked() {
        startActivity(new Intent(this, SketchActivity.class));
    }

    @Override
    public void onCourseClicked() {
        startActivity(new Intent(this, CourseActivity.class));
    }

    @Override
    public void onTuseClicked() {
        startActivity(new Intent(this, TuseListActivity.class));
    }

    @Override
    public void onCanvasSizeChanged(int canvasWidth, int canvasHeight) {
        createPaintWithAdCheck(canvasWidth, canvasHeight);
    }

    /** As in LocalActivity: from the fourth new board on, the ad settings may put an interstitial first. */
    public void createPaintWithAdCheck(int boardWidth, int boardHeight) {
        // The counter is stored before the check, so the check sees the count of earlier
        // creations. The 1st to 3rd boards (counts 0, 1, 2) always open at once, and the 4th
        // (count 3) is the first that can meet the ad branch.
        int paintCount = (Integer) App.getInstance().dialogHelper.get(this, "createPaintNum", 0);
        App.getInstance().dialogHelper.put(this, "createPaintNum", paintCount + 1);
        // The ad branch needs all of these: columnCount 0, isDownloading2 and isPaused2 true,
        // hasLoaded and isErasing false, and paintCount at least 3. Failing any one of them opens
        // the board directly.
        if (App.getInstance().columnCount != 0 || !App.getInstance().isDownloading2 || !App.getInstance().isPaused2
                || App.getInstance().hasLoaded || paintCount < 3 || App.getInstance().isErasing) {
            launchPaintActivity(boardWidth, boardHeight);
        } else {
            // In this branch the board is opened only from the helper's skip listener, not here.
            new FullScreenAdHelper(this, this, "YOUR_PAINT_AD_SLOT_ID", 1).setSkipListener(() -> launchPaintActivity(boardWidth, boardHeight));
        }
    }

    /** A blank board under a new draft id, in the sketch editor or the paint editor. */
    public void launchPaintActivity(int boardWidth, int boardHeight) {
        // App.lastStatus must hold the new draft number before the editor starts, because
        // PaintActivity reads it to find its jianbi folder.
        App.lastStatus = nextDraftId();
        if (App.getInstance().initialized) {
            // The blank board travels through a static field that the editor reads on start. A
            // width or height of 0 or less makes createBitmap throw IllegalArgumentException.
            PaintSketchActivity.pendingSketchBitmap = Bitmap.createBitmap(boardWidth, boardHeight, Bitmap.Config.ARGB_8888);
            startActivityForResult(new Intent(this, PaintSketchActivity.class), 16);
        } else {
            PaintActivity.pendingPaintBitmap = Bitmap.createBitmap(boardWidth, boardHeight, Bitmap.Config.ARGB_8888);
            startActivityForResult(new Intent(this, PaintActivity.class), 16);
            MobclickAgent.onEvent(this, "newPaintDraft");
        }
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /** The paint rules, with isPremium in place of isDownloading2. */
    public void createPixelWithAdCheck(int width, int height) {
        // Uses its own "createPixelNum" counter, so pixel boards and paint boards reach the
        // fourth-creation threshold separately.
        int pixelCount = (Integer) App.getInstance().dialogHelper.get(this, "createPixelNum", 0);
        App.getInstance().dialogHelper.put(this, "createPixelNum", pixelCount + 1);
        if (App.getInstance().columnCount != 0 || !App.getInstance().isPremium || !App.getInstance().isPaused2
                || App.getInstance().hasLoaded || pixelCount < 3 || App.getInstance().isErasing) {
            launchPixelActivity(width, height);
        } else {
            new FullScreenAdHelper(this, this, "YOUR_PIXEL_AD_SLOT_ID", 1).setSkipListener(() -> launchPixelActivity(width, height));
        }
    }

    public void launchPixelActivity(int width, int height) {
        App.lastStatus = nextDraftId();
        // The size goes as intent extras rather than as a bitmap. The editor returns under the
        // same request code 16 as the paint editors.
        startActivityForResult(new Intent(this, PixelActivity.class).putExtra("pixelWidth", width).putExtra("pixelHeight", height), 16);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        MobclickAgent.onEvent(this, "newPixelDraft");
    }

    /** One more than the largest numeric draft name under jianbi, moved up past names in use. */
    public int nextDraftId() {
        // Starting at 1 makes the smallest possible result 2, for example when jianbi is missing
        // or empty.
        int id = 1;
        // list() returns null when the folder does not exist, and the null check below covers that
        // case.
        String[] names = new File(App.getStoragePath() + "/jianbi/").list();
        if (names != null) for (String name : names) {
            // Names that don't parse as an int are skipped, including ones too large for int. For
            // the names "3", "12" and "tmp", id ends at 12 and the method returns 13.
            try { id = Math.max(id, Integer.parseInt(name)); } catch (Throwable w) {}
        }
        id++;
        while (new File(App.getStoragePath() + "/jianbi/" + id).exists()) id++;
        return id;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is handled, and it is always consumed, so the default back
        // handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A back press that closes the chooser does not touch lastBackTime.
            if (selectMode.getVisibility() == View.VISIBLE) {
                selectMode.setVisibility(View.GONE);
            } else if (System.currentTimeMillis() - lastBackTime > 3000) {
                lastBackTime = System.currentTimeMillis();
                App.getInstance().showToast(this, getString(R.string.press_again_exit));
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        if (instance == this) instance = null;
        // Releases the ButterKnife binding made in onCreate before the activity is torn down.
        unbinder.unbind();
        super.onDestroy();
    }
}
