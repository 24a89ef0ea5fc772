/*
 * Shows a user's gift wall: the target user id arrives as the "uid" extra, and the avatar and a
 * two-column grid of received gifts are loaded for it. Tapping a gift opens a detail popup.
 * Buttons open the gift ranking, the gift shop, or a two-step candy dialog (amount, then message)
 * that goes through sendcandy to the server and lowers the locally cached candy balance. uidtarget
 * is shared by every request, and gifts is the one list the adapter renders, so reloads refill it
 * in place. Returning from the gift shop with a sent gift reloads the wall, and leaving reports
 * whether that happened.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.ResultBean;
import com.symera.internet.bean.giftwall.GiftWallBean;
import com.umeng.analytics.MobclickAgent;

import app.ui.task.BaseActivity;
import app.gift.adapter.GiftWallAdapter;
import app.paint.settings.GiftPopup;
import app.api.ApiClient;
import app.config.ServerConfig;
import app.api.ResultCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftWallActivity extends BaseActivity {

    @BindView(R.id.giftwall_rank)
    public Button giftwallRank;
    @BindView(R.id.giftwall_tx)
    public ImageView giftwallTx;
    @BindView(R.id.giftwall_rv)
    public RecyclerView giftwallRv;
    @BindView(R.id.giftwall_sendgift)
    public Button giftwallSendgift;
    @BindView(R.id.giftwall_sendcandy)
    public Button giftwallSendcandy;
    @BindView(R.id.giftwall_rl)
    public RelativeLayout giftwallRl;
    @BindView(R.id.giftwall_bottom)
    public LinearLayout giftwallBottom;
    @BindView(R.id.giftwall_nogift)
    public LinearLayout giftwallNogift;
    /**
     * Intent that started this activity; back() reuses it as the result, so onCreate must set it
     * before back can run.
     */
    public Intent resultIntent;
    public GiftWallAdapter adapter;
    /**
     * Backing list shared with adapter. loadGiftWall clears and refills this same instance rather
     * than replacing it, so the adapter sees the new items.
     */
    public List<GiftWallBean.DataBean> gifts;
    /**
     * Id of the user whose wall is shown; compared with App.userId to hide the send buttons and to
     * block sending candy to oneself.
     */
    public String uidtarget = "";

    public GiftPopup giftPopup;
    /**
     * Set from the gift shop result in onActivityResult and handed back to the caller in back().
     */
    public boolean sendgift;
    /**
     * Amount accepted by the first candy dialog, held here until the message dialog's OK passes it
     * to sendcandy.
     */
    public int sendcandyaccout = 0;


    /**
     * Sends num candies to uidtarget with an optional message. The local balance is only adjusted
     * after the server replies, and any exception in the reply handling is logged and, unless the
     * send succeeded, reported to the user.
     */
    public final void sendcandy(final int num, String keywords) {
        // Request fields are the sender's uid and token, the recipient, the amount as a decimal
        // string and the free-text message.
        Map<String, String> myMap = new HashMap<String, String>();

        myMap.put("uid", App.userId);
        myMap.put("token", App.getInstance().token);
        myMap.put("uidtarget", uidtarget);
        myMap.put("number", num + "");
        myMap.put("keywords", keywords);


        ApiClient.sendFieldsResult(myMap, new ResultCallback() {
            @Override
            public <T> void callback(T object) {
                try {
                    ResultBean result = (ResultBean) (object);
                    if (result.getReturn_code() == 66) {
                        App.getInstance().showAlertDialog(GiftWallActivity.this, getString(R.string.candy_send_success));

                        // On success the cached balance drops by the amount plus 8% of it, with
                        // integer division. Sending 125 subtracts 125 and then 1000/100 = 10, so
                        // 135 in all; sending 10 subtracts 10 + 80/100 = 10. A negative result is
                        // clamped to 0.
                        App.getInstance().lastCode = App.getInstance().lastCode - num;
                        App.getInstance().lastCode = App.getInstance().lastCode - (num * 8) / 100;
                        if (App.getInstance().lastCode < 0)
                            App.getInstance().lastCode = 0;
                        MobclickAgent.onEvent(GiftWallActivity.this, "CoinSend");
                    } else if (result.getReturn_code() == 4) {
                        // Return code 4 gets its own failure text; any other code asks the user to
                        // try again.
                        App.getInstance().showToast(GiftWallActivity.this, getString(R.string.candy_send_failed));
                    } else
                        App.getInstance().showToast(GiftWallActivity.this, getString(R.string.candy_send_failed_try_again));
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (!(object instanceof ResultBean) || ((ResultBean) object).getReturn_code() != 66)
                        App.getInstance().showToast(GiftWallActivity.this, getString(R.string.candy_send_failed_try_again));
                }
            }
        });
    }





    /**
     * Fetches the gifts received by uidtarget and shows either the empty-state layout or the grid.
     * A null reply leaves the screen as it was, and an exception inside the handler is caught
     * without any message.
     */
    public final void loadGiftWall() {
        ApiClient.fetchGiftWall(uidtarget, new ResultCallback() {
            @Override
            public <T> void callback(T object) {
                try {
                    GiftWallBean bean = (GiftWallBean) (object);

                    if (bean == null) {

                    } else {
                        // An empty list only reveals the no-gift layout.
                        if (bean == null || bean.getData().isEmpty()) {
                            giftwallNogift.setVisibility(View.VISIBLE);
                        } else {
                            giftwallNogift.setVisibility(View.GONE);
                            // Both branches end with gifts holding exactly the reply's data;
                            // clearing first avoids duplicates on reloads, such as the one after a
                            // gift is sent.
                            if (!gifts.isEmpty()) {
                                gifts.clear();
                                gifts.addAll(bean.getData());
                                adapter.notifyDataSetChanged();
                            } else {
                                gifts.addAll(bean.getData());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * Opens the detail popup for a tapped grid item, reading id, name, price and fire from gifts
     * at that adapter position. The position must therefore be within the current list.
     */
    public final void showGiftPopup(int positionInAdapter) {
        giftPopup = new GiftPopup(this, "wall",
                gifts.get(positionInAdapter).getId(), gifts.get(positionInAdapter).getName(),
                gifts.get(positionInAdapter).getPrice(), gifts.get(positionInAdapter).getFire(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup's close listener dismisses it and sets the activity window
                        // alpha back to 1.0, fully opaque.
                        giftPopup.dismiss();
                        giftPopup.setWindowAlpha(GiftWallActivity.this, 1.0f);
                    }
                }

        );
        // Centered over the root layout with no offset.
        giftPopup.showAtLocation(giftwallRl, Gravity.CENTER, 0, 0);
    }

    /**
     * Runs once from onCreate after binding. sendgift starts false, so back() reports no gift
     * until the gift shop result says otherwise.
     */
    public final void initView() {
        sendgift = false;
        // On one's own wall both send buttons are hidden.
        if (App.userId.equals(uidtarget)) {
            giftwallSendgift.setVisibility(View.GONE);
            giftwallSendcandy.setVisibility(View.GONE);
        }

        // The current time in the query makes the address differ on each visit, so Glide's
        // address-keyed cache does not serve an old avatar.
        String urlString = "http://api.example/pic/profile?uid=" +
                uidtarget +
                "&time=" + System.currentTimeMillis();


        Glide.with(this).load(ServerConfig.url(urlString)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(giftwallTx);
        // The list must exist before loadGiftWall, whose callback fills it, and before the adapter
        // is built on it.
        gifts = new ArrayList<>();
        loadGiftWall();

        // Two gifts per row.
        giftwallRv.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new GiftWallAdapter(R.layout.giftwall_rv_item, gifts);
        giftwallRv.setAdapter(adapter);

        // Position i indexes gifts directly because the adapter renders that same list.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int i) {
                showGiftPopup(i);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_wall);
        // Layout and binding must come before initView, which reads the bound views.
        ButterKnife.bind(this);
        try {
            // The target uid comes from the starting intent's "uid" extra. Any failure here is
            // swallowed, and the field keeps whatever value it had.
            resultIntent = getIntent();
            uidtarget = resultIntent.getStringExtra("uid");
        } catch (Throwable e) {
        }
        initView();
        MobclickAgent.onEvent(this, "GiftWallActivity");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 85 is the gift shop's request code, and result 88 carries a sendgift flag; only a true
        // flag reloads the wall so the new gift appears. Results from the ranking (30) and the
        // candy shop (66) are not handled here.
        if (requestCode == 85 && resultCode == 88) {
            sendgift = data.getBooleanExtra("sendgift", false);
            if (sendgift) {
                loadGiftWall();
            }
        }
    }

    /**
     * Opens the gift ranking for uidtarget with fixed enter, mode and kind values, under request
     * code 30.
     */
    public final void openRankPage() {
        Bundle b = new Bundle();
        b.putInt("enter", 2);
        b.putInt("mode", 1);
        b.putString("uid", uidtarget);
        b.putInt("kind", 1);
        Intent i = new Intent(this, Giftphb.class);
        i.putExtras(b);
        startActivityForResult(i, 30);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Only a logged-in user (collectState 2 and a 32-character user id) gets the candy dialogs;
     * anyone else is sent to login. Both dialogs are built up front: builder asks for the amount
     * and, on a valid amount, shows builder2, which asks for the message and calls sendcandy.
     */
    public final void showSendCandyDialog() {
        if (App.getInstance().collectState == 2 && App.getInstance().userId.length() == 32) {
            // No dialog is shown while the activity is finishing.
            if (!isFinishing()) {
                final EditText leaveinput2 = new EditText(this);
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setTitle(R.string.leave_message).setIcon(R.drawable.logosmall).setView(leaveinput2).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String keywords = leaveinput2.getText().toString();
                        if (keywords.length() > 60) {
                            try {
                                // Clearing the dialog's inherited mShowing flag makes the
                                // automatic dismiss after a button click do nothing, so the
                                // message dialog stays open for the user to shorten the text. 61
                                // characters triggers this; 60 is accepted.
                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                // 将mShowing变量设为false，表示对话框已关闭
                                field.set(dialog, false);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            App.getInstance().showAlertDialog(GiftWallActivity.this, getString(R.string.maxenter_60));
                        } else {
                            try {
                                // Setting the flag back to true lets the click's dismiss close the
                                // dialog, since an earlier rejected entry may have cleared it.
                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(dialog, true);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            GiftWallActivity.this.sendcandy(sendcandyaccout, keywords);
                        }
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Cancel restores the flag so the dialog can close even after a
                            // rejected entry.
                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(dialog, true);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });


                final EditText leaveinput = new EditText(this);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.send_candy).setIcon(R.drawable.logosmall).setView(leaveinput).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String num = leaveinput.getText().toString();
                        try {
                            // The amount must parse as an int, lie within 10 to 30000 inclusive
                            // and not exceed the cached balance lastCode. For example, 5 shows the
                            // minimum alert, 40000 the maximum alert, and 500 with a balance of
                            // 300 keeps this dialog open and offers a recharge. Empty or
                            // non-numeric input, or a number outside int range, falls into the
                            // catch and asks for a number.
                            int k = Integer.parseInt(num);
                            if (k >= 10) {
                                if (k <= 30000) {
                                    if (k > App.getInstance().lastCode) {
                                        try {
                                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                            field.setAccessible(true);
                                            // 将mShowing变量设为false，表示对话框已关闭
                                            field.set(dialog, false);
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                        // Balance too low: a non-cancelable prompt offers the
                                        // candy shop under request code 66.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(GiftWallActivity.this);
                                        builder.setTitle(R.string.tishi).setIcon(R.drawable.logosmall).setCancelable(false).setMessage(R.string.not_enough_candies_recharge_candies_first).setPositiveButton(R.string.recharge_candy, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent i = new Intent(GiftWallActivity.this, ShopActivity.class);
                                                i.putExtra("kind", 1);
                                                startActivityForResult(i, 66);
                                                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                                            }
                                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        builder.show();
                                    } else {
                                        try {
                                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                            field.setAccessible(true);
                                            field.set(dialog, true);
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                        // A valid amount is remembered and the message dialog
                                        // opens; this dialog closes because its flag was restored
                                        // just above.
                                        sendcandyaccout = k;
                                        builder2.show();
                                        App.getInstance().showCenteredToast(GiftWallActivity.this, getString(R.string.enter_message_0_60));
                                    }
                                } else {
                                    try {
                                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                        field.setAccessible(true);
                                        // 将mShowing变量设为false，表示对话框已关闭
                                        field.set(dialog, false);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    App.getInstance().showAlertDialog(GiftWallActivity.this, getString(R.string.max_send_30000_candy));
                                }
                            } else {
                                try {
                                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                    field.setAccessible(true);
                                    // 将mShowing变量设为false，表示对话框已关闭
                                    field.set(dialog, false);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                App.getInstance().showAlertDialog(GiftWallActivity.this, getString(R.string.send_least_10_candies));
                            }
                        } catch (Throwable e) {
                            try {
                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                // 将mShowing变量设为false，表示对话框已关闭
                                field.set(dialog, false);
                            } catch (Exception e1) {
                                e.printStackTrace();
                            }
                            App.getInstance().showAlertDialog(GiftWallActivity.this, getString(R.string.please_enter_number));
                        }
                    }
                }).setNeutralButton(R.string.recharge_candy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The neutral button opens the candy shop directly, just as the
                        // low-balance prompt does.
                        Intent i = new Intent(GiftWallActivity.this, ShopActivity.class);
                        i.putExtra("kind", 1);
                        startActivityForResult(i, 66);
                        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(dialog, true);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
                // Sending to oneself is refused here as well, even though initView already hides
                // the button in that case.
                if (App.userId.equals(uidtarget)) {
                    App.getInstance().showAlertDialog(GiftWallActivity.this, getString(R.string.cannot_send_myself_candy));
                } else {
                    builder.show();
                    App.getInstance().showCenteredToast(GiftWallActivity.this, getString(R.string.enter_send_candy_num));
                }
            }
        } else
            App.getInstance().startLoginActivity(this, this);
    }


    /**
     * Butter Knife dispatches the three bound buttons here. The gift shop starts under request
     * code 85 so onActivityResult can tell that a gift was sent.
     */
    @OnClick({R.id.giftwall_rank, R.id.giftwall_sendgift, R.id.giftwall_sendcandy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.giftwall_rank:
                openRankPage();
                break;
            case R.id.giftwall_sendgift:
                Intent intent = new Intent(this, GiftShopActivity.class);
                intent.putExtra("uid", uidtarget);
                startActivityForResult(intent, 85);
                break;
            case R.id.giftwall_sendcandy:
                showSendCandyDialog();
                break;
        }
    }


    /**
     * Returns to the caller with result code 89 and the sendgift flag under the key "sendGift",
     * then plays the exit animation.
     */
    public void back(View v) {
        resultIntent.putExtra("sendGift", sendgift);
        setResult(89, resultIntent);
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through back() instead of the default handling so the result is set;
        // returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
