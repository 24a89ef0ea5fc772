/*
 * Shows the current user's messages (requested with App.token and App.userId) in a RecyclerView
 * that supports pull-to-refresh and load-more, and handles actions on each message. initData
 * fetches pages from a cursor (myNumber) and a page size (myLength). Each response appends to
 * mesList and to the parallel numberList. The number stored for a row is sent back when the row is
 * marked read or when a mentor request is answered. Tapping a row opens mesShow, whose buttons
 * depend on the attachment kind: open a work, open a profile, agree to or refuse a mentor request,
 * or reply. initView runs from onActivityCreated because it needs the views found in onCreateView.
 */
package com.symera.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symera.App;
import com.symera.R;
import com.symera.activity.DetailActivity;
import com.symera.internet.bean.ResultBean;
import com.symera.internet.bean.message.MesBean;

import app.paint.feed.MessageAdapter;
import app.api.ApiClient;
import app.api.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MesFragment extends Fragment {
    public RecyclerView mesRv;
    public SwipeRefreshLayout swiperefreshlayout;
    /**
     * Messages in adapter order. The adapter is built on this same list, so new rows appear by
     * appending here and then calling notifyDataSetChanged.
     */
    public ArrayList<MesBean.DataBean> mesList;
    /**
     * Per-message numbers, kept index-aligned with mesList. Both lists are appended from the same
     * response and cleared together on refresh, and one row position indexes both.
     */
    public ArrayList<Integer> numberList;
    public MessageAdapter mesAdapter;
    /**
     * Whether another page may exist. It starts false, becomes true after a non-empty page, and
     * gates the delayed load-more listener.
     */
    public boolean haveMore;
    /**
     * Cursor sent as number in the next fetch. It is 0 for the first page or a refresh; otherwise
     * it is the last number of the latest non-empty page.
     */
    public int myNumber;
    public int myLength;
    public static final String FIRST_LOAD = "FirstLoad";
    public static final String MORE_LOAD = "MoreLoad";
    public static final String REFRESH_LOAD = "RefreshLoad";
    public Context context;
    /**
     * Written by every fetch response: true when the response is null or its code is not 66. The
     * load-more listener reads it and then resets it.
     */
    public boolean isErr = false;
   /**
    * Placeholder image, shown only when a fetch from cursor 0 returns no data.
    */
   public ImageView nothing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must wait until onCreateView has bound mesRv, swiperefreshlayout and nothing,
        // because it uses all three.
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mes, container, false);
        mesRv = (RecyclerView) v.findViewById(R.id.mes_rv);
        swiperefreshlayout = (SwipeRefreshLayout) v.findViewById(R.id.swiperefreshlayout);
        nothing = (ImageView) v.findViewById(R.id.nothing);
        // The refresh layout is resized to the full screen width and to the screen height minus 40
        // dp, replacing the size given in the layout file.
        ViewGroup.LayoutParams ps = swiperefreshlayout.getLayoutParams();
        ps.height = (App.getInstance().screenHeight - App.getInstance().dpToPx(getContext(), 40.0F));
        ps.width = App.getInstance().screenWidth;
        swiperefreshlayout.setLayoutParams(ps);
        // Kept for the toasts and dialogs created later inside network callbacks.
        context = this.getContext();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initView() {
        // Paging is reset before initRv issues the first fetch, so that fetch sends number=0 and
        // length=100.
        myNumber = 0;
        myLength = 100;
        initRv();
        swiperefreshlayout.setOnRefreshListener(() -> {
            // A refresh restarts from cursor 0. setRefreshing(false) runs right after the request
            // is sent, so the spinner stops before the response arrives.
            myNumber = 0;
            mesAdapter.setNewData(mesList);
            initData(REFRESH_LOAD);
            swiperefreshlayout.setRefreshing(false);
        });
        mesAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            // After a 1 s delay, the previous fetch's outcome decides what happens. If it
            // succeeded, the next page is requested. If it failed, a toast is shown and the load
            // is marked failed without sending a request. When haveMore is false, neither branch
            // runs.
            mesRv.postDelayed(() -> {
                if (haveMore) {
                    if (!isErr) {
                        initData(MORE_LOAD);
                        // loadMoreComplete is called as soon as the request is sent, not when its
                        // response arrives.
                        mesAdapter.getLoadMoreModule().loadMoreComplete();
                    } else {
                        isErr = false;
                        Toast.makeText(context, getString(R.string.failed_get_more_data), Toast.LENGTH_LONG).show();
                        mesAdapter.getLoadMoreModule().loadMoreFail();
                    }
                }
            }, 1000);
        });
    }

    private void initRv() {
        // Both lists must exist before the adapter is created, because the adapter holds mesList
        // itself.
        mesList = new ArrayList<>();
        numberList = new ArrayList<>();
        mesRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mesAdapter = new MessageAdapter(mesList);
        mesRv.setAdapter(mesAdapter);
        initData(FIRST_LOAD);
        mesAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.namelinear://查看私信具体内容
                    // The dialog opens at once. The read flag and the row change only later, if
                    // haveread's response succeeds.
                    if (mesList.get(position).getRead() == 0) {
                        haveread(position);
                    }
                    mesShow(position, mesList.get(position).getContent(), mesList.get(position).getAttachKind(), mesList.get(position).getAttachUid(), mesList.get(position).getAttachNumber());
                    break;
                case R.id.tx://点击头像
                    // Tapping the avatar of the uid official_account does nothing.
                    if (!mesList.get(position).getUid().equals("official_account")) {
                        App.getInstance().loadAvatar(getActivity(), mesList.get(position).getUid(), 2);
                    }
                    break;
                case R.id.thumb://点击附件作品缩略图
                    // Only thumbnails of attachKind 1 open DetailActivity, passing attachNumber as
                    // the number extra.
                    if (mesList.get(position).getAttachKind() == 1) {
                        Intent intent = new Intent(getActivity(), DetailActivity.class);
                        intent.putExtra("number", mesList.get(position).getAttachNumber());
                        startActivity(intent);
                    }
                    break;
            }
        });
    }

    // 标记为已读
    private void haveread(final int position) {
        // Tells the server this message is read. The row and the counter change only after a
        // successful response. Any exception in the callback is swallowed.
        Map map = new HashMap();
        map.put("token", App.token);
        map.put("uid", App.userId);
        // The server gets the numberList entry at this position, not a field of the row object.
        map.put("number", "" + numberList.get(position));
        ApiClient.postMapResultN(map, new ResultCallback() {
            @Override
            public <T> void callback(T t) {
                try {
                    if ((ResultBean) t == null || ((ResultBean) t).getReturn_code() != 66) return;
                    mesList.get(position).setRead(1);
                    mesAdapter.setData(position, mesList.get(position));
                    App.getInstance().thumbnailSize--;
                } catch (Throwable throwable) {
                }
            }
        });
    }

    private void initData(String loadType) {
        // On refresh both lists are cleared together so positions stay aligned. haveMore is set
        // back to true only when there was something to clear.
        if (loadType.equals(REFRESH_LOAD)) {
            if (mesList.size() > 0) {
                mesList.clear();
                numberList.clear();
                haveMore = true;
            }
        }
        Map map = new HashMap();
        map.put("token", App.token);
        map.put("uid", App.userId);
        map.put("number", "" + myNumber);
        map.put("length", "" + myLength);
        ApiClient.fetchMessages(map, new ResultCallback() {

            @Override
            public <T> void callback(T t) {
                MesBean bean = (MesBean) t;
                // isErr is recorded before the null check, so a null response also makes the next
                // load-more attempt fail.
                isErr = bean == null || bean.getReturn_code() != 66;
                if (bean == null) return;
                try {
                    if (bean.getReturn_code() == 66) {
                        // A page of size 0 ends paging: loadMoreEnd stops further load-more
                        // callbacks, and haveMore=false blocks the delayed listener.
                        if (bean.getSize() == 0) {//加载到底
                            haveMore = false;
                            mesAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {//可能有更多，更新加载起点
                            // Otherwise the cursor moves to the last returned number. For example,
                            // numbers [12, 9, 7] make the next request send number=7.
                            List<Integer> num = bean.getNumber();
                            myNumber = num.get(num.size() - 1);
                            haveMore = true;
                        }
                        // No data while the cursor is still 0 means the first page or a refresh
                        // found nothing. The placeholder is shown and nothing is appended.
                        if (bean.getData().size()==0&&myNumber==0){
                            nothing.setVisibility(View.VISIBLE);
                            return;
                        }
                        // Both lists take the page in the same order, which keeps positions
                        // aligned.
                        mesList.addAll(bean.getData());
                        numberList.addAll(bean.getNumber());
                        nothing.setVisibility(View.GONE);
                        mesAdapter.notifyDataSetChanged();
                    }
                } catch (Throwable throwable) {
                }
            }
        });
    }

    private void mesShow(final int position, final String action, int attachKind, final String attachUid, final int attachNumber) {
        // No dialog is built once the hosting activity is finishing.
        if (getActivity().isFinishing()) {
            return;
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.message);
        builder.setIcon(R.drawable.logosmall);
        builder.setMessage(action);
        // Shared listener for the plain "ok" buttons, which only close the dialog.
        DialogInterface.OnClickListener doNothing = (dialog, which) -> {
        };
        // A reply button appears only for attachKind 4, and only when debug mode is on and the
        // user id is exactly 32 characters long. Otherwise kind 4 falls through to the plain "ok"
        // dialog.
        if (attachKind == 4 && App.getInstance().isDebugMode && App.userId.length() == 32) {
            builder.setNeutralButton("回复", (dialog, which) -> {
                replySuggestion(action);
            });
            builder.setPositiveButton("ok", doNothing);
        } else if (attachKind == 2) {//点击查看主页
            builder.setNeutralButton(R.string.check_homepage, (dialog, which) -> App.getInstance().loadAvatar(getActivity(), attachUid, 2));
            builder.setPositiveButton("ok", doNothing);
        } else if (attachKind == 1) {//点击查看图片
            builder.setNeutralButton(R.string.check_works, (dialog, which) -> {
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("number", attachNumber);
                startActivity(intent);
            });
            builder.setPositiveButton("ok", doNothing);
        } else if (attachKind == 3) {//导师请求相关
            // A handled request ends with a status marker line. dealMentor appends, for example,
            // "(已同意)\r\n", and split drops the trailing empty string. So "text\r\n(已同意)\r\n"
            // splits into ["text", "(已同意)"], and the last element matches.
            String[] actions = action.split("\r\n");
            if (actions[actions.length - 1].equals("(已拒绝)") || actions[actions.length - 1].equals("(已同意)") || actions[actions.length - 1].equals("(已过期)")) {//已经处理过了
                // A request that has already been handled gets only the homepage button, with no
                // positive button.
                builder.setNeutralButton(R.string.check_homepage, (dialog, which) -> {
                    App.getInstance().loadAvatar(getActivity(), attachUid, 2);
                });
            } else {//显示同意和拒绝
                builder.setPositiveButton(R.string.agree, (dialog, which) -> {
                    // Agreeing sends status 1 with an empty reason.
                    dealMentor(position, 1, attachUid, "");
                });
                builder.setNeutralButton(R.string.check_homepage, (dialog, which) -> {
                    App.getInstance().loadAvatar(getActivity(), attachUid, 2);
                });
                builder.setNegativeButton(R.string.refuse, (dialog, which) -> {
                    //显示输入框，填写拒绝理由
                    EditText inputServer = new EditText(context);
                    inputServer.setText("");
                    inputServer.setHint(R.string.can_empty_Max100characters);
                    final androidx.appcompat.app.AlertDialog.Builder builder1 = new androidx.appcompat.app.AlertDialog.Builder(context);
                    builder1.setTitle(R.string.refuse_reason);
                    builder1.setView(inputServer);
                    builder1.setIcon(R.drawable.logosmall);
                    builder1.setPositiveButton(R.string.ok, (dialog2, which2) -> {
                        String refuseTip = inputServer.getText().toString();
                        // A reason of 100 or more characters is rejected with a centered toast and
                        // nothing is sent. An empty reason is accepted.
                        if (refuseTip.length() >= 100) {
                            App.getInstance().showCenteredToast(context, getString(R.string.not_exceed_100characters));
                        } else {
                            dealMentor(position, 0, attachUid, refuseTip);
                        }
                    });
                    builder1.setNegativeButton(R.string.cancel, (dialog2, which2) -> {
                    });
                    builder1.show();
                });
            }
        } else {
            builder.setPositiveButton("ok", doNothing);
        }
        builder.show();
    }

    /**
     * 处理导师请求：同意或拒绝
     *
     * @param action  1:同意，0:拒绝
     * @param refuseTip 拒绝理由，可为空
     */
    private void dealMentor(final int position, final int action, String theuid, String refuseTip) {
        Map map = new HashMap();
        map.put("uid", App.userId);
        map.put("token", App.token);
        map.put("uidtarget", theuid);
        map.put("status", "" + action);
        // Like haveread, the request is identified by the numberList entry at the row position.
        map.put("number", "" + numberList.get(position));
        map.put("keywords", refuseTip);
        ApiClient.postMapResultF(map, new ResultCallback() {
            @Override
            public <T> void callback(T t) {
                // toast holds a message to show at the end. The agree branch shows its own toast
                // directly, so toast stays null on that path.
                Toast toast = null;
                try {
                    ResultBean bean = (ResultBean) t;
                    if (bean == null) return;
                    // Codes 4 and 5 get an explanatory dialog, and any other non-66 code gets a
                    // data-error toast. In all of these cases the row stays unchanged, so the
                    // request still shows agree and refuse.
                    if (bean.getReturn_code() != 66) {
                        if (bean.getReturn_code() == 4) {
                            String tips = getString(R.string.mentorRequest_failed_code4);
                            showDialogMes(tips);
                        } else if (bean.getReturn_code() == 5) {
                            String tips = getString(R.string.mentorRequest_failed_code5_today);
                            showDialogMes(tips);
                        } else {
                            toast = Toast.makeText(context, getString(R.string.request_failed_data_error), Toast.LENGTH_SHORT);
                        }
                    } else {
                        if (action == 1) {
                            Toast.makeText(context, getString(R.string.yishoutu), Toast.LENGTH_SHORT).show();
                            // The marker is appended with a trailing \r\n. This makes mesShow
                            // treat the request as handled the next time this row is opened.
                            mesList.get(position).setContent(mesList.get(position).getContent() + "(已同意)\r\n");
                            mesAdapter.setData(position, mesList.get(position));
                        } else {
                            mesList.get(position).setContent(mesList.get(position).getContent() + "(已拒绝)\r\n");
                            mesAdapter.setData(position, mesList.get(position));
                            toast = Toast.makeText(context, R.string.yijujue, Toast.LENGTH_SHORT);
                        }
                    }
                    if (toast!=null)   toast.show();
                } catch (Throwable throwable) {
                }
            }
        });
    }



    private void replySuggestion(String action) {
        final EditText inputServer = new EditText(getContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("请输入您的问题回复").setIcon(R.drawable.logosmall).setView(inputServer);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String editVal = inputServer.getText().toString();
                // Empty input closes the dialog without sending anything.
                if (!editVal.equals("")) {
                    // The content must hold the question on its first line and the sender's uid on
                    // its second. With fewer than two lines, an error toast is shown instead.
                    String[] actions = action.split("\r\n");
                    if (actions != null && actions.length > 1) {
                        String problem = actions[0];
                        String sendUid = actions[1];
                        // The sent text contains the reply, a blank line, and then the original
                        // question.
                        String all = "回复内容：\r\n" + editVal + "\r\n\r\n问题原文：" + problem;
                        Map map = new HashMap();
                        map.put("uid", App.userId);
                        map.put("uidtarget", sendUid);
                        map.put("keywords", all);
                        ApiClient.postSketchResult(map, new ResultCallback() {
                            @Override
                            public <T> void callback(T t) {
                                // Only a null result, or a ResultBean whose code is not 66, counts
                                // as failure. Any other non-null result is reported as sent.
                                if (t == null || (t instanceof ResultBean && ((ResultBean) t).getReturn_code() != 66)) {
                                    App.getInstance().showToast(getContext(), "发送失败");
                                    return;
                                }
                                App.getInstance().showToast(getContext(), "发送成功");
                            }
                        });
                    } else {
                        App.getInstance().showToast(getContext(), "发送失败，地址解析错误");
                    }
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Notice dialog whose OK button only closes it. dealMentor uses it for codes 4 and 5.
     */
    private void showDialogMes(String tips) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.tishi).setMessage(tips)
                .setIcon(R.drawable.logosmall).setPositiveButton(R.string.ok, (dialog, which) -> {
        }).show();
    }
}
