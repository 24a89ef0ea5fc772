/*
 * Sets up the app's main screen and its process-wide state. onCreate runs the startup steps in a
 * fixed order: it records screen size, registers the static instance, binds views, warns on low
 * storage, marks the first launch, ensures a persistent uid, shows announcement and update
 * dialogs, checks package name and version, and finally requests permissions. The permission
 * request sent with code 1 comes back through onRequestPermissionsResult, which caches the imei
 * once every permission is granted. A background PollThread keeps running while the active flag is
 * set. A double-press back handler and a debounced settings launcher handle user input.
 */
package com.symera.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.symera.App;
import com.symera.R;
import com.umeng.analytics.MobclickAgent;

import common.app.activity.IndexHandler;
import common.app.activity.PermissionConfirmListener;
import common.app.activity.PiracyDownloadListener;
import common.app.activity.PrivacyPolicyListener;
import common.app.activity.UpdateDismissListener;
import common.app.activity.UpdateWaitListener;

import app.share.SignatureUtil;
import app.ui.task.BaseActivity;

import java.io.File;
import java.util.UUID;

@SuppressLint("ResourceType")
public class Index extends BaseActivity {

    /**
     * Set by the first back press and never cleared, so afterwards only the 3000 ms window in
     * onKeyDown decides between re-arming and exiting.
     */
    public boolean exitPending = false;
    /**
     * Time of the most recent armed back press, compared against the current time in onKeyDown.
     */
    public long pendingTime = 0;
    public int counter = 0;
    /**
     * Time of the last accepted settings click, used by set to drop repeats within one second.
     */
    public long lastSetClickTime = 0;


    public Handler h = new IndexHandler(this);

    public void showUpdateDialog(String content) {
        new AlertDialog.Builder(this).setTitle("发现新版本")
                .setIcon(R.drawable.logosmall)
                .setMessage(content)
                .setPositiveButton("等一等", new UpdateWaitListener(this))
                .setNegativeButton("知道啦", new UpdateDismissListener(this)).show();
    }

    /**
     * Results from the settings screen started with request code 5 in set get no handling of their
     * own here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_index);


        try{
            // The size is taken from a view in the Entry screen; if Entry or its view is not
            // available, the catch below skips this and the stored sizes stay as they were.
            if (Entry.instance.backButton != null) {
                App.getInstance().screenHeight = Entry.instance.backButton.getHeight();
                App.getInstance().screenWidth = Entry.instance.backButton.getWidth();
            }

        }catch (Throwable e){

        }

        // Published before the remaining setup so other code can reach this screen through
        // Index.instance; onDestroy clears it again.
        instance=this;


        ButterKnife.bind(this);


        initData();


        // Must be true before PollThread starts, otherwise its loop condition fails at once and
        // the thread exits.
        active = true;

        new PollThread().start();

        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        try{
            if(sdCardExist)
            {
                // Free bytes divided by 1048576 gives whole megabytes, rounded down; for example
                // 52428800 free bytes gives 50, which is under 100 and triggers the warning.
                long sd=Environment.getExternalStorageDirectory().getFreeSpace()/1048576;
                if(sd<100){
                    App.getInstance().showMessage(this,"您的存储卡可用空间仅剩"+sd+"MB,为避免空间不足导致使用过程中闪退，请及时清理空间~");
                }
            }
            else{
                long sd=Environment.getDataDirectory().getFreeSpace()/1048576;
                if(sd<100){
                    App.getInstance().showMessage(this,"您的手机存储可用空间仅剩"+sd+"MB,为避免空间不足导致使用过程中闪退，请及时清理空间~");
                }
            }
        }catch (Throwable e){

        }


        // The marker directory's existence is the first-launch flag, so deleting it makes the next
        // start count as a first launch again.
        File f=new File(App.getRootPath()+"/flag/new");
        if(!f.exists()){
            App.getInstance().firstLaunch=true;
            // Creating the directory here means every later start sees it and sets firstLaunch to
            // false.
            f.mkdirs();
        }
        else{
            App.getInstance().firstLaunch=false;
        }

        try{

            // The uid is generated once as a random UUID and stored, so later starts reuse the
            // same value; an empty stored string counts as absent.
            App.uid=(String) App.getInstance().preferences.get(this,"uid","");
            if(App.uid.length()==0){
                App.uid=UUID.randomUUID().toString();
                App.getInstance().preferences.put(this,"uid",App.uid);
            }

        }catch (Throwable e){

        }
        if(App.getInstance().debugMode){
            if(App.getInstance().accountName.length()>0){
                App.getInstance().showDialog(this,"最新公告",App.getInstance().accountName);
            }
        }

        // The update dialog appears only when updates are not ignored and App.cachePrefix holds
        // text, which becomes the dialog's message.
        if(!App.getInstance().updateIgnored){
            if(App.cachePrefix.length()>0){
                showUpdateDialog(App.cachePrefix);
            }
        }

        try {

            int versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
            String versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            String pnm=this.getPackageName();

            SignatureUtil.getSignatureDigest(this.getApplicationContext(), this.getPackageName(), "SHA1");

            int labelRes = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).applicationInfo.labelRes;
            getResources().getString(labelRes);

            // Warn when the package name or version differs from the values held by App
            if(!pnm.equals("com.symera")||App.getInstance().versionCode!=versionCode||!App.getInstance().versionName.equals(versionName)){
                new AlertDialog.Builder(this).setTitle("盗版提醒")
                        .setIcon(R.drawable.logosmall)
                        .setMessage("您所使用的版本疑似是被非法修改过的盗版，请前往应用市场下载正版app")
                        .setPositiveButton("马上下载", new PiracyDownloadListener(this))
                        .show();


                MobclickAgent.onEvent(this,"daoban");
            }

            // App's stored version is overwritten with the installed package's values after the
            // comparison, whatever its outcome.
            App.getInstance().versionCode = versionCode;
            App.getInstance().versionName = versionName;
        }catch (Throwable e){

        }

        checkPermissions();

    }


    /**
     * Returns false at the first permission not granted, and true for an empty array.
     */
    public final boolean hasPermissions(String[] permissions )
    {
        for(String p:permissions)
        {
            if( ContextCompat.checkSelfPermission( this, p ) != PackageManager.PERMISSION_GRANTED )
                return false;
        }
        return true;
    }

