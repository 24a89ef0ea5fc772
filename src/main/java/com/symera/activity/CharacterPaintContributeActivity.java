/*
 * Hosts the character contribution flow: a single-tab pager holding
 * CharacterPaintContributeFragment, a floating button that shows an information image, and the
 * chain from picking an image to opening the submission screen. Tapping the information image
 * checks sign-in and offers an album pick (request 27); that image, or a file at a fixed storage
 * path (request 32), is loaded with Glide only to read its size and is then sent to cropping
 * (request 71). The cropped result is decoded into pickedBitmap, and CharacterPaintContribute is
 * started (request 63), which reads that bitmap through the static instance. When it returns, the
 * fragment is told to refresh its data.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.symera.App;
import com.symera.R;
import com.symera.fragment.changzuotougao.CharacterPaintContributeFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import app.paint.feed.FragmentListPagerAdapter;
import app.share.AppUtil;
import app.ui.task.BaseActivity;

import kotlin.Unit;

import java.io.File;
import java.util.ArrayList;

public class CharacterPaintContributeActivity extends BaseActivity{

    @BindView(R.id.local_tab)
    public TabLayout localTab;
    @BindView(R.id.local_vp)
    public ViewPager localVp;
    @BindView(R.id.plus)
    public FloatingActionButton plus;
    @BindView(R.id.qiandao2)
    public ImageButton qiandao2;
    @BindView(R.id.imageview)
    public ImageView imageview;
    @BindView(R.id.imageviewall)
    public ImageView imageviewall;
    @BindView(R.id.imageviewall_parent)
    public RelativeLayout imageviewallParent;

    /**
     * Titles for the tabs; the first title also identifies the tab whose selection switches the
     * floating button's icon.
     */
    public String[] tabTitles;//tab名称
    public ArrayList<Fragment> fragments;


    /**
     * Set in initView and cleared in onDestroy while it still refers to the destroyed
     * instance.
     */
    public static CharacterPaintContributeActivity instance;

    /**
     * Lets CharacterPaintContribute reach pickedBitmap; it returns null after this activity is
     * destroyed, unless a newer instance has set itself.
     */
    public static CharacterPaintContributeActivity getInstance(){

        return instance;
    }

    /**
     * Set from the crop result before CharacterPaintContribute is started; that screen closes
     * itself if it finds this null.
     */
    public Bitmap pickedBitmap = null;
    /**
     * Taken from the number extra and passed on to both the fragment and the submission screen.
     */
    public int workNumber = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local);
        ButterKnife.bind(this);

        workNumber = getIntent().getIntExtra("number",0);

        initView();

        // Runs after initView, so this icon replaces anything set during setup until a
        // tab-selection callback sets the pen icon.
        plus.setImageResource(R.drawable.plusbig);

    }

    @Override
    public void onDestroy() {
        App.getInstance().isReady2 = false;
        active = false;
        // The static reference is cleared only if it still points here, so an older instance being
        // destroyed does not drop a newer one.
        if (instance == this) {
            instance = null;
        }
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Each back press closes one layer: first the single image view, then the full image
            // layer (restoring the floating button and releasing its bitmap), and only after both
            // the activity itself.
            if (imageview.getVisibility() == View.VISIBLE) {
                imageview.setVisibility(View.GONE);
            } else if (imageviewallParent.getVisibility() == View.VISIBLE) {
                imageviewallParent.setVisibility(View.GONE);
                plus.show();
                imageviewall.setImageBitmap(null);
            }else {
                finish();
                overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void back(View view){
        finish();
    }


    public final void initView() {
        instance = this;
        tabTitles = new String[]{"养设投稿"};//tab选项卡名

        ViewGroup.LayoutParams layoutParams = qiandao2.getLayoutParams();
        // The information image is capped at 6/7 of the screen width and 80% of its height, then
        // one side is shrunk to the stated ratio. On a 1080 by 1920 screen this gives 925 by 1536;
        // 925/1536 is about 0.602, above 7/12 (about 0.583), so the width becomes (int)(1536 ×
        // 7/12) = 896.
        layoutParams.width = screenWidth * 6 / 7;
        layoutParams.height = screenHeight * 80 / 100;
        //整图比例为7：12

        if (layoutParams.width / (float) layoutParams.height >= 7 / (float) 12) {
            layoutParams.width = (int) (layoutParams.height * (7 / (float) 12));
        } else {
            layoutParams.height = (int) (layoutParams.width / (7 / (float) 12));
        }
        qiandao2.setLayoutParams(layoutParams);
        qiandao2.setMaxWidth(layoutParams.width);
        qiandao2.setMaxHeight(layoutParams.height);

        fragments = new ArrayList<>();
        // The fragment gets the shared image view and the work number; onActivityResult later
        // casts fragments.get(0) back to this type.
        fragments.add(new CharacterPaintContributeFragment(imageview,workNumber));

        FragmentListPagerAdapter<Fragment> fragmentPagerAdapter =
                new FragmentListPagerAdapter<>(getSupportFragmentManager(), fragments);

        //给ViewPager设置适配器
        localVp.setAdapter(fragmentPagerAdapter);

        //将TabLayout和ViewPager关联起来。
        localTab.setupWithViewPager(localVp);
        //指示器高度
        localTab.setSelectedTabIndicatorHeight(0);

        //单独设置每条tab
        for (int i = 0; i < fragments.size(); i++) {
            // Each tab gets a custom view holding the tab_tv text that the listener below
            // restyles.
            localTab.getTabAt(i).setCustomView(createTabView(i));
        }
        localTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tabText = (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
                tabText.setTextSize(17);
                tabText.setTextColor(ContextCompat.getColor(CharacterPaintContributeActivity.this, R.color.pink));

                // Only the first tab's title switches the floating button to the pen icon and
                // makes it visible.
                if (tabText.getText().toString().equals(tabTitles[0])) {
                    plus.setImageResource(R.drawable.pen);
                    plus.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabText = (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
                tabText.setTextSize(16);
                tabText.setTextColor(ContextCompat.getColor(CharacterPaintContributeActivity.this, R.color.darkblue));
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    public View createTabView(final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.tablayout, null);
        TextView textView = view.findViewById(R.id.tab_tv);
        textView.setText(tabTitles[position]);
        textView.setTextSize(17);
        // Starting styles mirror the listener: position 0 uses the selected pink and other
        // positions use the unselected dark blue, all at size 17.
        textView.setTextColor(ContextCompat.getColor(CharacterPaintContributeActivity.this, position == 0 ? R.color.pink : R.color.darkblue));
        return view;
    }

    public void plus(View view) {
        qiandao2.setImageResource(R.drawable.character_paint_contribute_inform);
        qiandao2.setVisibility(View.VISIBLE);
    }

    public void qiandao2(View view) {
        // Needs collectState 2 (signed in) and a 32-character uid; otherwise the login screen is shown instead.
        if (App.getInstance().collectState == 2 && App.getInstance().userId.length() == 32) {
            // A signed-in user without a nickname gets the bind-phone dialog instead of the
            // picker.
            if (App.nickname.isEmpty()) {
                AppUtil.showBindPhoneDialog(this);
            } else {
                String[] stringList = {getString(R.string.select_from_album)};

                AlertDialog.Builder listDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.select_Image)
                        .setIcon(R.drawable.logosmall)
                        .setItems(stringList, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The list has one entry, so index 0 is the album pick; its result
                                // comes back as request 27.
                                if (which == 0) {
                                    skipSplash = true;
                                    App.getInstance().isReady2 = true;

                                    Intent intent = new Intent(Intent.ACTION_PICK);
                                    intent.setType("image/*");
                                    startActivityForResult(intent, 27);
                                }
                            }
                        });
                listDialog.show();
            }
        } else {
            App.getInstance().startLoginActivity(this,this);
        }
        // Runs on every branch, so the information image closes whichever dialog or screen was
        // opened.
        qiandao2.setVisibility(View.GONE);
        qiandao2.setImageBitmap(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Return from CharacterPaintContribute, whatever its result code: the first fragment is
        // refreshed.
        if (requestCode == 63) {
            CharacterPaintContributeFragment characterPaintContributeFragment = (CharacterPaintContributeFragment)fragments.get(0);
            characterPaintContributeFragment.dataChange();

        } else if (requestCode == 27) {//选择手机图片
            if (resultCode != RESULT_OK) {
                return;
            }

            final Uri uri = data.getData();

            // Glide decodes the image only to learn its width and height. startCropImage takes
            // those along with request code 71, so the crop result arrives in the branch further
            // down.
            Glide.with(this)
                    .asBitmap()
                    .load(uri)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            int picw = resource.getWidth();
                            int pich = resource.getHeight();

                            App.getInstance().startCropImage(uri, picw, pich, CharacterPaintContributeActivity.this, 71);
                        }
                    });

        } else if (requestCode == 32) {
            if (resultCode != RESULT_OK) {
                return;
            }
            final Uri uri;
            File file = new File(App.getStoragePath() + "/rc_external_path");
            // On API 24 and above the fixed file is exposed through the FileProvider authority;
            // older versions use a plain file URI.
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(this,
                        "com.symera.FileProvider",
                        file);
            } else {
                uri = Uri.fromFile(file);
            }

            Glide.with(this)
                    .asBitmap()
                    .load(uri)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            int picw = resource.getWidth();
                            int pich = resource.getHeight();

                            App.getInstance().startCropImage(uri, picw, pich, CharacterPaintContributeActivity.this, 71);
                        }
                    });

        } else if (requestCode == 71) {//裁剪

            if (resultCode == RESULT_OK) {
                final Uri uri = ImageCropActivity.getImageUri(data);

                // Bounded by 3000 by 3000 when decoding and then scaled to an area of 2000 by
                // 2000, which is larger than the 900 by 900 used for the proof.
                Bitmap bmap = App.getInstance().decodeSampledBitmap(uri,3000,3000);
                bmap = App.getInstance().scaleBitmapToArea(bmap,2000,2000);

                pickedBitmap = bmap;

                // Request 63 brings control back to the first branch above when the submission
                // screen closes.
                Intent intent = new Intent(this, CharacterPaintContribute.class);
                intent.putExtra("number",workNumber);
                startActivityForResult(intent,63);
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            }
        } else if (requestCode == 96) {//裁剪错误

            if (resultCode == RESULT_OK) {
                // The crop failure arrives as a Serializable error extra and is shown through
                // showCutError.
                final Throwable cropError = (Throwable) data.getSerializableExtra("error");

                App.getInstance().showCutError(cropError, this);
            }
        }
    }

    public void vipguide(View view) {
        // Acts only while the full image layer is shown: it hides that layer, restores the
        // floating button and opens VipCharge.
        if (imageviewallParent.getVisibility() == View.VISIBLE) {
            imageviewallParent.setVisibility(View.GONE);
            plus.show();

            startActivity(new Intent(this, VipCharge.class));
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }


    public final void observeUpdates(){
        // Submits a task that only returns Unit.INSTANCE; the returned Future is not kept.
        App.executor.submit(() -> Unit.INSTANCE);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, including returns from the picker, the cropper and the submission
        // screen.
        observeUpdates();
    }
}
