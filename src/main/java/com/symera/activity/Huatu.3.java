package com.symera.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import com.symera.App;
import com.symera.R;

import app.ui.task.BaseActivity;

/**
 * Drawing screen whose initViews sizes every control from screenWidth and screenHeight, so the
 * same layout scales across screens. Lint's resource-type check is off for the whole class.
 */
@SuppressLint("ResourceType")
public class Huatu extends BaseActivity {
    /**
     * Fixed capacity for bucketX and bucketY. Both are static, so every instance of this activity
     * shares the same two arrays.
     */
    private static final int BUCKET_SIZE = 1000;
    public static int[] bucketX = new int[BUCKET_SIZE];
    public static int[] bucketY = new int[BUCKET_SIZE];
    public ImageButton progressButton;
    public ImageButton eraseButton;
    public ImageButton colorButton;
    public ImageButton clearButton;
    public ImageButton eraserButton;
    public ImageButton brushButton;
    public ImageButton fillButton;
    public ImageButton albumButton;
    public ImageButton fadeButton;
    public ImageButton flyButton;
    public ImageButton bottomArrowButton;
    public LinearLayout blockArea;
    public LinearLayout brushLayout;
    // Canvas layers
    public ImageView canvasView;
    public LinearLayout bottomLayout;
    public ImageView overlayView;
    public SeekBar redBar;
    public ImageView coloredView;
    public ImageView allImageView;
    public RadioGroup modeGroup;
    public RadioButton checkOriginal;
    public RadioButton checkHighQuality;
    public SeekBar hueBar;
    public RadioButton checkFullArea;
    public SeekBar saturationBar;
    public SeekBar alphaBar;
    public TextView densityText;
    public TextView alphaLabel;
    public View overlayView2;
    public int canvasHeight;
    // Top bar buttons
    public ImageButton backButton;
    public ImageButton undoButton;
    public ImageButton redoButton;
    public ImageButton clearButton2;
    public ImageButton pickButton;
    public int orientation = 0;
    // Color palette buttons
    public ImageButton[] colorButtons = new ImageButton[56];
    public ImageButton[] blockButtons = new ImageButton[9];
    // History buttons
    public ImageButton[] historyButtons = new ImageButton[5];
    public int brushStep = 1;
    public int historyCount = 0;
    public int[] pixels = null;
    public boolean isFlyEnabled = false;
    public int randomCanvas = 0;

