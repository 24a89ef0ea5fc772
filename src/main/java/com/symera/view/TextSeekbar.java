/*
 * A seek bar that draws a fixed prompt string centred over its track on every draw. The text uses
 * a 14 dp grey anti-aliased paint that is set up once in the constructor.
 */
package com.symera.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.symera.R;

public class TextSeekbar extends AppCompatSeekBar {


    public Paint paint;


    public TextSeekbar(Context context, AttributeSet attrs) {
        // Delegates with the seekBarStyle attribute so bars inflated from XML keep the standard
        // seek bar look.
        this(context,attrs, R.attr.seekBarStyle);
        //从布局文件中创建执行的,默认的样式...
    }

    public TextSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);  //居中
        int defTextSize = dpToPx(context,14);    //绘制文本,一下文本的大小
        paint.setTextSize(defTextSize);
        paint.setAntiAlias(true); //抗锯齿
        paint.setColor(Color.parseColor("#545454"));
    }

    public static int dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The cast truncates toward zero, so 14 dp at density 2.75 gives 38.5, stored as 38.
        int px = (int) (dp * metrics.density); //转换

        return px;
    }

    @Override
    public void onDraw(Canvas canvas) {
        //绘制的时候
        super.onDraw(canvas);

        //计算让文字垂直居中的基线
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float top = metrics.top;
        float bottom = metrics.bottom;

        // top is negative and bottom positive, so subtracting their average from mid-height
        // centres the glyph box; for height 40, top -15 and bottom 4 this gives 20 + 7.5 - 2 =
        // 25.5, truncated to 25.
        int fontBaseline = (int) (getHeight() / 2 - top / 2 - bottom / 2);

        String hint = getContext().getString(R.string.Swipe_right);
        canvas.drawText(hint, getWidth() / 2, fontBaseline, paint);
    }
}
