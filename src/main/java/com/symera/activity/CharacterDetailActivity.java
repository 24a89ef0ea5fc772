/*
 * Shows one character's detail screen: onCreate reads the character number from the launching
 * intent, builds a one-tab pager, then loadCharacter fetches the character and fillCharacter
 * writes its name, owner, description and image into the views. The number field keys every server
 * request, the download path and the contribute intent, so it must be set before initView and
 * loadCharacter run. The window is marked secure outside debug mode, and fillCharacter lifts that
 * flag when the current user owns the character. Owner-only actions from the plus menu open either
 * the contribute screen or an edit dialog whose text goes through submitDescript.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symera.App;
import com.symera.R;
import com.symera.fragment.CharacterPaintFragment;
import com.symera.internet.bean.CharacterBean;
import com.symera.internet.bean.ResultBean;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.config.ServerConfig;
import app.paint.feed.FragmentListPagerAdapter;
import app.share.ImageZoomHelper;
import app.ui.task.BaseActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CharacterDetailActivity extends BaseActivity {
    /**
     * Character number taken from the intent extra, 0 when the extra is absent.
     */
    public int number;
    public String characterName="";
    public String ownerName="";
    /**
     * Owner id from the server; owner-only actions need it to equal the current user id and be
     * exactly 32 characters long, so the empty default never passes.
     */
    public String ownerId ="";
    public String description ="";
    /**
     * Only imageview and achor are bound by ButterKnife in onCreate; the other views are looked up
     * in initView.
     */
    @BindView(R.id.imageview)
    public ImageView imageview;
    public TextView idNumberView;
    public ImageButton numPlusButton;
    public ImageButton picButton;
    public TextView titleView;
    public TextView nameView;
    public TextView introduceView;
    @BindView(R.id.achor)
    public View achor;
    public ViewGroup picParent;

    /**
     * Indexed by tab position in createTabView, so it needs one entry for each fragment in the
     * pager list.
     */
    public String[] tabTitles;
    public CoordinatorLayout horizontalScrollLayout;

    public void back(View view){
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);//缩小进入，放大退出
    }

    /**
     * Tab 0 starts pink because it is the initially selected tab and the rest start dark blue,
     * matching the colours the selection listener applies later.
     */
    public View createTabView(int index){
        View view= LayoutInflater.from(this).inflate(R.layout.tablayout,null);
        TextView tv= view.findViewById(R.id.tab_tv);
        tv.setText(tabTitles[index]);
        tv.setTextSize(16);
        tv.setTextColor(ContextCompat.getColor(this, index==0?R.color.pink :R.color.darkblue));
        return view;
    }

    /**
     * Must run after setContentView and ButterKnife.bind, because the fragment built here receives
     * achor and imageview, and before loadCharacter so fillCharacter finds its views.
     */
    public final void initView(){
        tabTitles=new String[]{"养设作品"};
        titleView=findViewById(R.id.title);
        nameView=findViewById(R.id.name);
        introduceView=findViewById(R.id.introduce);
        numPlusButton=findViewById(R.id.numplus);
        picButton=findViewById(R.id.pic);
        picParent=findViewById(R.id.pic_parent);
        horizontalScrollLayout=findViewById(R.id.hscrol);

        final TabLayout tabLayout=findViewById(R.id.hot_newest_tab);
        final ViewPager viewPager=findViewById(R.id.hot_newest_vp);
        idNumberView=findViewById(R.id.idnumber);

        //创建适配器list
        final ArrayList<Fragment> list=new ArrayList<>();
        // The fragment gets these views by reference together with number, which onCreate has
        // already read from the intent.
        list.add(new CharacterPaintFragment(2,achor,numPlusButton,imageview,number));
        //viewPager加载适配器
        FragmentListPagerAdapter<Fragment> pagerAdapter=new FragmentListPagerAdapter<>(getSupportFragmentManager(),list);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per adapter page, so getTabAt(i) in the loop below
        // returns a tab for each list index.
        tabLayout.setupWithViewPager(viewPager);
        // 取消下方指示线
        tabLayout.setSelectedTabIndicatorHeight(0);
        //设置自定义tab
        for (int i=0;i<list.size();i++){
            tabLayout.getTabAt(i).setCustomView(createTabView(i));
        }
        // Keeps the custom tab text colours in step with selection: pink when selected, dark blue
        // otherwise, at a fixed size of 16.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tv= tab.getCustomView().findViewById(R.id.tab_tv);
                tv.setTextSize(16);
                tv.setTextColor(ContextCompat.getColor(CharacterDetailActivity.this, R.color.pink));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv= tab.getCustomView().findViewById(R.id.tab_tv);
                tv.setTextSize(16);
                tv.setTextColor(ContextCompat.getColor(CharacterDetailActivity.this, R.color.darkblue));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * On OK, text that is empty once spaces are removed, or longer than 500 characters, shows a
     * toast and keeps the dialog open; otherwise the text is submitted. Only the space character
     * is stripped, so text made only of newlines counts as non-empty.
     */
    public void showEditDescriptDialog(){

        final EditText editText=new EditText(this);
        editText.setText(description);
        // A finishing activity gets neither the dialog nor the hint toast.
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("修改介绍").setIcon(R.drawable.logosmall)
                    .setView(editText);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String keywords=editText.getText().toString();
                    // mShowing=false keeps the dialog open after the button click
                    if(keywords.replaceAll(" ","").equals("")){
                        App.getInstance().showToast(CharacterDetailActivity.this,"修改失败，设子介绍不能为空");
                        try {
                            Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                    "mShowing");
                            field.setAccessible(true);
                            field.set(dialog, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else if(keywords.length()>500){
                        App.getInstance().showToast(CharacterDetailActivity.this,"修改失败，设子介绍不能超过500字");
                        try {
                            Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                    "mShowing");
                            field.setAccessible(true);
                            field.set(dialog, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        submitDescript(keywords);
                        try {
                            Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                    "mShowing");
                            field.setAccessible(true);
                            // Setting mShowing back to true lets the dismiss that follows the
                            // click close the dialog; submitDescript is asynchronous, so the
                            // dialog closes before the server answers.
                            field.set(dialog, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                "mShowing");
                        field.setAccessible(true);
                        // Cancel also resets the flag so a dialog held open by an earlier invalid
                        // OK can still close.
                        field.set(dialog, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.show();
            App.getInstance().showToast(this,"请输入设子介绍，不超过500字");
        }
    }


    /**
     * Sends uid, token, number and the new text; only return code 66 updates the stored
     * description and the introduce view, so any other answer leaves the shown text as it was. A
     * null result returns silently and any exception in the callback is swallowed.
     */
    public final void submitDescript(String newKeywords){
        Map<String,String> params=new HashMap<>();
        params.put("uid", App.getInstance().userId);
        params.put("token", App.getInstance().token);
        params.put("number", number +"");
        params.put("keywords",newKeywords);
        ApiClient.editCharacterDescript(params, new ResultCallback() {
            @Override
            public <T> void callback(T result) {
                try{
                    ResultBean bean=(ResultBean)result;
                    if(bean==null){
                        return;
                    }
                    if(bean.getReturn_code()==66){
                        App.getInstance().showToast(CharacterDetailActivity.this,"修改成功");
                        description=newKeywords;
                        introduceView.setText("设子介绍：\r\n"+ description);
                    }else {
                        App.getInstance().showToast(CharacterDetailActivity.this,getString(R.string.change_failed));
                    }
                }catch (Throwable e){}
            }
        });
    }

    /**
     * The callback hands the result to fillCharacter, which fills every field the menu, avatar and
     * edit actions read.
     */
    public final void loadCharacter(){
        ApiClient.getCharacter(number, new ResultCallback() {
            @Override
            public <T> void callback(T result) {
                // A null or wrongly typed result throws inside fillCharacter or the cast and is
                // caught, and the user is told that loading failed.
                try{
                    CharacterBean bean=(CharacterBean)result;
                    fillCharacter(bean);
                }catch (Throwable e){
                    App.getInstance().showToast(CharacterDetailActivity.this,"加载失败");
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_characterdetail);

        ButterKnife.bind(this);
        if(!App.getInstance().isDebugMode) {
            // FLAG_SECURE blocks screenshots and screen recording of this window; fillCharacter
            // clears it again for the owner.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        Intent intent=getIntent();
        // Read before initView because the fragment and every later request use number.
        number=intent.getIntExtra("number",0);

        initView();
        loadCharacter();
        MobclickAgent.onEvent(this,"challengeActivity");
    }

    @Override
    public void onDestroy() {
        // Cleared before the window goes away, whether or not it was set.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first hides the zoomed image if it is showing; only a back press with it hidden
        // finishes the activity, using the same animation as back(). Returning true consumes the
        // key either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (imageview.getVisibility()==View.VISIBLE){
                imageview.setVisibility(View.GONE);
            }else {
                finish();
                overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Downloads the full image on a background thread into the storage path under
     * characterdetail/<number>/data, then on the UI thread decodes that file; a missing file or a
     * failed decode gives a toast instead of the zoom view.
     */
    public void pic(View view){
        new Thread(() -> {
            App.getInstance().downloadToFile(ServerConfig.url("http://images.example/pic/character/origin?number=" + number), App.getInstance().getStoragePath() + "/characterdetail/" + this.number + "/data");
            runOnUiThread(()->{
                Bitmap bitmap= null;
                if(new File(App.getInstance().getStoragePath() + "/characterdetail/" + number + "/data").exists()){
                    try{
                        bitmap= BitmapFactory.decodeFile(App.getInstance().getStoragePath() + "/characterdetail/" + number + "/data");
                    }catch (Throwable e){}
                }
                if(bitmap!=null){
                    new ImageZoomHelper().showBitmapWithButton(this,bitmap,imageview,false,ownerId,ownerName,null,null);
                }else {
                    App.getInstance().showToast(this,getString(R.string.zoom_failed));
                }
            });
        }).start();
    }

    /**
     * Both menu items apply the same owner check, and debug mode bypasses it.
     */
    public void plus(View view){

        final String[] items = {"上传养设作品","修改设子介绍"};
        new AlertDialog.Builder(this).setTitle(R.string.options).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                switch (whichButton){
                    case 0:
                        if((App.getInstance().userId.equals(ownerId) && ownerId.length()==32)|| App.getInstance().isDebugMode){
                            Intent intent=new Intent(CharacterDetailActivity.this, CharacterPaintContributeActivity.class);
                            intent.putExtra("number",number);
                            // Started for a result with request code 66.
                            startActivityForResult(intent,66);
                            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);//放大进入，缩小退出
                        }else {
                            App.getInstance().showToast(CharacterDetailActivity.this,"只有设主可以上传哦");
                        }
                        break;
                    case 1:
                        if((App.getInstance().userId.equals(ownerId) && ownerId.length()==32)|| App.getInstance().isDebugMode){
                            showEditDescriptDialog();
                        }else {
                            App.getInstance().showToast(CharacterDetailActivity.this,"只有设主可以修改哦");
                        }
                        break;

                }
            }
        }).setIcon(R.drawable.logosmall)
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Copies the bean into the activity fields, then into the views; the image arrives later
     * through Glide, so the text is set before the picture appears.
     */
    public final void fillCharacter(CharacterBean bean){
        characterName =bean.getName();
        ownerName =bean.getOwnerName();
        ownerId =bean.getOwner();
        description=bean.getDescript();
        if(App.userId.equals(ownerId) && ownerId.length()==32){
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        picButton.setVisibility(View.VISIBLE);
        RequestBuilder<Bitmap> requestBuilder= Glide.with(this).asBitmap();
        requestBuilder.load(ServerConfig.url("http://images.example/pic/character/origin?number=" + number));
        requestBuilder.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                int width=bitmap.getWidth();
                int height=bitmap.getHeight();
                ViewGroup.LayoutParams layoutParams=picButton.getLayoutParams();
                // Scales the button height to keep the image aspect: a 1000 px wide button and an
                // 800 x 1200 bitmap give 1000 * 1200 / 800 = 1500 px. Multiplying before dividing
                // keeps integer precision.
                layoutParams.height=picButton.getWidth()*height/width;
                picButton.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams layoutParams1=getPicParent(CharacterDetailActivity.this).getLayoutParams();
                // The parent is capped at 300 dp converted to pixels, so a tall image is clipped
                // by the parent instead of stretching the layout.
                layoutParams1.height=Math.min(layoutParams.height,App.getInstance().dpToPx(CharacterDetailActivity.this,300));
                getPicParent(CharacterDetailActivity.this).setLayoutParams(layoutParams1);
                picButton.setImageBitmap(bitmap);
            }
        });
        imageview.setVisibility(View.GONE);

        titleView.setText(characterName);
        nameView.setText("设主："+ ownerName);
        introduceView.setText("设子介绍：\r\n"+ description);
        // %06d pads to six digits, so number 42 shows as 000042.
        idNumberView.setText("ID号："+ String.format("%06d",number));
        ViewGroup.LayoutParams params=horizontalScrollLayout.getLayoutParams();
        // screenWidth and screenHeight are inherited; the height leaves 40 dp for the rest of the
        // screen.
        params.width=screenWidth;
        params.height=screenHeight- App.getInstance().dpToPx(this,40);
        horizontalScrollLayout.setLayoutParams(params);
        numPlusButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing until an owner id of 32 characters has been loaded, so a tap before loading
     * finishes is ignored.
     */
    public void tx(View view){
        if(ownerId.length()==32){
            App.getInstance().loadAvatar(this,ownerId, 2);
        }
    }

    /**
     * These static helpers forward to instance members so code holding the activity can reach
     * them; getPicParent is used by the Glide callback in fillCharacter.
     */
    public static void applyBean(CharacterDetailActivity activity,CharacterBean bean) {
        activity.fillCharacter(bean);
    }

    public static ViewGroup getPicParent(CharacterDetailActivity activity) {
        return activity.picParent;
    }

    public static int getNumber(CharacterDetailActivity activity) {
        return activity.number;
    }

    public static void submitDescript(CharacterDetailActivity activity, String newKeywords) {
        activity.submitDescript(newKeywords);
    }
}
