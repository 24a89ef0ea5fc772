/*
 * Shows a paged, pull-to-refresh list of posts fetched from the server. From each row, a logged-in
 * user can send a mentor request to the post's author, open the author's avatar, or save one of
 * the post's pictures; the user can also publish a post of their own. loadData asks for one page
 * starting from the lastNumber cursor and appends it to shoutuList, which the adapter shares and
 * displays. Each reply also replaces the fan, picture and like thresholds that add checks before
 * offering the publish dialog. The loading flag lets only one page request run at a time, and
 * hasMore stops load-more requests after an empty page.
 */
package com.symera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.ResultBean;
import com.symera.internet.bean.mentor.MentorRequestBean;
import com.symera.internet.bean.mentor.ShoutuBean;
import com.umeng.analytics.MobclickAgent;

import app.api.ApiClient;
import app.api.FailableCallback;
import app.api.ResultCallback;
import app.ui.task.BaseActivity;
import core.common.adapter.list.ShoutuAdapter;
import core.common.ui.PictureSavedTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoutuActivity extends BaseActivity {
    @BindView(R.id.shoutu_rv)
    public RecyclerView shoutuRv;
    @BindView(R.id.swipereFreshLayout)
    public SwipeRefreshLayout swipereFreshLayout;
    /**
     * Set true after a non-empty page or on refresh, and false after an empty page; the delayed
     * load-more callback only fetches while it is true.
     */
    public boolean hasMore;
    /**
     * Paging cursor sent as the "number" parameter: the number of the last item received, or 0 to
     * start from the top.
     */
    public int lastNumber;
    /**
     * Page size sent as the "length" parameter; initView sets it to 60.
     */
    public int pageLength;
    /**
     * The adapter is built on this same list instance, so addAll plus notifyDataSetChanged updates
     * the screen; a refresh clears it in place.
     */
    public ArrayList<ShoutuBean.DataBean> shoutuList;
    public ShoutuAdapter adapter;
    @BindView(R.id.nothing)
    public ImageView nothing;
    @BindView(R.id.imageview)
    public ImageView imageview;
    /**
     * Defaults used by add until a successful list reply replaces them with the server's
     * thresholds.
     */
    public int minFansNum=50;
    public int minPaintNum=5;
    public int minLikeNum=500;
    /**
     * Records whether the most recent load-more request failed; a successful load-more reply
     * resets it.
     */
    public boolean loadMoreFailed=false;
    /**
     * True while a loadData request is in flight; both callback and failback clear it, so every
     * request must end in one of them.
     */
    public boolean loading=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoutu);
        // Outside debug mode, FLAG_SECURE keeps the window contents out of screenshots and screen
        // recordings.
        if(!App.getInstance().isDebugMode)
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        MobclickAgent.onEvent(ShoutuActivity.this,"shoutuActivity");

        ButterKnife.bind(this);
        initView();
    }

    @Override
    public void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press hides the full-size image if it is showing; otherwise Back closes
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            if(imageview.getVisibility()==View.VISIBLE){
                imageview.setVisibility(View.GONE);
                return true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    public void back(View v) {
        finish();
        // Applies the exit animation after finish, so it replaces the default transition for this
        // close.
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * Must run after ButterKnife.bind, because it uses the bound views.
     */
    public final void initView() {
        lastNumber =0;
        pageLength=60;

        shoutuList = new ArrayList<>();
        shoutuRv.setLayoutManager(new LinearLayoutManager(this));

        adapter=new ShoutuAdapter(shoutuList);
        // Waits 1000 ms before fetching. When hasMore is false nothing is requested, so the
        // load-more footer depends on the loadMoreEnd call made when an empty page arrived.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> shoutuRv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(hasMore) {
                            loadData("MoreLoad");
                        }
                    }
                }, 1000));
        shoutuRv.setAdapter(adapter);

        loadData("FirstLoad");

        adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.shoutu_baishi:
                        // A collectState of 2 and a 32-character userId count as logged in; anyone
                        // else is sent to the login screen.
                        if(App.collectState == 2&&App.userId.length()==32) {
                            sendMentorRequest(shoutuList.get(position).getUid());
                        }
                        else
                            App.getInstance().startLoginActivity(ShoutuActivity.this,ShoutuActivity.this);
                        break;
                    case R.id.shoutu_tx:
                        App.getInstance().loadAvatar(ShoutuActivity.this, shoutuList.get(position).getUid(),2);
                        break;
                    case R.id.thumb1:
                        downloadPicture("http://cdn.images.example/pic/paint?number=" + shoutuList.get(position).getPaintNumber1(),
                                shoutuList.get(position).getNumber(),shoutuList.get(position).getName(),shoutuList.get(position).getUid());
                        break;
                    case R.id.thumb2:
                        // Thumbnails 2 and 3 are only saved when their picture number is positive;
                        // thumbnail 1 is always saved.
                        if(shoutuList.get(position).getPaintNumber2()>0)
                            downloadPicture("http://cdn.images.example/pic/paint?number=" + shoutuList.get(position).getPaintNumber2(),
                                    shoutuList.get(position).getNumber(),shoutuList.get(position).getName(),shoutuList.get(position).getUid());
                        break;
                    case R.id.thumb3:
                        if(shoutuList.get(position).getPaintNumber3()>0)
                            downloadPicture("http://cdn.images.example/pic/paint?number=" + shoutuList.get(position).getPaintNumber3(),
                                    shoutuList.get(position).getNumber(),shoutuList.get(position).getName(),shoutuList.get(position).getUid());
                        break;
                }
            }
        });

        swipereFreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // onRefresh resets the cursor and reloads, then hides the spinner
                        // immediately instead of waiting for the reply.
                        lastNumber =0;
                        loadData("RefreshLoad");
                        swipereFreshLayout.setRefreshing(false);
                    }
                });
    }
    /**
     * config is "FirstLoad", "MoreLoad" or "RefreshLoad"; only the last two change behaviour here.
     */
    public final void loadData(String config) {
        // A request is already running, so this one is dropped. A dropped MoreLoad still calls
        // loadMoreComplete so the footer stops spinning and can fire again.
        if(loading){
            if(config.equals("MoreLoad"))
                adapter.getLoadMoreModule().loadMoreComplete();
            return;
        }
        loading=true;
        // A refresh empties the shared list before the reply arrives, and rearms hasMore so
        // load-more works again.
        if (config.equals("RefreshLoad")&&(shoutuList.size()>0)) {
            shoutuList.clear();
            adapter.setNewInstance(shoutuList);
            //刷新时，重新定义hasMore
            hasMore = true;
        }

        Map<String, String> params = new HashMap<>();
        // The first request sends number=0 and length=60.
        params.put("number", lastNumber + "");
        params.put("length", pageLength + "");

        ApiClient.loadShoutuList(params, new FailableCallback() {
            @Override
            public <T> void callback(T response) {
                loading=false;
                if(config.equals("MoreLoad")) {
                    loadMoreFailed=false;
                    adapter.getLoadMoreModule().loadMoreComplete();
                }
                try {
                    ShoutuBean result = (ShoutuBean) response;
                    if (result == null) {
                        return;
                    }
                    // The server thresholds are applied before the page is examined, so even an
                    // empty page updates them.
                    minFansNum = result.getMinFansNum();
                    minPaintNum = result.getMinPaintNum();
                    minLikeNum = result.getMinLikeNum();

                    if (result.getData().size() == 0) {
                        hasMore = false;
                        adapter.getLoadMoreModule().loadMoreEnd();
                    } else {
                        List<ShoutuBean.DataBean> temp = result.getData();
                        // The cursor moves to the last item of the page. If a page ends with item
                        // number 841, the next request sends number=841.
                        lastNumber = temp.get(temp.size() - 1).getNumber();
                        hasMore = true;
                    }

                    // The empty image appears only when the page is empty and the cursor is still
                    // 0, meaning nothing has been received since the last reset. An empty
                    // load-more page leaves the list visible.
                    if(result.getData().size()==0&&lastNumber==0){
                        nothing.setVisibility(View.VISIBLE);
                        shoutuRv.setVisibility(View.GONE);
                    }else {
                        nothing.setVisibility(View.GONE);
                        shoutuRv.setVisibility(View.VISIBLE);
                        //有数据的情况下进行的操作
                        shoutuList.addAll(result.getData());
                        adapter.notifyDataSetChanged();

                    }
                } catch (Throwable t) {
                }
            }

            @Override
            public void failback() {
                // Only a failed load-more shows a toast and puts the footer into its failed state;
                // failed first loads and refreshes end silently apart from clearing loading.
                loading=false;
                if(config.equals("MoreLoad")) {
                    loadMoreFailed=true;
                    App.getInstance().showToast(ShoutuActivity.this,"获取更多数据失败");
                    adapter.getLoadMoreModule().loadMoreFail();
                }
            }
        });
    }

    /**
     * Sends the user's credentials and the author's uid. Code 66 opens MentorActivity with the
     * coin and request limits from the reply, codes 4 to 8 each show their own alert, and any
     * other code shows a toast.
     */
    public final void sendMentorRequest(String target){
        Map<String, String> params = new HashMap<>();
        params.put("uid", App.userId);
        params.put("token", App.token);
        params.put("uidtarget", target);
        ApiClient.fetchMentorRequest(params, new ResultCallback()
        {
            @Override
            public <T> void callback(T response) {
                MentorRequestBean result = (MentorRequestBean) response;
                if (result == null) {
                    return;
                }
                if (result.getReturn_code() == 66) {
                    Intent intent = new Intent(ShoutuActivity.this, MentorActivity.class);
                    intent.putExtra("mentorMinCoin", result.getMentorMinCoin());
                    intent.putExtra("mentorMaxCoin", result.getMentorMaxCoin());
                    intent.putExtra("requestMax", result.getRequestMax());
                    intent.putExtra("requestNum", result.getRequestNum());
                    intent.putExtra("uidtarget", target);
                    startActivity(intent);
                } else if (result.getReturn_code() == 4) {
                    showAlert("操作失败，你们已经是师徒关系了哦。");
                } else if(result.getReturn_code() == 5){
                    showAlert("操作失败，对方设置了不接受拜师哦。");
                } else if(result.getReturn_code() == 6){
                    showAlert("操作失败，您已经向对方发送过拜师申请了。");
                } else if(result.getReturn_code() == 7){
                    showAlert("操作失败，您的账号由于app内违规行为，目前处于不可发送拜师申请状态。");
                } else if(result.getReturn_code() == 8){
                    showAlert("操作失败，对方由于app内违规行为，目前处于不可收徒状态。");
                }else {
                    Toast.makeText(ShoutuActivity.this, "数据出错，网络请求失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Downloads the picture to shoutu/<number>/data and the author's profile image to
     * getavator/<uid> under the storage path, one after the other on a background thread. Only
     * then does it post PictureSavedTask to the UI thread, so that task runs after both downloads
     * have returned.
     */
    public final void downloadPicture(final String nurl, final int nnumber, final String nname, final String nuid){
        new Thread(() -> {
            App.getInstance().downloadToFile(nurl, App.getStoragePath() + "/shoutu/" + nnumber + "/data");
            App.getInstance().downloadToFile("http://api.images.example/pic/profile?uid="+nuid, App.getStoragePath() + "/getavator/"+nuid);
            runOnUiThread(new PictureSavedTask(ShoutuActivity.this, nnumber,nuid,nname));
        })
                .start();
    }
    public void add(View view){
        // Only logged-in users with a full-length uid may publish
        if(App.collectState == 2&&App.userId.length()==32){
            // All three counts must reach the current thresholds (each compared with >=) before
            // the publish dialog is offered; otherwise a dialog lists the thresholds.
            if(App.getInstance().fansNum>=minFansNum&&App.getInstance().paintNum>=minPaintNum&&App.getInstance().likeNum>=minLikeNum) {
                final EditText editText = new EditText(this);
                editText.setHint("请输入收徒贴文字内容，10-100字之间");
                AlertDialog.Builder alertDialog=new AlertDialog.Builder(ShoutuActivity.this);
                alertDialog.setTitle("发布收徒贴");
                alertDialog.setIcon(R.drawable.logosmall)/*这是你自己项目中图标的id*/;
                alertDialog.setView(editText);
                alertDialog.setPositiveButton("确定", (dialog, which) -> {
                    //按下确定键后的事件
                    String shoutuText=editText.getText().toString();
                    // The length must be 10 to 100 characters inclusive before anything is sent;
                    // the server can still reject the text with code 4.
                    if(shoutuText.length()>=10&&shoutuText.length()<=100) {
                        publishPost(shoutuText);
                    }
                    else
                        Toast.makeText(ShoutuActivity.this,"文字字数不符合要求哦",Toast.LENGTH_SHORT).show();
                });
                alertDialog.setNegativeButton("取消", (dialog, which) -> {
                });
                alertDialog.show();
            }else{
                AlertDialog.Builder dialog=new AlertDialog.Builder(ShoutuActivity.this);
                dialog.setTitle("提示");
                dialog.setMessage("您尚未达到发布收徒贴的要求，需要满足：\r\n" +
                        "1）粉丝数达到"+minFansNum+"人;\r\n" +
                        "2）发布作品数达到"+minPaintNum+"张；\r\n" +
                        "3）作品获赞数达到"+minLikeNum+"；\r\n");
                dialog.setIcon(R.drawable.logosmall);
                dialog.setNegativeButton("ok", (dialog1, which) -> {
                });
                dialog.show();
            }
        }else {
            App.getInstance().startLoginActivity(this, ShoutuActivity.this);
        }
    }
    /**
     * Publishes the text as the logged-in user and maps the server's return code to an alert.
     */
    public final void publishPost(String shoutuText) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", App.userId);
        params.put("token", App.token);
        params.put("keywords", shoutuText);


        ApiClient.publishShoutu(params, new ResultCallback() {
            @Override
            public <T> void callback(T response) {
                try {
                    ResultBean result = (ResultBean) response;
                    if (result == null) {
                        return;
                    }
                    if (result.getReturn_code() == 66) {
                        // loadData does not reset the cursor itself, so it is zeroed here (as in
                        // onRefresh) so that the refresh starts from the top and includes the new
                        // post.
                        lastNumber=0;
                        loadData("RefreshLoad");
                        showAlert("发布成功！每天仅有一次发布机会，该页面最多显示最近300条收徒帖，较早的收徒帖会自动失效。并自动刷新列表。");
                        MobclickAgent.onEvent(ShoutuActivity.this, "shoutuPublish");

                    } else if(result.getReturn_code() == 4){
                        showAlert("操作失败，您的收徒帖文字不符合要求。");
                    } else if(result.getReturn_code() == 5){
                        showAlert("操作失败，您未达到发布收徒帖的要求。");
                    } else if(result.getReturn_code() == 6){
                        showAlert("操作失败，您今天已经发布过收徒帖了，一天只能发布一条哦。");
                    } else if(result.getReturn_code() == 7){
                        showAlert("操作失败，您当前关闭了拜师申请权限，请在设置-编辑资料中修改。");
                    } else if(result.getReturn_code() == 8){
                        showAlert("操作失败，您处于禁言状态或有不良收徒记录，暂时无法发布收徒帖。");
                    } else {
                        showAlert("数据出错，网络请求失败！");
                    }
                } catch (Throwable t) {
                }
            }
        });
    }
    /**
     * Shows a titled dialog whose only button just dismisses it.
     */
    public final void showAlert(String msg) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(msg)
                .setIcon(R.drawable.logosmall)/*这是你自己项目中图标的id*/
                .setPositiveButton("确定", (dialog, which) -> {
                }).show();
    }
}