    /**
     * Request code 1 must match the case handled in onRequestPermissionsResult. On first launch an
     * extra explanatory dialog appears alongside the system prompt whenever something is still
     * missing.
     */
    public boolean checkPermissions()
    {
        boolean r = false;
        try {
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , Manifest.permission.READ_PHONE_STATE};
            r = hasPermissions(permissions);
            if( !r ) {
                ActivityCompat.requestPermissions(this, permissions, 1);
            }

            if(App.getInstance().firstLaunch) {
                if (!r) {
                    new AlertDialog.Builder(this).setTitle("权限请求")
                            .setIcon(R.drawable.logosmall)
                            .setMessage("您好，获取相关权限是为了让基本功能正常运行，还请您开启哦~")
                            .setPositiveButton("ok", new PermissionConfirmListener(this))
                            .setNegativeButton("用户协议与隐私政策", new PrivacyPolicyListener(this)).show();

                }
            }

            return r;
        }
        catch(Throwable e )
        {

        }
        return r;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);

        // f becomes true only for request code 1 when no entry in grantResults is denied; an empty
        // grantResults array also leaves it true.
        boolean f=false;

        switch( requestCode )
        {
            case 1 :
            {
                f=true;
                for(int r : grantResults)
                {
                    if(r!=PackageManager.PERMISSION_GRANTED)
                    {
                        f=false;
                        break;
                    }
                }
            }
            break;
        }

        if(f){
            try{
                // The imei is read from preferences first and fetched from the device only when
                // the stored value is empty, then saved so later grants reuse it.
                App.getInstance().imei=(String)App.getInstance().preferences.get(this,"imei","");
                if(App.getInstance().imei.length()==0){

                    App.getInstance().imei=App.getInstance().getImei(this);
                    App.getInstance().preferences.put(this,"imei",App.getInstance().imei);
                }

            }catch (Throwable e){
            }
        }


    }


    public void initData() {

    }


    // Runs while the activity is active, calling App.sleep(25) on each pass
    class PollThread extends Thread{

        public void run(){

            int i=0;
            // active is checked once per pass, so stopping can lag by up to one 25 ms sleep.
            while(active){
                // The counter wraps from 99999 back to 1, so it never reaches 100000 and never
                // overflows.
                i++;
                if(i>=100000){
                    i=1;
                }
                System.currentTimeMillis();

                App.getInstance().sleep(25);

            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Double-press exit: a press at t=0 arms and shows the toast; a press at t=2000 ms
            // finishes the activity; a press at t=4000 ms is more than 3000 ms later, so it
            // re-arms with pendingTime set to 4000 instead.
            if (!exitPending) {
                App.getInstance().showToast(this,"再按一次退出喵~");
                pendingTime = System.currentTimeMillis();
                exitPending = true;
            } else {
                if ((System.currentTimeMillis() - pendingTime) > 3000) {
                    App.getInstance().showToast(this,"再按一次退出喵~");
                    pendingTime = System.currentTimeMillis();
                } else {

                    finish();
                }
            }
            // Returning true consumes every back press, so the default back action never runs from
            // this path.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Only clears the static reference if it still points here, so a newer Index created
        // before this one is destroyed keeps its registration.
        if (instance == this) {
            instance = null;
        }

        super.onDestroy();
    }


    @Override
    public void onPause() {

        super.onPause();
    }


    public void set(View v){
        // Math.abs also drops clicks when the clock has moved backwards by less than a second.
        if ( Math.abs(System.currentTimeMillis() - lastSetClickTime) < 1000) {
            return;
        }
        lastSetClickTime = System.currentTimeMillis();

        Intent intent = new Intent(this, Set.class);
        startActivityForResult(intent,5);
        overridePendingTransition(R.anim.zoomin,R.anim.zoomout);

    }

    public static Index instance=null;

}
