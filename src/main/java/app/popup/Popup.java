/*
 * Wraps an Android PopupWindow in a set of public options. Builder fills those options, and
 * build() creates the window at once through buildPopupWindow. That method inflates layoutResId
 * when no content view was given, optionally dims the host activity window and sizes the popup. It
 * then applies the remaining options and chooses modal or non-modal touch handling. The Popup
 * registers itself as the window's dismiss listener, and dismiss() restores the activity window's
 * alpha, notifies dismissListener and closes the window; showAtLocation does nothing until the
 * window exists.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class Popup implements PopupWindow.OnDismissListener{

    public View contentView;
    public PopupWindow popupWindow;
    public Context context;
    public boolean focusable=true;
    public int width;
    public int height;
    public boolean outsideTouchable = true;
    /**
     * -1 means no layout; buildPopupWindow inflates it only when contentView is still null.
     */
    public int layoutResId = -1;
    public int animationStyle = -1;
    public boolean clippingEnabled = true;
    public boolean ignoreCheekPress = false;
    /**
     * -1 leaves the PopupWindow's own input method mode untouched; softInputMode below follows the
     * same rule.
     */
    public int inputMode = -1;
    public int softInputMode = -1;
    public boolean touchable = true;
    public boolean dimBackground = false;
    /**
     * Used only when strictly between 0 and 1; any other value falls back to 0.7.
     */
    public float dimAmount = 0f;
    /**
     * When false, buildPopupWindow uses the Back-key and touch-interceptor handling instead of
     * outside-touch dismissal.
     */
    public boolean modal=true;
    public PopupWindow.OnDismissListener dismissListener;
    public View.OnTouchListener touchInterceptor;
    /**
     * Activity window whose alpha buildPopupWindow lowered; dismiss() sets that alpha back to 1.
     */
    public Window window;

    public Popup(Context context) {
        this.context=context;
    }

    /**
     * 隐藏弹窗
     */
    public void dismiss(){
        // Runs both for explicit calls and for the window's own onDismiss callback, so the
        // listener and alpha reset happen on either path.
        if (dismissListener!=null){
            dismissListener.onDismiss();
        }
        if (window!=null){
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = 1.0f;
            window.setAttributes(params);
        }
        // The dismiss listener is detached while closing so onDismiss does not re-enter this
        // method, then attached again for later dismissals.
        if(popupWindow!=null && popupWindow.isShowing()){
            popupWindow.setOnDismissListener(null);
            popupWindow.dismiss();
            popupWindow.setOnDismissListener(this);
        }
    }

    @Override
    public void onDismiss() {
        dismiss();
    }

    /**
     * Copies the optional settings onto a window; -1 and null values are skipped so the
     * PopupWindow keeps its defaults, and buildPopupWindow later replaces this dismiss listener
     * with the Popup itself.
     */
    public final void applyOptions(PopupWindow mPopupWindow) {
        mPopupWindow.setClippingEnabled(this.clippingEnabled);
        if (this.ignoreCheekPress) {
            mPopupWindow.setIgnoreCheekPress();
        }

        if (this.inputMode != -1) {
            mPopupWindow.setInputMethodMode(this.inputMode);
        }

        if (this.softInputMode != -1) {
            mPopupWindow.setSoftInputMode(this.softInputMode);
        }

        if (this.dismissListener != null) {
            mPopupWindow.setOnDismissListener(this.dismissListener);
        }

        if (this.touchInterceptor != null) {
            mPopupWindow.setTouchInterceptor(this.touchInterceptor);
        }

        mPopupWindow.setTouchable(this.touchable);
    }

    /**
     * Fluent setup over one Popup. build() creates the PopupWindow immediately, so every setting
     * must be made before that call.
     */
    public  static class Builder{
        public Popup popup;
        public Builder(Context context){
            this.popup=new Popup(context);
        }
        /*
        *创建PopupWindow
        */

        public Popup build(){
            createPopupWindow(popup);
            return popup;
        }

        /**
         * 设置是否需要背景遮低
         */
        public Builder  setDimBackground(boolean dimbackground){
            this.popup.dimBackground=dimbackground;
            return this;
        }
        public Builder  setDimAmount(float dimAmount){
            this.popup.dimAmount=dimAmount;
            return this;
        }
        /*
        设置弹窗内容
         */
        public Builder  setContentView(View contentView){
            this.popup.contentView=contentView;
            // Clearing the resource id records that the given view, not a layout, is the content.
            this.popup.layoutResId=-1;
            return this;

        }
        /*
        设置宽高
         */
        public  Builder setSize(int width,int height){

            this.popup.width=width;
            this.popup.height=height;
            return this;
        }
    }

    public final PopupWindow buildPopupWindow(){
        if (contentView==null){
            contentView=LayoutInflater.from(context).inflate(layoutResId,null);
        }
        // The content view's context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        Activity activity = (Activity) contentView.getContext();


        if (activity!=null && dimBackground){
            // Example: dimAmount 0.5 sets the activity window alpha to 0.5, while 0 or 1.2 fall
            // back to 0.7.
            float amount=0.7f;
            if (dimAmount>0 && dimAmount<1){
                amount=dimAmount;
            }
           window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = amount;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(lp);
        }
        // Both dimensions must be nonzero to be used. If either is 0, the window wraps its
        // content, and both fields are later overwritten with the measured size.
        if ((this.width != 0) && (this.height != 0)) {
            popupWindow = new PopupWindow(contentView, this.width,
                    this.height);
        } else {
            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (this.animationStyle != -1) {
            popupWindow.setAnimationStyle(this.animationStyle);
        }

        applyOptions(popupWindow);


        if ((this.width == 0) || (this.height == 0)) {
            // Measured without constraints, so the stored size is the content's natural size; this
            // size also sets the bounds checked by the non-modal touch interceptor.
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            //如果外面没有设置宽高的情况下,计算宽高并赋值
            this.width = popupWindow.getContentView().getMeasuredWidth();
            this.height = popupWindow.getContentView().getMeasuredHeight();
        }

        // Registered last, replacing the listener from applyOptions, so every dismissal path goes
        // through dismiss().
        popupWindow.setOnDismissListener(this);

        // Non-modal: the window takes focus with no background, and Back closes it through the key
        // listener. Its touch interceptor, which replaces any set by applyOptions, consumes
        // presses outside the stored size and ACTION_OUTSIDE events, so outside touches do not
        // close it.
        if (!modal){
            // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(null);
            popupWindow.getContentView().setFocusable(true);
            popupWindow.getContentView().setFocusableInTouchMode(true);

            popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if(keyCode == KeyEvent.KEYCODE_BACK){
                        getPopupWindow(Popup.this).dismiss();
                        return true;
                    }else{
                        return false;
                    }
                }
            });
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int x = (int) event.getX();
                    final int y = (int) event.getY();

                    // Example: with width 300, a press at x = 320 or x = -5 is consumed, while x =
                    // 150 within the height reaches the content.
                    if ((event.getAction() == MotionEvent.ACTION_DOWN) && ((x < 0) || (x >= getWidth3(Popup.this)) || (y < 0) || (y >= getHeight2(Popup.this)))) {
                        String info = "width:" + getPopupWindow(Popup.this).getWidth() + "height:" +
                                getPopupWindow(Popup.this).getHeight() + " x:" + x + " y  :" + y;
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return true;
                    }
                    return false;
                }
            });

        }else {
            // Modal: focusable and outsideTouchable come from the fields, which default to true.
            popupWindow.setFocusable(this.focusable);
            // 设置是否允许在外点击使其消失，这个属性要和PopupWindow.setBackgroundDrawable(Drawable)一起使用。
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(this.outsideTouchable);
        }

        popupWindow.update();
        return popupWindow;
    }

    /**
     * Static accessors that let the anonymous listeners read this instance's fields.
     */
    public static PopupWindow getPopupWindow(Popup popup) {
        return popup.popupWindow;
    }

    public static int getWidth3(Popup popup) {
        return popup.width;
    }

    public static int getHeight2(Popup popup) {
        return popup.height;

    }
    /**
     * Before build() has created the window this is a no-op, but it still returns this for
     * chaining.
     */
    public Popup  showAtLocation(View parent, int gravity, int x , int y){
        if (popupWindow==null){

        }else{
            popupWindow.showAtLocation(parent, gravity, x, y);
        }
        return this;
    }
    public static PopupWindow createPopupWindow(Popup popup) {
        return popup.buildPopupWindow();
    }

    /**
     * These static setters assign the field and return the new value; they do not touch a window
     * that has already been built.
     */
    public static int setWidth(Popup popup, int width3) {
        return popup.width=width3;
    }

    public static int setHeight(Popup popup, int height3) {
        return popup.height=height3;
    }

    public static int setLayoutResId(Popup popup, int i) {
        return popup.layoutResId = i;
    }

    public static View setContentView(Popup popup, View contentView) {
        return popup.contentView=contentView ;

    }

    public static boolean setDimBackground(Popup popup, boolean dimBackground) {
        return popup.dimBackground=dimBackground;
    }

    public static float setDimAmount(Popup popup, float dimAmount) {
        return popup.dimAmount=dimAmount;
    }

}
