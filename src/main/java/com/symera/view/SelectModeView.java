/*
 * Shows a home panel of tappable options and passes most taps to one SelectModeListener, while two
 * options open size-picking dialogs that are handled here. The pixel and canvas flows each offer a
 * preset list. A preset writes both dimensions into the public fields and reports them at once.
 * The custom entry chains a width dialog into a height dialog, storing the width first and
 * reporting only after a valid height. Out-of-range or non-numeric input keeps the current input
 * dialog open by clearing the dialog's mShowing flag through reflection, then shows an alert.
 */
package com.symera.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.config.ServerConfig;

import com.symera.App;
import com.symera.R;

import java.lang.reflect.Field;

public class SelectModeView extends RelativeLayout implements View.OnClickListener {

    /**
     * Root of the inflated layout; it gets a click listener and is the view that hideContent and
     * showContent toggle.
     */
    public RelativeLayout homelayout;

    public Context context;

    /**
     * Last chosen canvas size, starting at 1000×1000, the first preset; the custom flow reads
     * canvasWidth when it reports the height, so this field must hold the width entered in the
     * dialog before.
     */
    public int canvasWidth = 1000;
    public int canvasHeight = 1000;
    /**
     * Last chosen pixel-grid size; the custom pixel flow reports pixelWidth together with the
     * newly entered height, so the width dialog's value has to be stored first.
     */
    public int pixelWidth = 1000;
    public int pixelHeight = 1000;

