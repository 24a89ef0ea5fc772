/*
 * Hosts a tabbed draft list and sends the user on to new-draft creation and contribution image
 * picking. There are local, cloud and contribute tabs, plus two review tabs in debug mode. The
 * plus button leads through size-choice dialogs to createPaintWithAdCheck or
 * createPixelWithAdCheck. These count creations in stored values, may show a full-screen ad first,
 * then call a launch method. The launch method picks the next free numeric id under jianbi and
 * starts an editor with request code 16. On the contribute tab, the qiandao2 overlay starts an
 * album pick (27), then cropping (71), then PaintContribute (63). onActivityResult dispatches on
 * these codes and refreshes fragments by their fixed list positions.
 */
package com.symera.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symera.App;
import com.symera.R;
import com.symera.fragment.LocalFragment;
import com.symera.fragment.RemoteFragment;
import com.symera.fragment.admin.AdminFragment;
import com.symera.fragment.admin.GouxianFragment;
import com.symera.fragment.changzuotougao.ChuangzuoTougaoFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import app.canvas.render.LayerGraphicsHelper;
import app.config.ServerConfig;
import app.paint.feed.FragmentListPagerAdapter;
import app.share.AppUtil;
import app.share.FullScreenAdHelper;
import app.ui.task.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import kotlin.Unit;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class LocalActivity extends BaseActivity {

    /**
     * Order is fixed by initTabs: 0 LocalFragment, 1 RemoteFragment, 2 ChuangzuoTougaoFragment,
     * and in debug mode 3 AdminFragment and 4 GouxianFragment. The casts in onTabSelected and
     * onActivityResult rely on these positions.
     */
    public ArrayList<Fragment> fragments;
    /**
     * Set by the tab selection listener: 1 local, 2 cloud, 3 contribute, 5 and 6 for the two debug
     * review tabs. plus, qiandao3 and the crop-result branch read it to choose their behaviour.
     */
    public int tabType;
    /**
     * Localized titles for the first three tabs, filled by initTabs before any tab view is built;
     * the selection listener matches the displayed tab text against them.
     */
    public String[] tabTitles;
    /**
     * Receives the cropped and scaled contribution image in the request 71 branch, just before
     * PaintContribute is started.
     */
    public Bitmap bitmap = null;
    /**
     * Paint canvas size in pixels. Presets overwrite both values at once. In the custom path the
     * width entered in the first dialog stays here while the height dialog is open.
     */
    public int boardWidth = 1000;
    public int boardHeight = 1000;
    /**
     * Pixel-art grid size, overwritten by the presets or by custom entries accepted only in the
     * range 4 to 128.
     */
    public int pixelWidth = 1000;
    public int pixelHeight = 1000;
    /**
     * Full-screen image overlay that plus shows on the contribute tab; tapping it runs
     * qiandao2(View), and back hides it before anything else except qiandao3.
     */
    @BindView(R.id.qiandao2)
    public ImageButton qiandao2;
    @BindView(R.id.qiandao3)
    public ImageButton qiandao3;
    /**
     * Assigned in initTabs, so getInstance returns null until some LocalActivity has run initTabs,
     * and after that the most recent one.
     */
    public static LocalActivity instance;
    public static LocalActivity getInstance() {
        return instance;
    }

    @BindView(R.id.local_tab)
    public TabLayout localTab;
    /**
     * Passed into the contribute and review fragments; the back key hides it when it is visible.
     */
    @BindView(R.id.imageview)
    public ImageView imageview;
    @BindView(R.id.imageviewall)
    public ImageView imageviewall;
    /**
     * Container of imageviewall; hiding it through back or vipguide also brings the plus button
     * back.
     */
    @BindView(R.id.imageviewall_parent)
    public RelativeLayout imageviewallParent;
    @BindView(R.id.local_vp)
    public ViewPager localVp;
    @BindView(R.id.plus)
    public FloatingActionButton plus;

    // 含审核标签的完整标签名
    public String[] defaultTabNames=new String[]{
            "本地", "云端", "投稿", "审核", "勾线审核"};

    /**
     * Inflates one custom tab view. label_id indexes defaultTabNames (5 entries) in debug mode and
     * tabTitles (3 entries) otherwise, matching the 5 or 3 fragments initTabs adds. tabTitles must
     * therefore be filled before this is called. Tab 0 starts pink, like a selected tab. The
     * others start darkblue, the same colors the selection listener applies later.
     */
    public View createTabView(final int label_id) {
        View tab_icon_view = LayoutInflater.from(this).inflate(R.layout.tablayout, null);
        TextView textView = (TextView) tab_icon_view.findViewById(R.id.tab_tv);
        String str = (App.getInstance().isDebugMode) ? defaultTabNames[label_id] : tabTitles[label_id];

        textView.setText(str);
        textView.setTextSize(17);
        textView.setTextColor(ContextCompat.getColor(this, label_id == 0 ? R.color.pink : R.color.darkblue));
        return tab_icon_view;

    }

    /**
     * Reads the stored creation count before incrementing it, so it reads 0 on the first creation
     * and 3 on the fourth. The ad path is possible only from the fourth creation on. The counter
     * grows on every call, whichever branch runs.
     */
    public void createPaintWithAdCheck(int boardWidth, int boardHeight) {
        int paintCount = (Integer)
                App.getInstance().dialogHelper.get(this, "createPaintNum", 0);
        App.getInstance().dialogHelper.put(this, "createPaintNum", paintCount + 1);

        // 已创建3次以上且满足广告条件时先展示插屏广告，广告结束后再进入编辑界面；否则直接进入
        if (App.getInstance().columnCount != 0
                || !App.getInstance().isDownloading2
                || !App.getInstance().isPaused2
                || App.getInstance().hasLoaded
                || paintCount < 3
                ||  App.getInstance().isErasing) {
            launchPaintActivity(boardWidth, boardHeight);
        } else {
            // The editor opens only from the ad helper's skip callback, using the sizes captured
            // by this call.
            new FullScreenAdHelper(this, this, "YOUR_PAINT_AD_SLOT_ID", 1).setSkipListener(
                    new FullScreenAdHelper.AdSkipListener() {
                @Override
                public void adSkip() {
                    launchPaintActivity(boardWidth, boardHeight);
                }
            });
        }
    }

    /**
     * 启动绘画编辑界面的核心跳转逻辑
     * 计算可用编号 → 创建对应尺寸Bitmap → 跳转对应Activity → 播放切换动画
     */
    public void launchPaintActivity(int boardWidth, int boardHeight) {
        // Finds the highest all-digit entry name under jianbi. Names that fail parseInt are
        // skipped, and id starts at 1, so an absent folder or one with no numeric names leaves 1.
        // For example, entries 3, 7 and tmp give 7.
        int id = 1;
        File file1 = new File(App.getStoragePath() + "/jianbi/");
        if (file1.exists()) {
            String[] names = file1.list();
            for (int i = 0; i < names.length; i++) {
                try {
                    int id2 = Integer.parseInt(names[i]);
                    if (id < id2) id = id2;
                }catch (Throwable w) {}
            }
        }
        // Moves one past the maximum, then keeps stepping while that path exists. Entries 3 and 7
        // give 8. Entries 3, 7 and 8 give 9. No numeric entries give 2.
        id++;
        File f3 = new File(App.getStoragePath() + "/jianbi/" + id + "" );
        while (f3.exists()) {
            id++;
            f3 = new File(App.getStoragePath() + "/jianbi/" + id + "" );
        }
        // The chosen id is published in App.lastStatus before the editor starts; no folder is
        // created here.
        App.lastStatus = id;
        // initialized chooses the editor: PaintSketchActivity when true, PaintActivity otherwise.
        // Each receives a blank bitmap through a static field, not an intent extra. ARGB_8888 uses
        // 4 bytes per pixel, so a 1000×1000 board takes 4,000,000 bytes.
        if (App.getInstance().initialized) {
            PaintSketchActivity.pendingSketchBitmap = Bitmap.createBitmap(boardWidth, boardHeight, Bitmap.Config.ARGB_8888);
            // Request code 16 makes onActivityResult refresh the local list when the editor
            // returns.
            startActivityForResult(new Intent(this, PaintSketchActivity.class), 16 );

            overridePendingTransition(R.anim.zoomin,
                    R.anim.zoomout);
        } else {
            PaintActivity.pendingPaintBitmap = Bitmap.createBitmap(boardWidth, boardHeight, Bitmap.Config.ARGB_8888);
            startActivityForResult(new Intent(this, PaintActivity.class), 16 );

            overridePendingTransition(R.anim.zoomin,
                    R.anim.zoomout);
            // The new-draft analytics event is recorded only on the PaintActivity branch.
            MobclickAgent.onEvent(this, "newPaintDraft");
        }
    }

    /**
     * Same counting and ad scheme as createPaintWithAdCheck, but with its own key createPixelNum.
     * The condition checks isPremium where the paint version checks isDownloading2. So the ad
     * needs columnCount 0, isPremium and isPaused2 true, hasLoaded and isErasing false, and a
     * count of at least 3.
     */
    public final void createPixelWithAdCheck(int width, int height) {
        int pixelCount = (Integer) App.getInstance().dialogHelper.get(this, "createPixelNum", 0);
        App.getInstance().dialogHelper.put(this, "createPixelNum", pixelCount + 1);

        // 已创建3次以上且满足广告条件时先展示插屏广告，广告结束后再进入编辑界面；否则直接进入
        if (App.getInstance().columnCount != 0 ||
                !App.getInstance().isPremium ||
                !App.getInstance().isPaused2 ||
                App.getInstance().hasLoaded ||
                pixelCount < 3 ||
                App.getInstance().isErasing) {
            launchPixelActivity(width, height);
        } else {
            new FullScreenAdHelper(this, this, "YOUR_PIXEL_AD_SLOT_ID", 1).setSkipListener(
                    new FullScreenAdHelper.AdSkipListener() {
                @Override
                public void adSkip() {
                    launchPixelActivity(width, height);
                }
            });
        }
    }

    /**
     * 启动像素绘制界面的核心跳转逻辑
     */
    public final void launchPixelActivity(int width, int height) {
        // Same id search as launchPaintActivity, so paint and pixel drafts share one numbering
        // under jianbi.
        int id = 1;
        File file1 = new File(App.getStoragePath() + "/jianbi/");
        if (file1.exists()) {
            String[] names = file1.list();
            for (int i = 0; i < names.length; i++) {
                try {
                    int id2 = Integer.parseInt(names[i]);
                    if (id < id2) id = id2;
                } catch (Throwable w) {}
            }
        }
        id++;
        File f3 = new File(App.getStoragePath() + "/jianbi/" + id);
        while (f3.exists()) {
            id++;
            f3 = new File(App.getStoragePath() + "/jianbi/" + id);
        }
        App.lastStatus = id;
        // The grid size travels as the extras pixelWidth and pixelHeight; no bitmap is made here.
        // Request 16 shares the local-list refresh with the paint editor.
        Intent intent = new Intent(this, PixelActivity.class);
        intent.putExtra("pixelWidth", width);
        intent.putExtra("pixelHeight", height);
        startActivityForResult(intent, 16);
        overridePendingTransition(R.anim.zoomin,
                R.anim.zoomout);
        MobclickAgent.onEvent(this, "newPixelDraft");
    }

    /**
     * Must run after ButterKnife.bind, because it reads the bound overlays, pager and tab layout.
     * It sizes both overlays, builds the fragments in their fixed order and attaches them to the
     * pager and tabs. It then installs the selection listener that drives tabType and the plus
     * button.
     */
    public final void initTabs() {

        instance = this;
        tabTitles = new String[]{
                getString(R.string.local), getString(R.string.Cloud), getString(R.string.contribute) 
        };
        // Fits qiandao2 into a box of 6/7 of the screen width by 80% of the screen height, at a
        // 280:480 aspect. Screen sizes come from the inherited screenWidth and screenHeight. On a
        // 1080×1920 screen the box is 925×1536. Since 925/1536 ≈ 0.602 is at least 0.583, the
        // width shrinks to 1536×280/480 = 896.
        ViewGroup.LayoutParams layoutParams = qiandao2.getLayoutParams();
        layoutParams.width = screenWidth * 6 / 7;//设置当前控件布局的宽度
        layoutParams.height = screenHeight * 80 / 100;//设置当前控件布局的高度
        if ((layoutParams.width / (float) layoutParams.height) >= 280f / 480f) {
            layoutParams.width = (int) (layoutParams.height * (280f / 480f));//按图片宽高比调整宽度

        } else {
            layoutParams.height = (int) (layoutParams.width / (280f / 480f));//按图片宽高比调整高度

        }
        // 将修改好的layoutParams设置到imageView中
        qiandao2.setLayoutParams(layoutParams);
        // ImageView applies these caps only when adjustViewBounds is on; they repeat the computed
        // box size.
        qiandao2.setMaxWidth(layoutParams.width);
        qiandao2.setMaxHeight(layoutParams.height);

        // Same fitting at a 180:350 aspect. On the same 1080×1920 screen, 0.602 is at least 0.514,
        // so the width becomes (int)(1536×180/350) = 789, giving 789×1536.
        ViewGroup.LayoutParams layoutParams3 = qiandao3.getLayoutParams();
        layoutParams3.width = screenWidth * 6 / 7;//设置当前控件布局的宽度
        layoutParams3.height = screenHeight * 80 / 100;//设置当前控件布局的高度
        if ((layoutParams3.width / (float) layoutParams3.height) >= 180f / 350f) {
            layoutParams3.width = (int) (layoutParams3.height * (180f / 350f));//按图片宽高比调整宽度

        } else {
            layoutParams3.height = (int) (layoutParams3.width / (180f / 350f));//按图片宽高比调整高度

        }
        // 将修改好的layoutParams设置到imageView中
        qiandao3.setLayoutParams(layoutParams3);
        qiandao3.setMaxWidth(layoutParams3.width);
        qiandao3.setMaxHeight(layoutParams3.height);

        // Index positions here are what the casts elsewhere in the class depend on; inserting a
        // fragment shifts every later one.
        fragments = new ArrayList<>();
        fragments.add(new LocalFragment());
        fragments.add(new RemoteFragment());
        fragments.add(new ChuangzuoTougaoFragment(imageview));

        // The two review fragments exist only in debug mode, matching the five labels
        // createTabView uses in that mode.
        if (App.getInstance().isDebugMode) {
            fragments.add(new AdminFragment(imageview));
            fragments.add(new GouxianFragment(imageview));
        }
        FragmentListPagerAdapter pageAdapter = new FragmentListPagerAdapter
                (getSupportFragmentManager(), fragments);
        localVp.setAdapter(pageAdapter);
        // setupWithViewPager creates one tab per adapter page, so getTabAt(i) returns a tab for
        // every fragment index in the loop below.
        localTab.setupWithViewPager(localVp);//绑定
        // With the indicator hidden, selection shows only through text size and color in the
        // listener.
        localTab.setSelectedTabIndicatorHeight(0);


        for (int i = 0; i < fragments.size(); i++) {
            localTab.getTabAt(i).setCustomView(createTabView(i));
        }
        localTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Unselected tabs get size 16 and darkblue; selected tabs get size 17 and pink
                // below.
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
                tv.setTextSize(16.0f);
                tv.setTextColor(ContextCompat.getColor(LocalActivity.this, R.color.darkblue));
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
                tv.setTextSize(17.0f);
                tv.setTextColor(ContextCompat.getColor(LocalActivity.this, R.color.pink));
                // tabType is chosen by comparing the tab's displayed text, not its position. The
                // plus button shows pen on local and cloud, plusbig on contribute, and is hidden
                // on the review tabs. If the text matches none of these, tabType and plus stay as
                // they were.
                if (tv.getText().toString().equals(tabTitles[0])) {
                    tabType = 1;

                    plus.setImageResource(R.drawable.pen);
                    plus.setVisibility(View.VISIBLE);
                } else if (tv.getText().toString().equals(tabTitles[1])) {
                    tabType = 2;

                    plus.setImageResource(R.drawable.pen);
                    plus.setVisibility(View.VISIBLE);

                } else if (tv.getText().toString().equals(tabTitles[2])) {
                    tabType = 3;

                    plus.setImageResource(R.drawable.plusbig);
                    plus.setVisibility(View.VISIBLE);

                } else if (tv.getText().toString().equals(defaultTabNames[3])) {
                    tabType = 5;

                    plus.setVisibility(View.GONE);
                }else if (tv.getText().toString().equals(defaultTabNames[4])) {
                    tabType = 6;

                    plus.setVisibility(View.GONE);
                }
                // The local and cloud fragments reload their data each time their tab is selected.
                if (tv.getText().equals(tabTitles[0])) {
                    ((LocalFragment) fragments.get(0)).dataChange();
                } else if (tv.getText().equals(tabTitles[1])) {
                    ((RemoteFragment) fragments.get(1)).dataChange();
                }


            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Click handler that finishes without the slide animation the back key uses.
     */
    public void back(View v) {
        finish();
    }

    /**
     * Builds three dialogs up front: height entry, width entry and the preset list. Only the list
     * is shown. The others are reached through chained OK handlers, so the height builder must
     * exist before the width handler calls show on it.
     */
    public final void showPaintSizeDialog() {
        final EditText editText2 = new EditText(this);
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);
        alertDialog2.setTitle(R.string.enter_drawing_board_vertical_size_200_2000).setIcon(R.drawable.logosmall).setView(editText2).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String tmp2 = editText2.getText().toString();
                try {
                    int code = Integer.parseInt( tmp2);
                    // The accepted range is 200 to ServerConfig.maxCanvasSide, inclusive; 199 is
                    // rejected and 200 accepted.
                    if (code < 200 || code > ServerConfig.maxCanvasSide) {
                        try {
                            // mShowing is looked up on the superclass of the dialog's runtime
                            // class. If that lookup or the write fails, the stack trace is printed
                            // and the dialog closes as usual after the click.
                            Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                    "mShowing" );
                            field.setAccessible(true);
                            // 将mShowing变量设为false，阻止对话框关闭
                            field.set(dialog, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        App.getInstance().showAlertDialog(LocalActivity.this, getString(R.string.enter_number_between_200_2000 ));
                    } else {
                        // The width from the earlier dialog is still in boardWidth, so the pair
                        // passed below is the complete custom size.
                        boardHeight = code;

                        try {
                            Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                    "mShowing" );
                            field.setAccessible(true);
                            // 将mShowing变量设为true，表示对话框已显示
                            field.set(dialog, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        createPaintWithAdCheck(boardWidth, boardHeight);
                    }
                } catch (Throwable w) {
                    try {
                        Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                "mShowing" );
                        field.setAccessible(true);
                        // 将mShowing变量设为false，阻止对话框关闭
                        field.set(dialog, false);
                    } catch (Exception e) {
                        w.printStackTrace();
                    }
                    App.getInstance().showAlertDialog(LocalActivity.this, getString(R.string.please_enter_number ));
                }

            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            // An earlier rejected entry leaves the flag false on this same dialog instance, which
            // is why cancel writes it back.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 恢复mShowing，使对话框可以关闭
                try {
                    Field field = dialog.getClass().getSuperclass().getDeclaredField(
                            "mShowing" );
                    field.setAccessible( true );
                    // 将mShowing变量设为true，表示对话框已显示
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Width entry, shown from the preset list's last item; on success it hands over to the
        // height dialog instead of creating anything.
        final EditText editText = new EditText(this);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.enter_drawing_board_horizontal_size_200_2000).setIcon(R.drawable.logosmall).setView(editText).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String tmp = editText.getText().toString();
                try {
                    int code = Integer.parseInt(tmp);
                    // The same inclusive bounds as the height check, e.g. 2001 is rejected only if
                    // maxCanvasSide is below it.
                    if( code < 200 || code > ServerConfig.maxCanvasSide) {
                        try {
                            Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                    "mShowing" );
                            field.setAccessible(true);
                            // 将mShowing变量设为false，阻止对话框关闭
                            field.set(dialog, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        App.getInstance().showAlertDialog(LocalActivity.this, getString(R.string.enter_number_between_200_2000 ));
                    } else {
                        boardWidth = code;

                        try {
                            Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                    "mShowing" );
                            field.setAccessible(true);
                            // 将mShowing变量设为true，表示对话框已显示
                            field.set(dialog, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A valid width opens the height dialog and a toast prompt. Creation waits
                        // for the height, so cancelling there leaves boardWidth changed but starts
                        // no editor.
                        alertDialog2.show();
                        App.getInstance().showToast(LocalActivity.this, getString(R.string.enter_drawing_board_vertical_size_200_2000 ));
                    }
                } catch (Throwable w) {
                    try {
                        Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                "mShowing" );
                        field.setAccessible(true);
                        // 将mShowing变量设为false，阻止对话框关闭
                        field.set(dialog, false);
                    } catch (Exception e) {
                        w.printStackTrace();
                    }
                    App.getInstance().showAlertDialog(LocalActivity.this, getString(R.string.please_enter_number ));
                }

            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 恢复mShowing，使对话框可以关闭
                try {
                    Field field = dialog.getClass().getSuperclass().getDeclaredField(
                            "mShowing" );
                    field.setAccessible( true );
                    // 将mShowing变量设为true，表示对话框已显示
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Indices 0 to 4 map to the sizes set in the branches below and index 5 is custom entry;
        // labels and branches must stay aligned by index.
        String[] mDrawData = {"1:1（1000×1000）", "9:16（720×1280）", "16:9（1280×720）", "3:4（810×1080）", "4:3（1080×810）", getString(R.string.yourself_input)};
// creating alert dialog box
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_drawing_board_size).setIcon(R.drawable.logosmall).setItems(mDrawData, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {
                    boardWidth = 1000;
                    boardHeight = 1000;
                } else if (which == 1) {
                    boardWidth = 720;
                    boardHeight = 1280;
                } else if (which == 2) {
                    boardWidth = 1280;
                    boardHeight = 720;
                } else if (which == 3) {
                    boardWidth = 810;
                    boardHeight = 1080;
                } else if (which == 4) {
                    boardWidth = 1080;
                    boardHeight = 810;
                } else if (which == 5) {
                    alertDialog.show();
                    App.getInstance().showToast(LocalActivity.this, getString(R.string.enter_drawing_board_horizontal_size_200_2000 ));

                }
                // Presets create immediately, while the custom choice waits for the two entry
                // dialogs.
                if (which < 5) {

                    createPaintWithAdCheck(boardWidth, boardHeight);
                }
            }
        });
        // The empty listener only lets the list dialog close.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // 显示dialog
        builder.show();
    }

    /**
     * Mirrors showPaintSizeDialog with the pixel fields and a range of 4 to 128. Presets create at
     * once; the custom path goes from the width dialog to the height dialog, then to
     * createPixelWithAdCheck.
     */
    public final void showPixelSizeDialog() {
        final EditText editText2 = new EditText(this);
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);
        alertDialog2.setTitle(R.string.enter_drawing_board_vertical_size_4_128).setIcon(R.drawable.logosmall).setView(editText2).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String tmp2 = editText2.getText().toString();
                try {
                    int code = Integer.parseInt(tmp2);
                    // Inclusive bounds: 3 and 129 are rejected, 4 and 128 accepted.
                    if (code < 4 || code > 128) {
                        try {
                            Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                    "mShowing" );
                            field.setAccessible(true);
                            field.set(dialog, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        App.getInstance().showAlertDialog(LocalActivity.this, getString(R.string.enter_number_4_128));
                    } else {
                        // pixelWidth was stored by the width dialog, so both custom values are in
                        // place for the call below.
                        pixelHeight = code;
                        try {
                            Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                    "mShowing" );
                            field.setAccessible(true);
                            field.set(dialog, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        createPixelWithAdCheck(pixelWidth, pixelHeight);
                    }
                } catch (Throwable w) {
                    try {
                        Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                "mShowing" );
                        field.setAccessible(true);
                        field.set(dialog, false);
                    } catch (Exception e) {
                        w.printStackTrace();
                    }
                    App.getInstance().showAlertDialog(LocalActivity.this, getString(R.string.please_enter_number));
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Field field = dialog.getClass().getSuperclass().getDeclaredField(
                            "mShowing" );
                    field.setAccessible( true );
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        final EditText editText = new EditText(this);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.enter_drawing_board_horizontal_size_4_128).setIcon(R.drawable.logosmall).setView(editText).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String tmp = editText.getText().toString();
                try {
                    int code = Integer.parseInt(tmp);
                    if (code < 4 || code > 128) {
                        try {
                            Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                    "mShowing" );
                            field.setAccessible(true);
                            field.set(dialog, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        App.getInstance().showAlertDialog(LocalActivity.this, getString(R.string.enter_number_between_4_128));
                    } else {
                        // On a valid width the height dialog follows; nothing is created until
                        // that dialog accepts a value.
                        pixelWidth = code;
                        try {
                            Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                    "mShowing" );
                            field.setAccessible(true);
                            field.set(dialog, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        alertDialog2.show();
                        App.getInstance().showToast(LocalActivity.this, getString(R.string.enter_drawing_board_vertical_size_4_128));
                    }
                } catch (Throwable w) {
                    try {
                        Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                "mShowing" );
                        field.setAccessible(true);
                        field.set(dialog, false);
                    } catch (Exception e) {
                        w.printStackTrace();
                    }
                    App.getInstance().showAlertDialog(LocalActivity.this, getString(R.string.please_enter_number));
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Field field = dialog.getClass().getSuperclass().getDeclaredField(
                            "mShowing" );
                    field.setAccessible( true );
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Indices 0 to 5 are square presets and index 6 is custom entry; label text and the
        // branches below are matched by index.
        String[] mDrawData = {"16×16", "32×32", "48×48", "64×64", "96×96", "128×128", getString(R.string.yourself_input)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_pixel_size).setIcon(R.drawable.logosmall).setItems(mDrawData, (dialog, which) -> {

            if (which == 0) { pixelWidth = 16; pixelHeight = 16; }
            else if (which == 1) { pixelWidth = 32; pixelHeight = 32; }
            else if (which == 2) { pixelWidth = 48; pixelHeight = 48; }
            else if (which == 3) { pixelWidth = 64; pixelHeight = 64; }
            else if (which == 4) { pixelWidth = 96; pixelHeight = 96; }
            else if (which == 5) { pixelWidth = 128; pixelHeight = 128; }
            else if (which == 6) { alertDialog.show(); }
            // Custom entry is excluded here because creation happens from the height dialog's OK
            // handler.
            if( which < 6 ) {

                createPixelWithAdCheck(pixelWidth, pixelHeight);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        builder.show();
    }

    /**
     * Registers a lambda that runs when the file overseer is ready. The lambda does nothing and
     * returns Unit.INSTANCE, as a Kotlin function returning Unit requires. onStart calls this, so
     * it registers again on every start.
     */
    public final void initSdkCallback() {
        LayerGraphicsHelper.getFileOverseerHolder().getFileOverseer().runWhenReady(() -> Unit.INSTANCE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Editor returns (16, and 17) refresh the local list whatever the resultCode.
        if (requestCode == 16 || requestCode == 17) {

            ((LocalFragment) fragments.get(0)).dataChange();
        } else if (requestCode == 63) {
            // The contribution list refreshes only if the contribute tab is still current.
            if (tabType == 3) {
                ((ChuangzuoTougaoFragment) fragments.get(2)).dataChange();
            }
        } else if (requestCode == 27) {
            // 如果没有成功选择图片,直接退出
            if (resultCode != RESULT_OK)

                return;
            // 获取图片的URI
            final Uri sourceUri = data.getData();


            // Glide decodes the picked image only to learn its pixel size, which startCropImage
            // receives along with request code 71.
            Glide.with(this).asBitmap().load(sourceUri).into(
                    new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            int width = resource.getWidth();
                            int height = resource.getHeight();

                            App.getInstance().startCropImage(sourceUri, width, height, LocalActivity.this
                                    ,71);
                        }
                    }
            );

        } else if (requestCode == 32) {
            // 如果取消拍照,则退出
            if (resultCode != RESULT_OK)
                return;
            // 获取设置图片URI路径
            final File file = new File(App.getStoragePath() + "/rc_external_path");

            // 判断SDK版本,由于7.0的安全机制,需要对SDK版本进行判断
            Uri path;
            // The FileProvider authority must match a provider declared in the app manifest, or
            // getUriForFile throws.
            if (Build.VERSION.SDK_INT >= 24) {
                path = FileProvider.getUriForFile(
                        this,
                        "com.symera.FileProvider", file);
            } else {
                path = Uri.fromFile(file);
            }
            final Uri path2 = path;


            Glide.with(this).asBitmap().load(path2).into(
                    new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            int width = resource.getWidth();
                            int height = resource.getHeight();
                            App.getInstance().startCropImage(path2, width, height, LocalActivity.this
                                    , 71);
                        }
                    }
            );
        } else if (requestCode == 71) {
            // A crop result is used only while the contribute tab is current; on other tabs it is
            // dropped.
            if (resultCode == RESULT_OK) {
                // 从剪切页面获取数据
                final Uri imageUri = ImageCropActivity.getImageUri(data);

                if (tabType == 3) {
                    // The image is decoded with 2000×2000 sampling bounds and passed through
                    // scaleBitmapToArea with 1000×1000, then kept in the bitmap field.
                    bitmap = App.getInstance().scaleBitmapToArea(
                            App.getInstance().decodeSampledBitmap(imageUri, 2000, 2000), 1000, 1000);
                    // Request 63 makes the return from PaintContribute refresh the contribute
                    // fragment.
                    startActivityForResult(new Intent(this, PaintContribute.class), 63);
                    overridePendingTransition(R.anim.zoomin,
                            R.anim.zoomout);
                }
            }
        } else if (requestCode == 96) {
            // 裁剪出错
            if (resultCode == RESULT_OK) {
                // The crop error arrives as a serializable extra named error.
                final Throwable cropError = (Throwable) data.getSerializableExtra("error");
                App.getInstance().showCutError(cropError, this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local);
        // Binding must come before initTabs, which reads the bound views.
        ButterKnife.bind(this);

        initTabs();
        MobclickAgent.onEvent(this, "draftList");
    }

    @Override
    public void onDestroy() {
        // Clears isReady2, which the album-pick handlers set to true before leaving for the
        // picker.
        App.getInstance().isReady2 = false;
        active = false;
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps down one layer per press: qiandao3, qiandao2, imageview, the imageviewall
        // container, and finally the activity itself.
        final int action = event.getAction();

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (action == KeyEvent.ACTION_DOWN) {
                    if (qiandao3.getVisibility() == View.VISIBLE) {
                        qiandao3.setVisibility(View.GONE);
                    } else if (qiandao2.getVisibility() == View.VISIBLE) {
                        qiandao2.setVisibility(View.GONE);
                    } else {
                        if (imageview.getVisibility() == View.VISIBLE) {
                            imageview.setVisibility(View.GONE);
                        } else if (imageviewallParent.getVisibility() == View.VISIBLE) {
                            imageviewallParent.setVisibility(View.GONE);
                            plus.show();
                            // Restores the plus button and drops the bitmap reference held by the
                            // full image view.
                            imageviewall.setImageBitmap(null);

                        } else {
                            // Leaving uses the left/right animation pair rather than the zoom pair
                            // used for entering editors.
                            finish();
                            overridePendingTransition(R.anim.zoominleft,
                                    R.anim.zoomoutright);
                        }
                    }
                    // Only the back key's ACTION_DOWN is consumed; its key-up and every other key
                    // go to the superclass.
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
        initSdkCallback();
    }

    /**
     * On the contribute tab (tabType 3) this shows the qiandao2 info overlay instead of a dialog.
     * On other tabs a list offers paint or pixel creation. The cancel entry occupies the
     * positive-button slot and does nothing.
     */
    public void plus(View view) {
        if (tabType == 3) {
            qiandao2.setImageResource(R.drawable.paintinform);

            qiandao2.setVisibility(View.VISIBLE);
        } else {

            String[] mDrawData = {getString(R.string.create_paint), getString(R.string.create_pixel)};
            AlertDialog.Builder build = new AlertDialog.Builder(this);
            build.setTitle(R.string.create_draft).setIcon(R.drawable.logosmall).setItems(mDrawData,
                     new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LocalActivity activity = LocalActivity.this;
                            if (which == 0) {
                                activity.showPaintSizeDialog();
                            } else {
                                activity.showPixelSizeDialog();
                            }
                        }
                    }).setPositiveButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
    }

    public void qiandao2(View view) {
        // Requires collectState 2 and a 32-character userId; anything else opens the login
        // activity.
        if ((App.getInstance().collectState == 2 && App.getInstance().userId.length() == 32 )) {
            if( App.getInstance().nickname.isEmpty() ) {

                AppUtil.showBindPhoneDialog(this);
            }
            else if( App.getInstance().retryCount <= 0 && App.getInstance().fansNum < App.getInstance().maxHistorySize && App.getInstance().columnCount <= 0) {
                new AlertDialog.Builder(this).setTitle(R.string.tishi).setIcon(R.drawable.logosmall).setCancelable(false).setMessage(
                               String.format(getString(R.string.unqualified_contribute),App.getInstance().maxHistorySize) ).setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
            }
            else {
                String [] str = {
                        getString(R.string.select_from_album)
                };
                new AlertDialog.Builder(this).setTitle(R.string.select_Image
                        ).setIcon(R.drawable.logosmall).setItems(str,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    // skipSplash and isReady2 are set before leaving for the
                                    // picker, whose result returns as request 27.
                                    skipSplash = true;
                                    App.getInstance().isReady2 = true;
                                    Intent i = new Intent(
                                            Intent.ACTION_PICK);
                                    i.setType("image/*");
                                    startActivityForResult(i, 27);
                                }
                            }
                        }).show();
            }
        } else {
            App.getInstance().startLoginActivity(this, this);
        }

        // The overlay is hidden and its image released on every path, including the login
        // redirect.
        qiandao2.setVisibility(View.GONE);
        qiandao2.setImageBitmap(null );

    }

    public void qiandao3(View view) {

        // The album picker opens only when tabType is 4; the overlay is closed either way.
        if (tabType == 4) {

            String [] str = {
                    getString(R.string.select_from_album)
            };

            new AlertDialog.Builder(this).setTitle(R.string.select_Image
            ).setIcon(R.drawable.logosmall).setItems(str,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(which == 0) {
                                skipSplash = true;
                                App.getInstance().isReady2 = true;
                                Intent i = new Intent(
                                        Intent.ACTION_PICK);
                                i.setType("image/*");
                                startActivityForResult(i, 27);
                            }
                        }
                    }).show();
        }

        qiandao3.setVisibility(View.GONE);
        qiandao3.setImageBitmap(null);

    }

    /**
     * Acts only while the imageviewall container is visible. It closes the container, restores
     * plus and opens VipCharge with the zoom animation.
     */
    public void vipguide(View v) {
        if(imageviewallParent.getVisibility() == View.VISIBLE) {
            imageviewallParent.setVisibility(View.GONE);
            plus.show();
            startActivity(new Intent(this, VipCharge.class)
            );
            overridePendingTransition(R.anim.zoomin,
                    R.anim.zoomout);
        }
    }
}
