/*
 * Shows a full-screen popup for one gift: an image loaded by Glide from a URL chosen by the gift
 * number, the gift name, the price after a currency label, and a send button wired to the caller's
 * click listener. The constructor builds everything through initView, which also dims the host
 * activity window to half alpha; the popup's dismiss listener restores full alpha. The position
 * string picks the behaviour: "wall" relabels the button as close, and only "shop" lets a tap on
 * the backdrop dismiss the popup.
 */
package app.paint.settings;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symera.R;

import com.bumptech.glide.Glide;
import app.config.ServerConfig;

public class GiftPopup extends PopupWindow  {
    public View mMenuView;
    public GiftPopup(final Activity context,final String position, int giftnum, String giftname, int giftprice, int type, View.OnClickListener itemsOnClick) {
        super(context);
        initView(context,position,giftnum,giftname,giftprice,type,itemsOnClick);
    }
    /**
     * 设置窗口的相关属性
     * @param mContext
     */
    public void setWindowAlpha(Activity mContext,float alpha){
        // An alpha below 1 together with FLAG_DIM_BEHIND fades the activity window; passing 1f
        // brings it back, while the flag itself stays set.
        WindowManager.LayoutParams params=mContext.getWindow().getAttributes();
        params.alpha=alpha;
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mContext.getWindow().setAttributes(params);
    }
    public final void initView(final Activity activity,final String position, int giftnum, String giftname, int giftprice, int type, View.OnClickListener itemsOnClick) {
        //获取布局文件
        mMenuView = LayoutInflater.from(activity).inflate(R.layout.gift_show, null);
        ImageView giftshow_img = (ImageView) mMenuView.findViewById(R.id.giftshow_img);

        // The giftnum query parameter picks which gift image the server returns.
        Glide.with(activity).load(ServerConfig.url("http://cdn.example/pic/gift" + "?number=" + giftnum)).into(giftshow_img);
        TextView giftshow_tv_name = (TextView) mMenuView.findViewById(R.id.giftshow_tv_name);
        giftshow_tv_name.setText(giftname);
        TextView giftshow_tv_price = (TextView) mMenuView.findViewById(R.id.giftshow_tv_price);
        giftshow_tv_price.setText(activity.getString(R.string.candy) + giftprice);
        Button giftshow_bt_send = (Button) mMenuView.findViewById(R.id.giftshow_bt_send);
        giftshow_bt_send.setOnClickListener(itemsOnClick);
        String string = activity.getString(R.string.give_present);
        // position must not be null, since equals is called on it; any value other than "wall"
        // keeps the give-present label.
        if(position.equals("wall")){
            string = activity.getString(R.string.close);
        }
        giftshow_bt_send.setText(string);
        RelativeLayout gift_show_rl = (RelativeLayout) mMenuView.findViewById(R.id.gift_show_rl);
        gift_show_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backdrop taps are ignored except in shop mode; the dismiss listener also resets
                // alpha, so full opacity returns either way.
                if(position.equals("shop")){
                    dismiss();
                    setWindowAlpha(activity,1f);
                }
            }
        });
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        this.setTouchable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popwin_anim_style);
        //实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // Dimming happens while the popup is still being built, so the window stays at half alpha
        // from construction until this popup is dismissed.
        setWindowAlpha(activity,0.5f);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity,1f);
            }
        });
    }
}