    public SelectModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initview(context);
    }

    public final void initview(Context context){
        // Inflates into this view itself, so the lookups below search the inflated children of
        // this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.home_select_six, this);
        this.homelayout = (RelativeLayout)view.findViewById(R.id.home_rl);

        LinearLayout difference = (LinearLayout) view.findViewById(R.id.difference);
        LinearLayout zhihui = (LinearLayout) view.findViewById(R.id.zhihui);
        LinearLayout pixel = (LinearLayout) view.findViewById(R.id.pixel);

        LinearLayout local = (LinearLayout)view.findViewById(R.id.local);
        LinearLayout course = (LinearLayout)view.findViewById(R.id.course);
        LinearLayout sketch = (LinearLayout)view.findViewById(R.id.sketch );
        LinearLayout tuse = (LinearLayout)view.findViewById(R.id.tuse);
        LinearLayout difference0 = (LinearLayout)view.findViewById(R.id.difference0);
        ImageView cancel = (ImageView)view.findViewById(R.id.home_cancel);
        // The root gets this listener too, which makes it clickable; its id matches no case in
        // onClick, so a tap on the background is consumed and does nothing.
        this.homelayout.setOnClickListener(this);

        difference.setOnClickListener(this);
        zhihui.setOnClickListener(this);
        pixel.setOnClickListener(this);
        local.setOnClickListener(this);
        course.setOnClickListener(this);
        sketch.setOnClickListener(this);
        cancel.setOnClickListener(this);
        tuse.setOnClickListener(this);
        // difference0 is only hidden and gets no listener, so it never reaches onClick.
        difference0.setVisibility(View.GONE);


    }






    @Override
    public void onClick(View v) {

        // Dispatches on the view id; every forwarding branch checks listener for null, so taps
        // made before setListener are dropped silently.
        switch (v.getId()){
            case R.id.difference:
                if (listener != null) listener.onDifferenceClicked();
                break;
            // Opens the canvas-size picker instead of notifying the listener; the result arrives
            // later through onCanvasSizeChanged.
            case R.id.zhihui:   //想要更改画布大小
                showSizeDialog();

                break;
            // Opens the pixel-size picker; the result arrives later through onPixelSizeChanged.
            case R.id.pixel:
                showPixelDialog();
                break;
            case R.id.local:
                if (listener != null) listener.onLocalClicked();
                break;
            case R.id.course:
                if (listener != null) listener.onCourseClicked();
                break;
            case R.id.sketch:
                if (listener != null) listener.onSketchClicked();
                break;
            case R.id.tuse:
                if (listener != null) listener.onTuseClicked();
                break;
            case R.id.home_cancel:
                if (listener != null) listener.onHomeCancelClicked();
                break;
            default: break;
        }


    }



    /**
     * Builds the height and width input dialogs up front but shows only the preset list; the width
     * dialog is reached from the custom entry and the height dialog from a valid width, so the
     * order is width, then height.
     */
    public final void showPixelDialog(){
        //设置像素
        final EditText heightInput = new EditText(context);
        // Height step of the custom pixel flow: accepts 4 to 128 inclusive, so 3 or 129 is refused
        // and 128 is accepted, then reports the stored pixelWidth with the new height.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.enter_drawing_board_vertical_size_4_128)
                .setIcon(R.drawable.logosmall)
                .setView(heightInput)
                .setPositiveButton(R.string.ok, (d, w) -> {
                    String pixelHeight = heightInput.getText().toString();
                    try {
                        // parseInt throws for empty or non-numeric text such as "12a"; the outer
                        // catch turns that into the please-enter-number alert.
                        int height = Integer.parseInt(pixelHeight);
                        if (height < 4 || height > 128) {
                            try {
                                // Clearing mShowing on the dialog's superclass leaves the input
                                // dialog up so the value can be corrected; the alert appears over
                                // it.
                                Field field = d.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(d, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            App.getInstance().showAlertDialog(context, context.getString(R.string.enter_number_4_128));
                        } else {

                            try {
                                // Sets mShowing back to true so a valid entry lets the dialog
                                // close, even if an earlier invalid entry had cleared it.
                                Field field = d.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(d, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Only the height is stored here; the width came from the earlier
                            // width dialog.
                            this.pixelHeight = height;
                            if (listener != null) listener.onPixelSizeChanged(pixelWidth, height);
                        }
                    }catch (Throwable e){
                        try {
                            Field field = d.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(d, false);
                        } catch (Exception e4) {
                            e.printStackTrace();
                        }
                        App.getInstance().showAlertDialog(context,context.getString(R.string.please_enter_number));
                    }

                })
                .setNegativeButton(R.string.cancel, (d, w) -> {
                    // Cancel restores mShowing so the dialog can close after earlier refused
                    // entries; no size is reported.
                    try {
                        Field field = d.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(d, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                });

        //设置像素
        final EditText widthInput = new EditText(context);
        // Width step with the same 4–128 check, but a valid width is stored and chains to the
        // height dialog instead of notifying the listener.
        final AlertDialog.Builder builderwidth = new AlertDialog.Builder(context)
                .setTitle(R.string.enter_drawing_board_horizontal_size_4_128)
                .setIcon(R.drawable.logosmall)
                .setView(widthInput)
                .setPositiveButton(R.string.ok, (d, w) -> {
                    String pixelWidth = widthInput.getText().toString();
                    try {
                        int width = Integer.parseInt(pixelWidth);
                        if (width < 4 || width > 128) {
                            try {
                                Field field = d.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(d, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            App.getInstance().showAlertDialog(context, context.getString(R.string.enter_number_between_4_128));
                        } else {
                            try {
                                Field field = d.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(d, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            this.pixelWidth = width;
                            // Builder.show creates and shows a fresh dialog from the height
                            // builder, so the height is entered next; the toast repeats its
                            // prompt.
                            builder.show();
                            App.getInstance().showToast(context, context.getString(R.string.enter_drawing_board_vertical_size_4_128));
                        }
                    }catch (Throwable e){
                        try {
                            Field field = d.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(d, false);
                        } catch (Exception e4) {
                            e.printStackTrace();
                        }
                        App.getInstance().showAlertDialog(context,context.getString(R.string.please_enter_number));
                    }

                })
                .setNegativeButton(R.string.cancel, (d, w) -> {
                    try {
                        Field field = d.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(d, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                });


        // Indices 0–5 are square presets and index 6, the last entry, starts the custom flow; the
        // index checks below depend on this order.
        final String[] chose = {"16×16","32×32","48×48", "64×64","96×96","128×128",context.getString(R.string.yourself_input)};

        AlertDialog.Builder dialog = new AlertDialog.Builder(this.context)
                .setTitle(R.string.select_pixel_size)
                .setIcon(R.drawable.logosmall)
                .setItems(chose, (diffAlertDialog, which)-> {
                    // For example, which == 2 sets both sizes to 48 and then reports 48×48, while
                    // which == 6 changes nothing here and leaves reporting to the height dialog.
                    if (which == 0) {
                        pixelHeight = pixelWidth = 16;
                    }
                    if (which == 1) {
                        pixelHeight = pixelWidth = 32;
                    }
                    if (which == 2) {
                        pixelHeight = pixelWidth = 48;
                    }
                    if (which == 3) {
                        pixelHeight = pixelWidth = 64;
                    }
                    if (which == 4) {
                        pixelHeight = pixelWidth = 96;
                    }
                    if (which == 5) {
                        pixelHeight = pixelWidth = 128;
                    }
                    if (which == 6) {       //自定义的话要点击之后也得实现
                        builderwidth.show();
                    }

                    // Presets report at once; the custom path must not report yet because the
                    // fields still hold the old values.
                    if (which < 6){
                        if (listener != null) listener.onPixelSizeChanged(pixelWidth, pixelHeight);
                    }

                });



        // The empty handler only adds a cancel button; the standard button behaviour closes the
        // list.
        dialog.setNegativeButton(R.string.cancel, (d, w)-> {});
        dialog.show();

    }



    /**
     * Same structure as showPixelDialog but for canvas sizes: both sides must lie between 200 and
     * ServerConfig.maxCanvasSide, and the presets are fixed aspect ratios.
     */
    public final void showSizeDialog(){


        //设置尺寸高度
        final EditText heightInput = new EditText(context);
        // Height step of the custom canvas flow; a valid height is stored and reported together
        // with the canvasWidth saved by the width step.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.enter_drawing_board_vertical_size_200_2000)
                .setIcon(R.drawable.logosmall)
                .setView(heightInput)
                .setPositiveButton(R.string.ok, (d, w) -> {
                    String canvasHeight = heightInput.getText().toString();
                    try {

                        int height = Integer.parseInt(canvasHeight);
                        // Heights below 200 or above ServerConfig.maxCanvasSide are rejected and
                        // the dialog stays open.
                        if (height < 200 || height > ServerConfig.maxCanvasSide) {
                            try {
                                Field field = d.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(d, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            App.getInstance().showAlertDialog(context, context.getString(R.string.enter_number_between_200_2000));
                        } else {
                            try {
                                Field field = d.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(d, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            this.canvasHeight = height;
                            if (listener != null) listener.onCanvasSizeChanged(canvasWidth, height);
                        }
                    }catch (Throwable e){
                        try {
                            Field field = d.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(d, false);
                        } catch (Exception e4) {
                            e.printStackTrace();
                        }
                        App.getInstance().showAlertDialog(context,context.getString(R.string.please_enter_number));
                    }

                })
                .setNegativeButton(R.string.cancel, (d, w) -> {
                    try{
                        Field field = d.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(d, true);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                });

        //底下的输入宽度
        final EditText widthInput = new EditText(context);
        // Width step: a value from 200 to ServerConfig.maxCanvasSide is stored and opens the
        // height dialog; for example, 150 is refused and the dialog stays open behind the alert.
        final AlertDialog.Builder builderwidth = new AlertDialog.Builder(context)
                .setTitle(R.string.enter_drawing_board_horizontal_size_200_2000)
                .setIcon(R.drawable.logosmall)
                .setView(widthInput)
                .setPositiveButton(R.string.ok, (d, w) -> {
                    String canvasWidth = widthInput.getText().toString();
                    try {
                        int width = Integer.parseInt(canvasWidth);
                        if (width < 200 || width > ServerConfig.maxCanvasSide) {
                            try {
                                Field field = d.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(d, false);
                                // 将mShowing变量设为false，表示对话框已经关闭
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            App.getInstance().showAlertDialog(context, context.getString(R.string.enter_number_between_200_2000));
                        } else {
                            try {
                                Field field = d.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(d, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The width must be stored before the height dialog opens, since that
                            // dialog reports canvasWidth along with its own value.
                            this.canvasWidth = width;
                            builder.show();
                            App.getInstance().showToast(context, context.getString(R.string.enter_drawing_board_vertical_size_200_2000));
                        }
                    }catch (Throwable e){
                        try {
                            Field field = d.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(d, false);
                        } catch (Exception e4) {
                            e.printStackTrace();
                        }
                        App.getInstance().showAlertDialog(context,context.getString(R.string.please_enter_number));
                    }

                })
                .setNegativeButton(R.string.cancel, (d, w) ->{
                    try{
                        Field field = d.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(d, true);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                });



        //实现字符数组，创建相应dialog
        final String[] chose = {"1:1（1000×1000）","9:16（720×1280）","16:9（1280×720）","3:4（810×1080）","4:3（1080×810）",context.getString(R.string.yourself_input)};

        // Presets 0–4 set width and height as their labels show, so 9:16 gives 720 wide by 1280
        // high; index 5, the last entry, opens the custom width dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.select_drawing_board_size)
                .setIcon(R.drawable.logosmall)
                .setItems(chose, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface diffAlertDialog, int which) {
                        if (which == 0) {
                            canvasWidth = 1000;
                            canvasHeight = 1000;

                        }
                        if (which == 1) {
                            canvasWidth = 720;
                            canvasHeight = 1280;
                        }
                        if (which == 2) {
                            canvasWidth = 1280;
                            canvasHeight = 720;
                        }
                        if (which == 3) {
                            canvasWidth = 810;
                            canvasHeight = 1080;
                        }
                        if (which == 4) {
                            canvasWidth = 1080;
                            canvasHeight = 810;
                        }
                        if (which == 5) {       //自定义
                            builderwidth.show();  //通过这个show进去尺寸输入选择
                            // contextOf and getListener read the outer instance's context and
                            // listener fields from inside this anonymous class, giving the same
                            // values as the fields themselves.
                            App.getInstance().showToast(contextOf(SelectModeView.this), contextOf(SelectModeView.this).getString(R.string.enter_drawing_board_horizontal_size_200_2000));
                        }
                        //选完，然后告诉holder
                        if (which < 5) {
                            // Presets report the new pair at once; the custom entry reports later
                            // from the height dialog.
                            if (getListener(SelectModeView.this) != null)
                                getListener(SelectModeView.this).onCanvasSizeChanged(canvasWidth, canvasHeight);
                        }

                    }
                });


        dialog.setNegativeButton(R.string.cancel, (d, w)-> {});
        dialog.show();

    }





    /**
     * INVISIBLE keeps the panel's space in the layout, unlike GONE; showContent reverses it.
     */
    public void hideContent() {
        homelayout.setVisibility(View.INVISIBLE);
    }

    public void showContent() {
        homelayout.setVisibility(View.VISIBLE);
    }


    /**
     * Callbacks for the host: the two size callbacks pass width first, then height, and each other
     * method stands for one tapped option.
     */
    public interface SelectModeListener{
        void onDifferenceClicked();
        void onPixelSizeChanged(int pixelWidth, int pixelHeight);

        void onLocalClicked();
        void onSketchClicked();
        void onCourseClicked();
        void onTuseClicked();

        void onHomeCancelClicked();

        void onCanvasSizeChanged(int canvasWidth, int canvasHeight);
    }


    /**
     * Null until setListener is called; every call site in this class checks it for null before
     * use.
     */
    public SelectModeListener listener;

    public void setListener(SelectModeListener listener){
        //holder写，设置一个
        this.listener = listener;
    }

    //取出自己这个，直接返回
    public static Context contextOf(SelectModeView SelectModeView){
        // Reads the given view's field directly, so a null argument throws NullPointerException.
        return SelectModeView.context;
    }

    public static SelectModeView.SelectModeListener getListener(SelectModeView SelectModeView){
        return SelectModeView.listener;
    }




}
