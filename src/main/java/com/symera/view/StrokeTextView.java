/*
 * Draws outlined text by keeping a second, unattached text view built from the same attributes,
 * styled with a 4-pixel black stroke, and drawing it beneath this view's own fill text. Measuring
 * copies this view's text into the outline view. Measure, layout and layout params are mirrored so
 * both texts render in the same bounds.
 */
package com.symera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.symera.R;

public class StrokeTextView extends AppCompatTextView {
    public AppCompatTextView strokeView = null;
    public StrokeTextView(Context context, AttributeSet atts) {
        super(context, atts);
        // Built from the same attrs so its text size, font and padding match the fill text.
        strokeView = new AppCompatTextView(context, atts);
        applyStroke();
    }
    //设置描边视图
    public void applyStroke() {
        TextPaint tp = strokeView.getPaint();   //取出画笔
        tp.setStrokeWidth(4);           //设置宽度
        tp.setStyle(Paint.Style.STROKE);
        strokeView.setTextColor(getResources().getColor(R.color.black)); //设置颜色
        strokeView.setGravity(getGravity());
    }

    @Override
    public void onDraw(Canvas canvas) {      //绘制
        // The outline is drawn first so the normal fill text lands on top of it.
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {   //测量
            CharSequence s1 = strokeView.getText();
            CharSequence s2 = getText();
            // Text is synced only here, so a setText on this view reaches the outline at the next
            // measure pass.
            if(s1 == null || !s1.equals(s2)) {
                strokeView.setText(getText());
                postInvalidate();
            }
            super.onMeasure(widthSpec, heightSpec);
            strokeView.measure(widthSpec, heightSpec);

    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }
}
