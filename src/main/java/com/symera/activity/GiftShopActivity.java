/*
 * Lists gifts in a three-column grid and sends one to the user whose uid arrives in the launching
 * intent. loadGifts fetches the catalogue and pads it. Tapping an item opens a popup whose button
 * leads to showConfirmDialog. That dialog checks login and the candy balance, asks for a message
 * of at most 60 characters and calls sendGift. A successful send lowers the local balance and sets
 * sendgift, which back() returns to the caller with result code 88.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.ResultBean;
import com.symera.internet.bean.giftwall.GiftListBean;
import com.umeng.analytics.MobclickAgent;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.gift.adapter.GiftShopAdapter;
import app.paint.settings.GiftPopup;
import app.ui.task.BaseActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftShopActivity extends BaseActivity {
    @BindView(R.id.giftshop_rv)
    public RecyclerView giftshopRv;
    @BindView(R.id.giftshop_rl)
    public RelativeLayout giftshopRl;
    /**
     * Recipient id, read from the "uid" extra and sent as "uidtarget".
     */
    public String uid;
    /**
     * Becomes true after any successful send and stays true. back() reports it to the caller.
     */
    public boolean sendgift;
    public List<GiftListBean.DataBean> gifts;
    /**
     * The launching intent itself, reused as the result intent so the "sendgift" extra is added to
     * it.
     */
    public Intent returnIntent;
    public GiftShopAdapter adapter;
    /**
     * The most recently shown popup. Its button listener reads this field to dismiss it.
     */
    public GiftPopup popup;

    /**
     * Posts the gift with the current user id and token. number carries the gift id, as
     * showConfirmDialog passes it, and keywords carries the message. price is not sent; it is only
     * deducted locally on success.
     */
    public final void sendGift(int number, String keywords,int price) {
        Map<String, String> paramsMap = new HashMap();
        paramsMap.put("uid", App.userId);
        paramsMap.put("token", App.getInstance().token);
        paramsMap.put("uidtarget", uid);
        paramsMap.put("number", number + "");
        paramsMap.put("keywords", keywords);
        ApiClient.postMapResultS(paramsMap, new ResultCallback() {//赠送
            @Override
            public <T> void callback(T data) {
                ResultBean r = (ResultBean) data;
                if (r == null) return;
                // Return code 66 is the only success case. Any other code shows a failure toast,
                // and a null result is ignored without notice.
                if (r.getReturn_code() == 66) {

                    MobclickAgent.onEvent(GiftShopActivity.this,"virtualgift");//虚拟商品
                    App.getInstance().showAlertDialog(GiftShopActivity.this, getString(R.string.presented_successful));
                    // Keeps the local balance in step without refetching it. For example, 120
                    // candies minus a 30-candy gift leaves 90.
                    App.getInstance().lastCode=App.getInstance().lastCode-price;
                    sendgift = true;
                    MobclickAgent.onEvent(GiftShopActivity.this,"GiftSend");//赠送礼物
                } else {
                    App.getInstance().showToast(GiftShopActivity.this, getString(R.string.presented_failed_check_network));
                }
            }
        });
    }

    /**
     * Fetches the gift list, pads it, tags each entry and appends it to the shared gifts list. An
     * empty list leaves the grid unchanged, and any exception inside the callback is swallowed.
     */
    public final void loadGifts() {//加载
        ApiClient.fetchGiftList(new ResultCallback() {
            @Override
            public <T> void callback(T data) {
                try {
                    GiftListBean giftList = (GiftListBean) data;
                    if (giftList == null) return;
                    if (!giftList.getData().isEmpty()) {
                        List<GiftListBean.DataBean> gifts = giftList.getData();
                        // 补齐到3的倍数
                        if (gifts.size() % 3 == 1) {
                            gifts.add(new GiftListBean.DataBean(0, "", giftList.getData().size() + 1));
                            gifts.add(new GiftListBean.DataBean(0, "", giftList.getData().size() + 2));
                        } else if (gifts.size() % 3 == 2) {
                            gifts.add(new GiftListBean.DataBean(0, "aaa", giftList.getData().size() + 1));
                        }
                        // Every entry priced 0, fillers included, is flagged "nogoods". itemtype
                        // is the column index i % 3: with 9 entries, indexes 0, 3 and 6 get 0,
                        // indexes 1, 4 and 7 get 1, and indexes 2, 5 and 8 get 2.
                        for (int i = 0; i < gifts.size(); i++) {//判断
                            if (gifts.get(i).getPrice() == 0) {
                                gifts.get(i).setNogoods("nogoods");
                            } else {
                                gifts.get(i).setNogoods("");
                            }
                            if (i % 3 == 0) {
                                gifts.get(i).setItemtype(0);
                            } else if (i % 3 == 1) {
                                gifts.get(i).setItemtype(1);
                            } else if (i % 3 == 2) {
                                gifts.get(i).setItemtype(2);
                            }
                        }
                        // Entries are appended rather than replaced, since the adapter holds the
                        // same list instance that initViews created.
                        GiftShopActivity.this.gifts.addAll(gifts);//礼物集合
                        adapter.notifyDataSetChanged();
                    }
                } catch (Throwable throwable) {
                }

            }
        });
    }

    /**
     * Builds a popup from the gift at position. Its button closes the popup, restores the window
     * alpha to 1 and opens the confirmation dialog for the same position.
     */
    public final void showGiftPopup(int position) {//弹出礼物
        popup = new GiftPopup(GiftShopActivity.this, "shop", gifts.get(position).getId(),
                gifts.get(position).getName(), gifts.get(position).getPrice(), gifts.get(position).getFire(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        popup.setWindowAlpha(GiftShopActivity.this, 1f);
                        showConfirmDialog(position);//确认
                    }
                });
        popup.showAtLocation(giftshopRl, Gravity.CENTER, 0, 0);
    }

    /**
     * Must run after ButterKnife.bind, because it uses the bound RecyclerView. It reads the
     * intent, resets the send flag and list, starts the fetch and attaches the adapter to the list
     * the fetch fills.
     */
    public final void initViews() {//UI
        Intent i = getIntent();
        returnIntent = i;
        uid = i.getStringExtra("uid");
        sendgift = false;
        gifts = new ArrayList<>();
        loadGifts();//礼物
        giftshopRv.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new GiftShopAdapter(R.layout.giftshop_rv_item, gifts);
        giftshopRv.setAdapter(adapter);

        // Only clicks on child views open the popup. The position indexes the padded gifts list.
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {//子条目点击
                showGiftPopup(position);//弹出礼物
            }
        });
    }

    /**
     * Requires collectState 2 and a userId of exactly 32 characters; otherwise it opens login and
     * stops. It does nothing while the activity is finishing, so no dialog is attached to a
     * closing window.
     */
    public final void showConfirmDialog(int position) {//确认赠送
        if (App.getInstance().collectState != 2 || App.getInstance().userId.length() != 32) {
            App.getInstance().startLoginActivity(GiftShopActivity.this, this);
            return;
        }
        if (!isFinishing()){
            new AlertDialog.Builder(this)
                    .setTitle(String.format(getString(R.string.confirm_spend_candy_give_her), gifts.get(position).getPrice()))//確定花費
                    .setIcon(R.drawable.logosmall)//圖標logo
                    .setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {//確定
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The balance check uses strict greater-than, so a 50-candy gift with
                            // exactly 50 candies left goes ahead.
                            if (gifts.get(position).getPrice() > App.getInstance().lastCode) {//糖果不足
                                final AlertDialog.Builder ap = new AlertDialog.Builder(GiftShopActivity.this);
                                ap.setTitle(R.string.tishi)
                                        .setIcon(R.drawable.logosmall)//設置圖標logo
                                        .setCancelable(false).setMessage(R.string.not_enough_candies_recharge_candies_first)
                                        .setPositiveButton(R.string.recharge_candy, new DialogInterface.OnClickListener() {//充值
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Opens the shop with kind 1 and request code 66 so
                                                // the user can recharge.
                                                Intent intent = new Intent(GiftShopActivity.this, ShopActivity.class);
                                                intent.putExtra("kind", 1);
                                                startActivityForResult(intent, 66);
                                                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                                            }
                                        })//取消
                                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).show();
                            } else {
                                // Message input dialog. Its ok listener decides whether the dialog
                                // may close.
                                final EditText editText = new EditText(GiftShopActivity.this);
                                new AlertDialog.Builder(GiftShopActivity.this)
                                        .setTitle(R.string.leave_message)//留言
                                        .setIcon(R.drawable.logosmall)//设置图标logo
                                        .setView(editText)
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                String message = editText.getText().toString();
                                                // A message of 61 or more characters keeps the
                                                // dialog open through the reflected mShowing flag,
                                                // so the text can still be edited, and shows a limit
                                                // alert. If the reflective lookup fails, the failure
                                                // is only logged.
                                                if (message.length() > 60) {//超过60字
                                                    try {
                                                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                                        field.setAccessible(true);
                                                        // 将mShowing变量设置为false，使对话框点击后不关闭
                                                        field.set(dialog, false);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    App.getInstance().showAlertDialog(GiftShopActivity.this, getString(R.string.maxenter_60));//输入最多60字符
                                                } else {
                                                    // Restores the flag in case an earlier over-long
                                                    // attempt cleared it, so this press closes the
                                                    // dialog and sends.
                                                    try {
                                                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                                        field.setAccessible(true);
                                                        // 将mShowing变量恢复为true，使对话框可以正常关闭
                                                        field.set(dialog, true);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    sendGift(gifts.get(position).getId(), message,gifts.get(position).getPrice());//发送礼物
                                                }
                                            }
                                        })//取消
                                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Cancel also restores the flag, so a dialog held
                                                // open by an over-long message can still be
                                                // dismissed.
                                                try {// 反射获取父类Dialog的mShowing变量
                                                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                                    field.setAccessible(true);
                                                    // 将mShowing变量恢复为true，使对话框可以正常关闭
                                                    field.set(dialog, true);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).show();//展示
                            }
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {//取消
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    }).show();
        }
    }

    /**
     * Reports sendgift to the caller under result code 88 and closes with the slide-out animation.
     * The back key takes the same path.
     */
    public void back(View v) {//返回
        returnIntent.putExtra("sendgift", sendgift);//返回使用
        setResult(88, returnIntent);
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_shop);
        ButterKnife.bind(this);
        initViews();

        MobclickAgent.onEvent(this,"GiftShopActivity");//商店礼物界面
    }

    // for key back
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down back event is consumed; every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;//点击了返回按钮
        }
        return super.onKeyDown(keyCode, event);
    }
}
