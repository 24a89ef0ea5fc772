package com.symera.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.symera.App;
import com.symera.R;

import app.share.ImageZoomHelper;
import app.ui.task.BaseActivity;

@SuppressLint({"ResourceType"})
public class Huatu extends BaseActivity {

    public ImageView allImageView;

    public int brushStep = 1;
    public int selectedColorIndex = 1;
    public int brushSize = 5;

    public int[] bucketUndoA = new int[2000];
    public int[] bucketUndoC = new int[2000];

    public boolean isFirstRun = false;
    public int adState = 0;

    // Handles a tap on any palette button. selectedColorIndex is 1-based and names the palette
    // slot in use. The custom picker (color33) and a locked colour both return without calling
    // updateColorSelection, so the current selection stays.
    public void color(View view) {
        int newColorIndex;
        int id = view.getId();
        if (id == com.symera.R.id.color33) {
            showCustomColorPicker();
            return;
        } else if (id == com.symera.R.id.color32) {
            if (this.selectedColorIndex != 32) {

                // Unpacks the packed RGB of the selected slot at the current brush size. Both
                // indices are 1-based, so selectedColorIndex and brushSize must be at least 1. For
                // 0x12AB34 this gives r=18, g=171, b=52.
                setColorRgb((App.getInstance().colorTable[this.selectedColorIndex - 1][this.brushSize - 1] & 16711680) >> 16, (App.getInstance().colorTable[this.selectedColorIndex - 1][this.brushSize - 1] & 65280) >> 8, App.getInstance().colorTable[this.selectedColorIndex - 1][this.brushSize - 1] & 255);

                // Tapping color32 while another slot is selected only loads that slot's colour and
                // keeps the selection. Only a tap while 32 is already selected reaches the lines
                // below.
                return;
            }

            setColorButton();
            this.selectedColorIndex = 32;
        } else {
            // Starts from the current slot, so an id with no case below leaves the selection as it
            // was.
            newColorIndex = this.selectedColorIndex;
            switch (view.getId()) {

                case R.id.color1:
                    newColorIndex = 1;
                    break;

                case R.id.color2:
                    newColorIndex = 2;
                    break;

                case R.id.color3:
                    newColorIndex = 3;
                    break;

                case R.id.color4:
                    newColorIndex = 4;
                    break;
                case R.id.color5:
                    newColorIndex = 5;
                    break;
                case R.id.color6:
                    newColorIndex = 6;
                    break;
                case R.id.color7:
                    newColorIndex = 7;
                    break;
                case R.id.color8:
                    newColorIndex = 8;
                    break;
                case R.id.color9:
                    newColorIndex = 9;
                    break;
                case R.id.color10:
                    newColorIndex = 10;
                    break;
                case R.id.color11:
                    newColorIndex = 11;
                    break;
                case R.id.color12:
                    newColorIndex = 12;
                    break;
                case R.id.color13:
                    newColorIndex = 13;
                    break;
                case R.id.color14:
                    newColorIndex = 14;
                    break;
                case R.id.color15:
                    newColorIndex = 15;
                    break;
                case R.id.color16:
                    newColorIndex = 16;
                    break;
                case R.id.color17:
                    newColorIndex = 17;
                    break;
                case R.id.color18:
                    newColorIndex = 18;
                    break;
                case R.id.color19:
                    newColorIndex = 19;
                    break;
                case R.id.color20:
                    newColorIndex = 20;
                    break;
                case R.id.color21:
                    newColorIndex = 21;
                    break;
                case R.id.color22:
                    newColorIndex = 22;
                    break;
                case R.id.color23:
                    newColorIndex = 23;
                    break;
                case R.id.color24:
                    newColorIndex = 24;
                    break;
                case R.id.color25:
                    newColorIndex = 25;
                    break;
                case R.id.color26:
                    newColorIndex = 26;
                    break;
                case R.id.color27:
                    newColorIndex = 27;
                    break;
                case R.id.color28:
                    newColorIndex = 28;
                    break;
                case R.id.color29:
                    newColorIndex = 29;
                    break;
                case R.id.color30:
                    newColorIndex = 30;
                    break;
                case R.id.color31:
                    newColorIndex = 31;
                    break;
                case R.id.color32:
                    newColorIndex = 32;
                    break;
                case R.id.color33:
                    newColorIndex = 33;
                    break;
                case R.id.color34:
                    newColorIndex = 34;
                    break;
                case R.id.color35:
                    newColorIndex = 35;
                    break;
                case R.id.color36:
                    newColorIndex = 36;
                    break;
                case R.id.color37:
                    newColorIndex = 37;
                    break;
                case R.id.color38:
                    newColorIndex = 38;
                    break;
                case R.id.color39:
                    newColorIndex = 39;
                    break;
                case R.id.color40:
                    newColorIndex = 40;
                    break;
                case R.id.color41:
                    newColorIndex = 41;
                    break;
                case R.id.color42:
                    newColorIndex = 42;
                    break;
                case R.id.color43:
                    newColorIndex = 43;
                    break;
                case R.id.color44:
                    newColorIndex = 44;
                    break;
                case R.id.color45:
                    newColorIndex = 45;
                    break;
                case R.id.color46:
                    newColorIndex = 46;
                    break;
                case R.id.color47:
                    newColorIndex = 47;
                    break;
                case R.id.color48:
                    newColorIndex = 48;
                    break;
                case R.id.color49:
                    newColorIndex = 49;
                    break;
                case R.id.color50:
                    newColorIndex = 50;
                    break;
                case R.id.color51:
                    newColorIndex = 51;
                    break;
                case R.id.color52:
                    newColorIndex = 52;
                    break;
                case R.id.color53:
                    newColorIndex = 53;
                    break;
                case R.id.color54:
                    newColorIndex = 54;
                    break;
                case R.id.color55:
                    newColorIndex = 55;
                    break;
                case R.id.color56:
                    newColorIndex = 56;
                    break;
            }
            // colors 11-28 and above 38 are only available to VIP users
            boolean noNeedCollect = (((newColorIndex <= 10 || newColorIndex > 28) && newColorIndex <= 38) || ((App.getInstance().columnCount > 0 && App.getInstance().collectState == 2 && App.getInstance().userId.length() == 32)) ? 1 : null) != null;
            // The ternary yields a non-null value exactly when the condition holds, so this is
            // that condition. Slots 1-10 and 29-38 are always allowed. Any other slot needs
            // columnCount > 0, collectState == 2 and a 32-character userId.
            if (noNeedCollect) {
                setColorButton();
                this.selectedColorIndex = newColorIndex;
            } else {

                // Blacks out the full-screen image view before the VIP guide bitmap is shown in
                // it.
                allImageView.setBackgroundColor(0xff000000);
                Bitmap bmp= BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.vip_guide));
                new ImageZoomHelper().showBitmap(this,bmp,allImageView, true);

                // Sets these before returning so other code can tell the guide overlay is up. The
                // selection is not touched on this path.
                adState=2;
                isFirstRun=true;
                App.getInstance().showToast(this, getString(R.string.advanced_colors_need_vip));

                return;
            }
        }
        updateColorSelection();
    }

    // Marks the locked palette slots. Frame i belongs to colour i+1, so indices 10-27 are colours
    // 11-28 and indices 38-55 are colours 39-56. These are the same slots that color() refuses
    // without VIP. Keep both ranges in step.
    public void updateLockedColorFrames(boolean show) {
        // Filled in the same order as the colorframe ids, so index i always holds colorframe(i+1).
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
        // With show false nothing is changed. A frame that is already tinted stays tinted.
        if (show) {
            for (int i = 0; i < 56; i++) {
                if ((i >= 10 && i <= 27) || i >= 38) {
                    // -986896 is 0xFFF0F0F0, an opaque light grey. Only the locked slots get it.
                    // The unlocked ones keep their layout background.
                    frameLayouts[i].setBackgroundColor(-986896);
                }
            }
        }
    }

}
