/*
 * Shows the user's messages in a pull-to-refresh list and lets the user open one, mark one read or
 * mark all read. onCreate binds the views, and init fixes the request window and calls
 * initRecycler. initRecycler creates the two parallel lists, attaches MessageAdapter over dataList
 * and starts the first loadMessages. Each load refills dataList and numbers from one response, and
 * the click handlers, markRead and showDialog read them by adapter position. Server replies arrive
 * through ResultCallback, so list changes and changes to App's thumbnailSize happen only after a
 * reply with code 66.
 */
package com.symera.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.appcompat.app.AlertDialog;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.ResultBean;
import com.symera.internet.bean.message.MesBean;
import com.umeng.analytics.MobclickAgent;

import app.ui.task.BaseActivity;
import app.paint.feed.MessageAdapter;
import app.api.ApiClient;
import app.api.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MesActivity extends BaseActivity {
    @BindView(R.id.mes_rv)
    public RecyclerView mesRv;
    @BindView(R.id.swiperefreshlayout)
    public SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.nothing)
    public ImageView nothing;
    /**
     * Message items and their server numbers, kept in step: numbers.get(i) is taken as the number
     * of dataList.get(i), which markRead relies on.
     */
    public ArrayList<MesBean.DataBean> dataList;
    public ArrayList<Integer> numbers;
    public MessageAdapter adapter;
    /**
     * Request window sent as the number and length parameters of each load; only init assigns them
     * in this class, so every load asks for start 0 and length 100.
     */
    public int start, length;

    public void back(View v) {
        finish();
    }

    /**
     * Offers a single menu item: choosing index 0 runs markAllRead, and Cancel only dismisses. The
     * isFinishing check keeps a dialog from being shown on an activity that is already closing.
     */
    public void set(View v) {
        if (isFinishing()) return;
        String[] items = {getString(R.string.set_all_read)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.set)
                .setIcon(R.drawable.logosmall)
                .setItems(items,
                        (dialogInterface, i) -> {
                            if (i == 0) {
                                markAllRead();
                            }
                        })
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                })
                .show();
    }

    public final void markAllRead() {
        Map<String, String> params = new HashMap<>();
        params.put("token", App.token);
        params.put("uid", App.userId);
        params.put("keywords", "all");
        // Sends keywords "all" instead of a single number. On code 66 it shows a toast, reloads
        // the list so read flags come from the server, and zeroes App's thumbnailSize; any other
        // code shows a network-failure alert. A null reply, or one that is not a ResultBean,
        // throws inside the try and is dropped with nothing shown.
        ApiClient.postMapResultN(params, new ResultCallback() {
            @Override
            public <T> void callback(T o) {
                try {
                    ResultBean bean = (ResultBean) o;
                    if (bean.getReturn_code() == 66) {
                        App.getInstance().showToast(MesActivity.this, getString(R.string.set_successfully));
                        loadMessages();
                        App.getInstance().thumbnailSize = 0;

                    } else {
                        App.getInstance().showAlertDialog(MesActivity.this,
                                getString(R.string.set_failed_check_network));
                    }
                } catch (Throwable ignored) {
                }
            }

        });
    }

    /**
     * attachKind picks the extra button: 2 adds one that opens the profile of attachUid, 1 adds
     * one that opens DetailActivity for attachNumber, and any other value leaves only the ok
     * button. For example, kind 1 with number 12 starts DetailActivity with the extra number=12.
     */
    public final void showDialog(String content, int attachKind, String attachUid, int attachNumber) {
        if (isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.message)
                .setIcon(R.drawable.logosmall)
                .setMessage(content);
        DialogInterface.OnClickListener listener = (dialogInterface, i) -> {
        };
        if (attachKind == 2) {
            builder.setNeutralButton(R.string.check_homepage, (dialogInterface, i) ->
                    App.getInstance().loadAvatar(MesActivity.this, attachUid, 2));
            listener = (dialogInterface, i) -> {
            };
        } else if (attachKind == 1) {
            builder.setNeutralButton(R.string.check_works, (dialogInterface, i) -> {
                Intent intent = new Intent(MesActivity.this, DetailActivity.class);
                intent.putExtra("number", attachNumber);
                startActivity(intent);
            });
            listener = (dialogInterface, i) -> {
            };
        }
        builder.setPositiveButton("ok", listener)
                .show();
    }

    /**
     * Only return code 66 counts as done. The callback finds the message again by its number,
     * since the list may have been reloaded meanwhile.
     */
    public final void markRead(int position) {
        Map<String, String> map = new HashMap<>();
        map.put("token", App.token);
        map.put("uid", App.userId);
        // Kept as a boxed Integer so the later indexOf compares by value. For example, number 57
        // that a reload moved from position 5 to 2 is still found at 2.
        final Integer number = numbers.get(position);
        map.put("number", ("" + number));
        ApiClient.postMapResultN(map, new ResultCallback() {
            @Override
            public <T> void callback(T o) {
                try {
                    ResultBean bean = (ResultBean) o;
                    if (bean == null || bean.getReturn_code() != 66) return;
                    // Lowered by one for each message confirmed read; markAllRead instead resets
                    // it to 0.
                    App.getInstance().thumbnailSize--;
                    int index = numbers.indexOf(number);
                    if (index < 0) return;
                    dataList.get(index).setRead(1);
                    adapter.setData(index, dataList.get(index));

                } catch (Throwable ignored) {
                }
            }

        });
    }

    /**
     * Fetches one window of messages and, on code 66, replaces the list contents; other codes and
     * a null reply leave the current list on screen.
     */
    public final void loadMessages() {
        Map<String, String> map = new HashMap<>();
        map.put("token", App.token);
        map.put("uid", App.userId);
        map.put("number", start + "");
        map.put("length", length + "");
        ApiClient.fetchMessages(map, new ResultCallback() {
            @Override
            public <T> void callback(T o) {
                MesBean bean = (MesBean) o;
                if (bean == null) return;
                try {
                    int returnCode = bean.getReturn_code();
                    if (returnCode == 66) {
                        // The lists are cleared and refilled rather than reassigned, so the
                        // dataList object handed to MessageAdapter in initRecycler is the one
                        // notifyDataSetChanged reports on.
                        if (!dataList.isEmpty()) {
                            dataList.clear();
                        }
                        dataList.addAll(bean.getData());

                        if (!numbers.isEmpty()) {
                            numbers.clear();
                        }
                        numbers.addAll(bean.getNumber());
                        // Emptiness is judged from numbers, not dataList: the placeholder image
                        // shows when the reply held no numbers.
                        if (numbers.isEmpty()) {
                            nothing.setVisibility(View.VISIBLE);
                        } else {
                            nothing.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    }

                } catch (Throwable ignored) {
                }
            }

        });
    }

    /**
     * Must run before any reply can arrive, since the load callbacks write into the dataList and
     * numbers created here.
     */
    public final void initRecycler() {
        dataList = new ArrayList<>();
        numbers = new ArrayList<>();
        mesRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(dataList);
        mesRv.setAdapter(adapter);
        loadMessages();
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.tx:
                    // Avatar taps open the sender's profile, except for uid "manyatang", which
                    // gets no action.
                    if (!dataList.get(position).getUid().equals("manyatang")) {
                        App.getInstance().loadAvatar(MesActivity.this, dataList.get(position).getUid(), 2);
                    }
                    break;

                case R.id.thumb:
                    Intent intent = new Intent(MesActivity.this, DetailActivity.class);
                    intent.putExtra("number", dataList.get(position).getAttachNumber());
                    startActivity(intent);
                    break;

                case R.id.namelinear:
                    // Only unread items (read 0) trigger markRead, and the dialog opens at once
                    // without waiting for that request.
                    if (dataList.get(position).getRead() == 0) {
                        markRead(position);
                    }
                    MesActivity.this.showDialog(dataList.get(position).getContent(),
                            dataList.get(position).getAttachKind(),
                            dataList.get(position).getAttachUid(),
                            dataList.get(position).getAttachNumber());
                    break;
            }

        });
    }


    public final void init() {
        start = 0;
        length = 100;
        initRecycler();
        // The spinner is stopped right after the load is sent, not when its reply arrives.
        swiperefreshlayout.setOnRefreshListener(() -> {
            loadMessages();
            swiperefreshlayout.setRefreshing(false);
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView and then ButterKnife.bind must come before init, since init and
        // initRecycler use the bound views.
        setContentView(R.layout.activity_mes);
        ButterKnife.bind(this);
        init();
        MobclickAgent.onEvent(this, "mesActivity");

    }

}