    /**
     * Initialize all views and layout.
     */
    public void initViews() {
        // Needs the content view set and screenWidth and screenHeight filled in first. Any id not
        // found gives null, and the first getLayoutParams or setter call on it throws
        // NullPointerException.
        overlayView2 = this.findViewById(R.id.achor);
        backButton = (ImageButton) findViewById(R.id.back);
        undoButton = (ImageButton) findViewById(R.id.undo);
        redoButton = (ImageButton) findViewById(R.id.redo);
        clearButton2 = (ImageButton) findViewById(R.id.finish);

        ViewGroup.LayoutParams backLayout = backButton.getLayoutParams();
        backLayout.width = (screenWidth * 2) / 14 - (screenWidth / 50);
        backLayout.height = screenHeight * 8 / 100;
        // Fits the box to a 1.5:1 width:height ratio by shrinking whichever side is too long. At
        // 1080x1920: width 154-21=133, height 153, ratio 0.87, so height becomes 133/1.5=88.
        if ((float) backLayout.width / (float) backLayout.height >= 1.5f) {
            backLayout.width = (int) (1.5f * (float) backLayout.height);
        } else {
            backLayout.height = (int) (1.0f * (float) backLayout.width / 1.5f);
        }

        backButton.setLayoutParams(backLayout);
        backButton.setMaxWidth((int) backLayout.width);
        backButton.setMaxHeight((int) backLayout.height);


        ViewGroup.LayoutParams undoLayout = undoButton.getLayoutParams();
        undoLayout.width = (screenWidth * 3) / 14 - (screenWidth / 100);
        undoLayout.height = screenHeight * 8 / 100;
        // Same fit at 2.2:1. At 1080x1920: width 231-10=221, height 153, so height becomes 100.
        if ((float) undoLayout.width / (float) undoLayout.height >= 2.2f) {
            undoLayout.width = (int) (2.2f * (float) undoLayout.height);
        } else {
            undoLayout.height = (int) (1.0f * (float) undoLayout.width / 2.2f);
        }

        undoButton.setLayoutParams(undoLayout);
        undoButton.setMaxWidth((int) undoLayout.width);
        undoButton.setMaxHeight((int) undoLayout.height);

        // Redo and the finish button get the very same LayoutParams object as undo. A later change
        // to undoLayout resizes all three.
        redoButton.setLayoutParams(undoLayout);
        redoButton.setMaxWidth((int) undoLayout.width);
        redoButton.setMaxHeight((int) undoLayout.height);

        clearButton2.setLayoutParams(undoLayout);
        clearButton2.setMaxWidth((int) undoLayout.width);
        clearButton2.setMaxHeight((int) undoLayout.height);

        clearButton = (ImageButton) findViewById(R.id.clear);
        brushButton = (ImageButton) findViewById(R.id.tutorial);
        fillButton = (ImageButton) findViewById(R.id.find);

        ViewGroup.LayoutParams timeLayout = clearButton.getLayoutParams();
        timeLayout.width = screenWidth / 12;
        timeLayout.height = screenHeight / 20;
        // Square fit. At 1080x1920 a 90x96 box becomes 90x90. Brush and fill share this object
        // below.
        if ((float) timeLayout.width / (float) timeLayout.height >= 1.0f) {
            timeLayout.width = (int) (1.0f * (float) timeLayout.height);
        } else {
            timeLayout.height = (int) (1.0f * (float) timeLayout.width / 1.0f);
        }

        clearButton.setLayoutParams(timeLayout);
        clearButton.setMaxWidth((int) timeLayout.width);
        clearButton.setMaxHeight((int) timeLayout.height);

        brushButton.setLayoutParams(timeLayout);
        brushButton.setMaxWidth((int) timeLayout.width);
        brushButton.setMaxHeight((int) timeLayout.height);

        fillButton.setLayoutParams(timeLayout);
        fillButton.setMaxWidth((int) timeLayout.width);
        fillButton.setMaxHeight((int) timeLayout.height);

        checkOriginal = (RadioButton) findViewById(R.id.checkyuantu);
        checkHighQuality = (RadioButton) findViewById(R.id.checktusegao);
        checkFullArea = (RadioButton) findViewById(R.id.checkwcquyu);


        ViewGroup.LayoutParams screenHeight5PercentLayout = checkOriginal.getLayoutParams();
        // Room left after the three 90px tool buttons and 100dp, split in two and capped at 60dp.
        // At 1080 wide and density 3: (1080-270-300)/2=255, capped to 180.
        screenHeight5PercentLayout.width = (screenWidth - timeLayout.width * 3 - App.getInstance().dpToPx2(this,100)) / 2;
        if (screenHeight5PercentLayout.width>App.getInstance().dpToPx2(this,60))screenHeight5PercentLayout.width = App.getInstance().dpToPx2(this,60);
        screenHeight5PercentLayout.height = screenHeight / 20;

        checkOriginal.setLayoutParams(screenHeight5PercentLayout);
        checkOriginal.setMaxWidth((int) screenHeight5PercentLayout.width);
        checkOriginal.setMaxHeight((int) screenHeight5PercentLayout.height);

        checkHighQuality.setLayoutParams(screenHeight5PercentLayout);
        checkHighQuality.setMaxWidth((int) screenHeight5PercentLayout.width);
        checkHighQuality.setMaxHeight((int) screenHeight5PercentLayout.height);

        checkFullArea.setLayoutParams(screenHeight5PercentLayout);
        checkFullArea.setMaxWidth((int) screenHeight5PercentLayout.width);
        checkFullArea.setMaxHeight((int) screenHeight5PercentLayout.height);



        modeGroup = (RadioGroup) findViewById(R.id.radiobutton);
        // The listener is attached before setChecked below, so checking checkHighQuality fires
        // onToolChanged once during init. At that point the canvas views further down are still
        // unassigned.
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                onToolChanged();
            }
        });

        checkHighQuality.setChecked(true);
        checkOriginal.setVisibility(View.GONE);
        ViewGroup.LayoutParams progressButtonLayout = (progressButton = (ImageButton) findViewById(R.id.jindutiao)).getLayoutParams();
        // Full width with a 68:5 aspect. At 1080 wide the height is 79.
        progressButtonLayout.height = (progressButtonLayout.width = screenWidth) * 5 / 68;
        progressButton.setLayoutParams(progressButtonLayout);
        progressButton.setMaxWidth(progressButtonLayout.width);
        progressButton.setMaxHeight(progressButtonLayout.height);


        colorButtons[0] = (ImageButton) findViewById(R.id.color1);
        colorButtons[1] = (ImageButton) findViewById(R.id.color2);
        colorButtons[2] = (ImageButton) findViewById(R.id.color3);
        colorButtons[3] = (ImageButton) findViewById(R.id.color4);
        colorButtons[4] = (ImageButton) findViewById(R.id.color5);
        colorButtons[5] = (ImageButton) findViewById(R.id.color6);
        colorButtons[6] = (ImageButton) findViewById(R.id.color7);
        colorButtons[7] = (ImageButton) findViewById(R.id.color8);
        colorButtons[8] = (ImageButton) findViewById(R.id.color9);
        colorButtons[9] = (ImageButton) findViewById(R.id.color10);
        colorButtons[10] = (ImageButton) findViewById(R.id.color11);
        colorButtons[11] = (ImageButton) findViewById(R.id.color12);
        colorButtons[12] = (ImageButton) findViewById(R.id.color13);
        colorButtons[13] = (ImageButton) findViewById(R.id.color14);
        colorButtons[14] = (ImageButton) findViewById(R.id.color15);
        colorButtons[15] = (ImageButton) findViewById(R.id.color16);
        colorButtons[16] = (ImageButton) findViewById(R.id.color17);
        colorButtons[17] = (ImageButton) findViewById(R.id.color18);
        colorButtons[18] = (ImageButton) findViewById(R.id.color19);
        colorButtons[19] = (ImageButton) findViewById(R.id.color20);
        colorButtons[20] = (ImageButton) findViewById(R.id.color21);
        colorButtons[21] = (ImageButton) findViewById(R.id.color22);

        colorButtons[22] = (ImageButton) findViewById(R.id.color23);
        colorButtons[23] = (ImageButton) findViewById(R.id.color24);
        colorButtons[24] = (ImageButton) findViewById(R.id.color25);
        colorButtons[25] = (ImageButton) findViewById(R.id.color26);
        colorButtons[26] = (ImageButton) findViewById(R.id.color27);
        colorButtons[27] = (ImageButton) findViewById(R.id.color28);
        colorButtons[28] = (ImageButton) findViewById(R.id.color29);
        colorButtons[29] = (ImageButton) findViewById(R.id.color30);
        colorButtons[30] = (ImageButton) findViewById(R.id.color31);
        colorButtons[31] = (ImageButton) findViewById(R.id.color32);
        colorButtons[32] = (ImageButton) findViewById(R.id.color33);
        colorButtons[33] = (ImageButton) findViewById(R.id.color34);
        colorButtons[34] = (ImageButton) findViewById(R.id.color35);
        colorButtons[35] = (ImageButton) findViewById(R.id.color36);
        colorButtons[36] = (ImageButton) findViewById(R.id.color37);
        colorButtons[37] = (ImageButton) findViewById(R.id.color38);
        colorButtons[38] = (ImageButton) findViewById(R.id.color39);
        colorButtons[39] = (ImageButton) findViewById(R.id.color40);
        colorButtons[40] = (ImageButton) findViewById(R.id.color41);
        colorButtons[41] = (ImageButton) findViewById(R.id.color42);
        colorButtons[42] = (ImageButton) findViewById(R.id.color43);
        colorButtons[43] = (ImageButton) findViewById(R.id.color44);
        colorButtons[44] = (ImageButton) findViewById(R.id.color45);
        colorButtons[45] = (ImageButton) findViewById(R.id.color46);
        colorButtons[46] = (ImageButton) findViewById(R.id.color47);
        colorButtons[47] = (ImageButton) findViewById(R.id.color48);
        colorButtons[48] = (ImageButton) findViewById(R.id.color49);
        colorButtons[49] = (ImageButton) findViewById(R.id.color50);
        colorButtons[50] = (ImageButton) findViewById(R.id.color51);
        colorButtons[51] = (ImageButton) findViewById(R.id.color52);
        colorButtons[52] = (ImageButton) findViewById(R.id.color53);
        colorButtons[53] = (ImageButton) findViewById(R.id.color54);
        colorButtons[54] = (ImageButton) findViewById(R.id.color55);
        colorButtons[55] = (ImageButton) findViewById(R.id.color56);
        ViewGroup.LayoutParams[] buttonLayoutParams = new ViewGroup.LayoutParams[56];
        buttonLayoutParams[0] = colorButtons[0].getLayoutParams();
        buttonLayoutParams[0].width = screenWidth / 10;
        buttonLayoutParams[0].height = screenHeight * 6 / 100;
        // Square fit for the palette buttons. At 1080x1920, 108x115 becomes 108x108. That height
        // is kept as afterjinduV to size the frames.
        if ((float) buttonLayoutParams[0].width / (float) buttonLayoutParams[0].height >= 1.0f) {
            buttonLayoutParams[0].width = (int) (1.0f * (float) buttonLayoutParams[0].height);
        } else {
            buttonLayoutParams[0].height = (int) (1.0f * (float) buttonLayoutParams[0].width / 1.0f);
        }

        int afterjinduV = buttonLayoutParams[0].height;
        for (int i = 0; i < 28; i++) {

            // All of the first 28 buttons share one LayoutParams object.
            colorButtons[i].setLayoutParams(buttonLayoutParams[0]);
            colorButtons[i].setMaxWidth((int) buttonLayoutParams[0].width);
            colorButtons[i].setMaxHeight((int) buttonLayoutParams[0].height);

            // Only buttons 0-9 get a color here. colorTable rows must have at least 5 entries.
            if(i<10) colorButtons[i].setBackgroundColor(App.getInstance().colorTable[i][4]);
        }
        // A separate params object for the second 28 buttons, copied to the same size as the
        // first.
        buttonLayoutParams[28] = colorButtons[28].getLayoutParams();
        buttonLayoutParams[28].width = buttonLayoutParams[0].width;
        buttonLayoutParams[28].height = buttonLayoutParams[0].height;
        for (int i = 28; i < 56; i++) {
            colorButtons[i].setLayoutParams(buttonLayoutParams[28]);
            colorButtons[i].setMaxWidth((int) buttonLayoutParams[28].width);
            colorButtons[i].setMaxHeight((int) buttonLayoutParams[28].height);
            // Only buttons 33-37 in the second row get a color. colorTable therefore needs at
            // least 38 rows.
            if (i < 33 || i > 37) continue;
            colorButtons[i].setBackgroundColor(App.getInstance().colorTable[i][4]);
        }
        FrameLayout[] frameLayouts = new FrameLayout[56];
        frameLayouts[0] = (FrameLayout) findViewById(R.id.colorframe1);
        frameLayouts[1] = (FrameLayout) findViewById(R.id.colorframe2);
        frameLayouts[2] = (FrameLayout) findViewById(R.id.colorframe3);
        frameLayouts[3] = (FrameLayout) findViewById(R.id.colorframe4);
        frameLayouts[4] = (FrameLayout) findViewById(R.id.colorframe5);
        frameLayouts[5] = (FrameLayout) findViewById(R.id.colorframe6);
        frameLayouts[6] = (FrameLayout) findViewById(R.id.colorframe7);
        frameLayouts[7] = (FrameLayout) findViewById(R.id.colorframe8);
        frameLayouts[8] = (FrameLayout) findViewById(R.id.colorframe9);
        frameLayouts[9] = (FrameLayout) findViewById(R.id.colorframe10);
        frameLayouts[10] = (FrameLayout) findViewById(R.id.colorframe11);
        frameLayouts[11] = (FrameLayout) findViewById(R.id.colorframe12);
        frameLayouts[12] = (FrameLayout) findViewById(R.id.colorframe13);
        frameLayouts[13] = (FrameLayout) findViewById(R.id.colorframe14);
        frameLayouts[14] = (FrameLayout) findViewById(R.id.colorframe15);
        frameLayouts[15] = (FrameLayout) findViewById(R.id.colorframe16);
        frameLayouts[16] = (FrameLayout) findViewById(R.id.colorframe17);
        frameLayouts[17] = (FrameLayout) findViewById(R.id.colorframe18);
        frameLayouts[18] = (FrameLayout) findViewById(R.id.colorframe19);
        frameLayouts[19] = (FrameLayout) findViewById(R.id.colorframe20);
        frameLayouts[20] = (FrameLayout) findViewById(R.id.colorframe21);
        frameLayouts[21] = (FrameLayout) findViewById(R.id.colorframe22);

        frameLayouts[22] = (FrameLayout) findViewById(R.id.colorframe23);
        frameLayouts[23] = (FrameLayout) findViewById(R.id.colorframe24);
        frameLayouts[24] = (FrameLayout) findViewById(R.id.colorframe25);
        frameLayouts[25] = (FrameLayout) findViewById(R.id.colorframe26);
        frameLayouts[26] = (FrameLayout) findViewById(R.id.colorframe27);
        frameLayouts[27] = (FrameLayout) findViewById(R.id.colorframe28);
        frameLayouts[28] = (FrameLayout) findViewById(R.id.colorframe29);
        frameLayouts[29] = (FrameLayout) findViewById(R.id.colorframe30);
        frameLayouts[30] = (FrameLayout) findViewById(R.id.colorframe31);
        frameLayouts[31] = (FrameLayout) findViewById(R.id.colorframe32);
        frameLayouts[32] = (FrameLayout) findViewById(R.id.colorframe33);
        frameLayouts[33] = (FrameLayout) findViewById(R.id.colorframe34);
        frameLayouts[34] = (FrameLayout) findViewById(R.id.colorframe35);
        frameLayouts[35] = (FrameLayout) findViewById(R.id.colorframe36);
        frameLayouts[36] = (FrameLayout) findViewById(R.id.colorframe37);
        frameLayouts[37] = (FrameLayout) findViewById(R.id.colorframe38);
        frameLayouts[38] = (FrameLayout) findViewById(R.id.colorframe39);
        frameLayouts[39] = (FrameLayout) findViewById(R.id.colorframe40);
        frameLayouts[40] = (FrameLayout) findViewById(R.id.colorframe41);
        frameLayouts[41] = (FrameLayout) findViewById(R.id.colorframe42);
        frameLayouts[42] = (FrameLayout) findViewById(R.id.colorframe43);
        frameLayouts[43] = (FrameLayout) findViewById(R.id.colorframe44);
        frameLayouts[44] = (FrameLayout) findViewById(R.id.colorframe45);
        frameLayouts[45] = (FrameLayout) findViewById(R.id.colorframe46);
        frameLayouts[46] = (FrameLayout) findViewById(R.id.colorframe47);
        frameLayouts[47] = (FrameLayout) findViewById(R.id.colorframe48);
        frameLayouts[48] = (FrameLayout) findViewById(R.id.colorframe49);
        frameLayouts[49] = (FrameLayout) findViewById(R.id.colorframe50);
        frameLayouts[50] = (FrameLayout) findViewById(R.id.colorframe51);
        frameLayouts[51] = (FrameLayout) findViewById(R.id.colorframe52);
        frameLayouts[52] = (FrameLayout) findViewById(R.id.colorframe53);
        frameLayouts[53] = (FrameLayout) findViewById(R.id.colorframe54);
        frameLayouts[54] = (FrameLayout) findViewById(R.id.colorframe55);
        frameLayouts[55] = (FrameLayout) findViewById(R.id.colorframe56);


        ViewGroup.LayoutParams layoutParams52 = frameLayouts[0].getLayoutParams();
        // At 1080x1920 and density 3, each frame is 113 wide and 108+15=123 high.
        layoutParams52.width = (screenWidth * 2 / 19);
        layoutParams52.height = afterjinduV + App.getInstance().dpToPx2(this, 5);
        // Frames keep their default background under the given App state, else only the first ones stay unshaded
        for (int i = 0; i < 28; i++) {
            frameLayouts[i].setLayoutParams(layoutParams52);
            // The && chain short-circuits, so userId.length() is reached only when columnCount>0
            // and collectState==2. userId must be non-null in that case.
            if ((App.getInstance().columnCount > 0 && App.getInstance().collectState == 2 && App.getInstance().userId.length() == 32) || i < 10)
                continue;
            frameLayouts[i].setBackgroundColor(0xFFB0B0B0);
        }
        ViewGroup.LayoutParams layoutParams53 = frameLayouts[28].getLayoutParams();
        layoutParams53.width = (this.screenWidth * 2 / 19);
        // Second-row frames are 10dp taller than the first row, giving 138 at density 3. This
        // height is subtracted again from canvasHeight.
        layoutParams53.height = afterjinduV + App.getInstance().dpToPx2(this, 10);
        for (int i = 28; i < 56; i++) {
            frameLayouts[i].setLayoutParams(layoutParams53);
            // The same condition as the first row, but here frames from index 38 on get the grey.
            if ((App.getInstance().columnCount > 0 && App.getInstance().collectState == 2 && App.getInstance().userId.length() == 32) || i < 38)
                continue;
            frameLayouts[i].setBackgroundColor(0xFFB0B0B0);
        }

        ViewGroup.LayoutParams buttonLayoutParams11 = (eraseButton = (ImageButton) findViewById(R.id.colorzdy)).getLayoutParams();
        // Square at 5% of the screen height, taken as is with no ratio fit.
        buttonLayoutParams11.width = screenHeight * 5 / 100;
        buttonLayoutParams11.height = screenHeight * 5 / 100;

        eraseButton.setLayoutParams(buttonLayoutParams11);
        eraseButton.setMaxWidth((int) buttonLayoutParams11.width);
        eraseButton.setMaxHeight((int) buttonLayoutParams11.height);

        ViewGroup.LayoutParams buttonLayoutParams12 = (colorButton = (ImageButton) findViewById(R.id.palette)).getLayoutParams();
        buttonLayoutParams12.width = screenWidth * 15 / 100;
        buttonLayoutParams12.height = screenHeight * 5 / 100;
        // At 1080x1920, 162x96 becomes a 96x96 square. Its width feeds the seek bar width below.
        if ((float) buttonLayoutParams12.width / (float) buttonLayoutParams12.height >= 1.0f) {
            buttonLayoutParams12.width = (int) (1.0f * (float) buttonLayoutParams12.height);
        } else {
            buttonLayoutParams12.height = (int) (1.0f * (float) buttonLayoutParams12.width / 1.0f);
        }
        colorButton.setLayoutParams(buttonLayoutParams12);
        colorButton.setMaxWidth((int) buttonLayoutParams12.width);
        colorButton.setMaxHeight((int) buttonLayoutParams12.height);


        blockArea = (LinearLayout) findViewById(R.id.sekuaiquyu);
        brushLayout = (LinearLayout) findViewById(R.id.zidingyiquyu);
        bottomLayout = (LinearLayout) findViewById(R.id.hbmsquyu);

        blockArea.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the layout space, unlike GONE. Switching these areas later does not
        // shift the other controls.
        brushLayout.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.INVISIBLE);
        //初始化共用控件：
        densityText = (TextView) findViewById(R.id.nongdutext);
        redBar = (SeekBar) findViewById(R.id.rbar);
        hueBar = (SeekBar) findViewById(R.id.gbar);
        saturationBar = (SeekBar) findViewById(R.id.bbar);
        ViewGroup.LayoutParams seekBarLayout = redBar.getLayoutParams();
        // Width left after the palette button, 72dp and the 5%-height erase button, halved, minus
        // 1% of the width. At 1080x1920 and density 3: (1080-96-216-96)/2-10=326.
        seekBarLayout.width = (screenWidth - buttonLayoutParams12.width - App.getInstance().dpToPx2(this, 72) - screenHeight * 5 / 100) / 2 - screenWidth / 100;
        seekBarLayout.height = screenHeight * 5 / 100;
        // All three bars share this one params object.
        redBar.setLayoutParams(seekBarLayout);
        hueBar.setLayoutParams(seekBarLayout);
        saturationBar.setLayoutParams(seekBarLayout);
        redBar.setMax(100);
        hueBar.setMax(360);
        saturationBar.setMax(100);

        // Progress is set before progressListener is attached, so these initial values do not
        // reach the listener.
        redBar.setProgress(100);
        hueBar.setProgress(0);
        saturationBar.setProgress(100);
        redBar.setOnSeekBarChangeListener(progressListener);
        hueBar.setOnSeekBarChangeListener(progressListener);
        saturationBar.setOnSeekBarChangeListener(progressListener);
        hueBar.setVisibility(View.GONE);

        blockButtons[0] = (ImageButton) findViewById(R.id.sekuai1);
        blockButtons[1] = (ImageButton) findViewById(R.id.sekuai2);
        blockButtons[2] = (ImageButton) findViewById(R.id.sekuai3);
        blockButtons[3] = (ImageButton) findViewById(R.id.sekuai4);
        blockButtons[4] = (ImageButton) findViewById(R.id.sekuai5);
        blockButtons[5] = (ImageButton) findViewById(R.id.sekuai6);
        blockButtons[6] = (ImageButton) findViewById(R.id.sekuai7);
        blockButtons[7] = (ImageButton) findViewById(R.id.sekuai8);
        blockButtons[8] = (ImageButton) findViewById(R.id.sekuai9);

        ViewGroup.LayoutParams[] blockLayoutParams = new ViewGroup.LayoutParams[9];
        blockLayoutParams[0] = blockButtons[0].getLayoutParams();
        // No ratio fit here. At 1080x1920 each block is 98x96.
        blockLayoutParams[0].width = screenWidth / 11;
        blockLayoutParams[0].height = screenHeight * 5 / 100;

        for (int i = 0; i < 9; i++) {

            blockButtons[i].setLayoutParams(blockLayoutParams[0]);
            blockButtons[i].setMaxWidth((int) blockLayoutParams[0].width);
            blockButtons[i].setMaxHeight((int) blockLayoutParams[0].height);
        }
        //底边栏控件
        pickButton = (ImageButton) findViewById(R.id.quseguan);

        eraserButton = (ImageButton) findViewById(R.id.tsms);
        albumButton = (ImageButton) findViewById(R.id.xiangpica);

        alphaLabel = (TextView) findViewById(R.id.history);
        historyButtons[0] = (ImageButton) findViewById(R.id.history1);
        historyButtons[1] = (ImageButton) findViewById(R.id.history2);
        historyButtons[2] = (ImageButton) findViewById(R.id.history3);
        historyButtons[3] = (ImageButton) findViewById(R.id.history4);
        historyButtons[4] = (ImageButton) findViewById(R.id.history5);

        ViewGroup.LayoutParams layoutParams35 = pickButton.getLayoutParams();
        layoutParams35.width = screenWidth / 9;
        layoutParams35.height = screenHeight * 7 / 100;
        // Square fit. At 1080x1920, 120x134 becomes 120x120. The eraser and album buttons share
        // this object.
        if ((float) layoutParams35.width / (float) layoutParams35.height >= 1.0f) {
            layoutParams35.width = (int) (1.0f * (float) layoutParams35.height);
        } else {
            layoutParams35.height = (int) (1.0f * (float) layoutParams35.width / 1);
        }
        pickButton.setLayoutParams(layoutParams35);
        pickButton.setMaxWidth((int) layoutParams35.width);
        pickButton.setMaxHeight((int) layoutParams35.height);

        eraserButton.setLayoutParams(layoutParams35);
        eraserButton.setMaxWidth((int) layoutParams35.width);
        eraserButton.setMaxHeight((int) layoutParams35.height);


        albumButton.setLayoutParams(layoutParams35);
        albumButton.setMaxWidth((int) layoutParams35.width);
        albumButton.setMaxHeight((int) layoutParams35.height);

        ViewGroup.LayoutParams layoutParams3 = alphaLabel.getLayoutParams();
        layoutParams3.width = screenWidth / 10;
        layoutParams3.height = screenHeight * 7 / 100;
        // Square fit. At 1080x1920, 108x134 becomes 108x108.
        if ((float) layoutParams3.width / (float) layoutParams3.height >= 1.0f) {
            layoutParams3.width = (int) (1.0f * (float) layoutParams3.height);
        } else {
            layoutParams3.height = (int) (1.0f * (float) layoutParams3.width / 1);
        }

        ViewGroup.LayoutParams layoutParams34 = historyButtons[0].getLayoutParams();
        layoutParams34.width = layoutParams3.width;
        layoutParams34.height = layoutParams3.height;


        alphaLabel.setLayoutParams(layoutParams3);
        alphaLabel.setMaxWidth((int) layoutParams3.width);
        alphaLabel.setMaxHeight((int) layoutParams3.height);

        for (int i = 0; i < 5; i++) {


            // All five history buttons take alphaLabel's params object, not historyButtons[0]'s.
            historyButtons[i].setLayoutParams(layoutParams3);
            historyButtons[i].setMaxWidth((int) layoutParams3.width);
            historyButtons[i].setMaxHeight((int) layoutParams3.height);
        }

        ViewGroup.LayoutParams layoutParams36 = (alphaBar = (SeekBar) findViewById(R.id.sizebar)).getLayoutParams();
        layoutParams36.width = screenWidth - App.getInstance().dpToPx2(this, 90);
        layoutParams36.height = screenHeight * 5 / 100;

        alphaBar.setLayoutParams(layoutParams36);
        // Range 0-20, starting at full. The listener is attached only after the start value is
        // set.
        alphaBar.setMax(20);
        alphaBar.setProgress(20);
        alphaBar.setOnSeekBarChangeListener(progressListener);


        // Any failure while tinting the thumbs is swallowed. The bars keep their default look and
        // initialisation carries on.
        try {
            alphaBar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);
            redBar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);
            hueBar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);
            saturationBar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);

        } catch (Throwable th) {

        }

        ViewGroup.LayoutParams layoutParams40 = (fadeButton = (ImageButton) findViewById(R.id.numplus)).getLayoutParams();
        layoutParams40.width = App.getInstance().dpToPx2(this, 30);
        layoutParams40.height = App.getInstance().dpToPx2(this, 30);
        // Width and height are equal here, so the fit leaves the 30dp square unchanged. The same
        // holds for the 25dp star below.
        if ((float) layoutParams40.width / (float) layoutParams40.height >= 1.0f) {
            layoutParams40.width = (int) (1.0f * (float) layoutParams40.height);
        } else {
            layoutParams40.height = (int) (1.0f * (float) layoutParams40.width / 1);
        }
        fadeButton.setLayoutParams(layoutParams40);
        fadeButton.setMaxWidth((int) layoutParams40.width);
        fadeButton.setMaxHeight((int) layoutParams40.height);

        layoutParams40 = (flyButton = (ImageButton) findViewById(R.id.star)).getLayoutParams();
        layoutParams40.width = App.getInstance().dpToPx2(this, 25);
        layoutParams40.height = App.getInstance().dpToPx2(this, 25);
        if ((float) layoutParams40.width / (float) layoutParams40.height >= 1.0f) {
            layoutParams40.width = (int) (1.0f * (float) layoutParams40.height);
        } else {
            layoutParams40.height = (int) (1.0f * (float) layoutParams40.width / 1);
        }
        flyButton.setLayoutParams(layoutParams40);



        flyButton.setMaxWidth((int) layoutParams40.width);
        flyButton.setMaxHeight((int) layoutParams40.height);
        // Both start INVISIBLE, so they still hold their space in the layout.
        flyButton.setVisibility(View.INVISIBLE);
        fadeButton.setVisibility(View.INVISIBLE);
        layoutParams40 = (bottomArrowButton = (ImageButton) findViewById(R.id.bottomarrow)).getLayoutParams();
        layoutParams40.width = screenWidth / 8;
        layoutParams40.height = screenHeight * 6 / 100;
        // Square fit. At 1080x1920, 135x115 becomes 115x115.
        if ((float) layoutParams40.width / (float) layoutParams40.height >= 1.0f) {
            layoutParams40.width = (int) (1.0f * (float) layoutParams40.height);
        } else {
            layoutParams40.height = (int) (1.0f * (float) layoutParams40.width / 1);
        }

        bottomArrowButton.setLayoutParams(layoutParams40);
        bottomArrowButton.setMaxWidth((int) layoutParams40.width);
        bottomArrowButton.setMaxHeight((int) layoutParams40.height);

        bottomArrowButton.setVisibility(View.INVISIBLE);

        createGuide().o();

        // Canvas takes the screen height left over by the surrounding bars
        canvasHeight = this.screenHeight - layoutParams52.height;
        // Subtracts every bar stacked above and below the canvas. For each pair that shares a row,
        // only the taller one counts.
        canvasHeight -= layoutParams53.height;
        canvasHeight -= seekBarLayout.height;
        canvasHeight -= layoutParams35.height;
        canvasHeight -= progressButtonLayout.height;
        // At 1080x1920 this is max(100,88)=100.
        canvasHeight -= Math.max(undoLayout.height, backLayout.height);
        // At 1080x1920 this is max(96,90)=96.
        canvasHeight -= Math.max(screenHeight5PercentLayout.height, timeLayout.height);
        // At 1080x1920 and density 3: 1920-123-138-96-120-79-100-96-18=1150.
        canvasHeight -= App.getInstance().dpToPx2(this,6);
        // A further 45dp comes off only when columnCount is 0 and touch is enabled. In the worked
        // case that gives 1150-135=1015.
        if (App.getInstance().columnCount==0&&App.getInstance().isTouchEnabled)canvasHeight-=App.getInstance().dpToPx2(this,45);
        canvasView = (ImageView) findViewById(R.id.imageview);
        overlayView = (ImageView) findViewById(R.id.imageview2);
        coloredView = (ImageView) findViewById(R.id.imageview3);

        ViewGroup.LayoutParams canvasParams = canvasView.getLayoutParams();
        // Uses the full width and the leftover height. The three stacked image views below share
        // this one params object, so they always match in size.
        canvasParams.width = this.screenWidth;
        canvasParams.height = canvasHeight;
        canvasView.setLayoutParams(canvasParams);
        canvasView.setMaxWidth(canvasParams.width);
        canvasView.setMaxHeight(canvasParams.height);

        overlayView.setLayoutParams(canvasParams);
        overlayView.setMaxWidth(canvasParams.width);
        overlayView.setMaxHeight(canvasParams.height);

        coloredView.setLayoutParams(canvasParams);
        coloredView.setMaxWidth(canvasParams.width);
        coloredView.setMaxHeight(canvasParams.height);

        overlayView.setVisibility(View.INVISIBLE);



        // Runs last, after every palette and canvas view above has been assigned.
        updateColorSelection();
        allImageView = (ImageView) findViewById(R.id.imageviewall);
        allImageView.setVisibility(View.GONE);
    }
}
