package com.symera.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.symera.R;
import com.symera.view.StrokeTextView;
import com.symera.view.ThumbView;

import d.c.c_2;

/**
 * Binds 28 views of SketchPaintActivity. Several field names differ from their ids (imageview from
 * imageview1, imageviewTemp from imageviewTemp1, paletteButton from palette, penBtn from pen,
 * eraserBtn from eraser, jindutiaoBtn from jindutiao, thumbView from thumbview). Renaming a layout
 * id therefore means editing the matching line here.
 */
public class SketchPaintActivity_ViewBinding implements Unbinder {
  public SketchPaintActivity target;

  public SketchPaintActivity_ViewBinding(SketchPaintActivity target, View source) {
    this.target = target;

    target.imgBackGround = c_2.c(source, R.id.imgBackGround, "field 'imgBackGround'", ImageView.class);
    target.imageview = c_2.c(source, R.id.imageview1, "field 'imageview'", ImageView.class);
    target.imageviewTemp = c_2.c(source, R.id.imageviewTemp1, "field 'imageviewTemp'", ImageView.class);
    target.imageview0 = c_2.c(source, R.id.imageview0, "field 'imageview0'", ImageView.class);
    target.imageviewTemp0 = c_2.c(source, R.id.imageviewTemp0, "field 'imageviewTemp0'", ImageView.class);
    target.imageviewBoth0 = c_2.c(source, R.id.imageviewBoth0, "field 'imageviewBoth0'", FrameLayout.class);
    target.imageviewBoth1 = c_2.c(source, R.id.imageviewBoth1, "field 'imageviewBoth1'", FrameLayout.class);
    target.imageview3 = c_2.c(source, R.id.imageview3, "field 'imageview3'", ImageView.class);
    target.imageviewCircle = c_2.c(source, R.id.imageviewCircle, "field 'imageviewCircle'", ImageView.class);
    target.paletteButton = c_2.c(source, R.id.palette, "field 'paletteButton'", ImageButton.class);
    target.penBtn = c_2.c(source, R.id.pen, "field 'penBtn'", ImageButton.class);
    target.penChoose = c_2.c(source, R.id.penChoose, "field 'penChoose'", ImageButton.class);
    target.eraserChoose = c_2.c(source, R.id.eraserChoose, "field 'eraserChoose'", ImageButton.class);
    target.eraserBtn = c_2.c(source, R.id.eraser, "field 'eraserBtn'", ImageButton.class);
    target.undoButton = c_2.c(source, R.id.undo, "field 'undoButton'", ImageView.class);
    target.redoButton = c_2.c(source, R.id.redo, "field 'redoButton'", ImageView.class);
    target.nextButton = c_2.c(source, R.id.next, "field 'nextButton'", ImageView.class);
    target.backButton = c_2.c(source, R.id.back, "field 'backButton'", ImageView.class);
    target.seekbarImg = c_2.c(source, R.id.seekbar_img, "field 'seekbarImg'", ImageView.class);
    target.seekbarTv = c_2.c(source, R.id.seekbar_tv, "field 'seekbarTv'", StrokeTextView.class);
    target.seekbarMesRl = c_2.c(source, R.id.seekbar_mes_rl, "field 'seekbarMesRl'", RelativeLayout.class);
    target.quseGuide = c_2.c(source, R.id.quse_guide, "field 'quseGuide'", RelativeLayout.class);
    target.quseColor = c_2.c(source, R.id.quse_color, "field 'quseColor'", ImageView.class);
    target.jindutiaoBtn = c_2.c(source, R.id.jindutiao, "field 'jindutiaoBtn'", ImageButton.class);
    target.progressTxt = c_2.c(source, R.id.progressTxt, "field 'progressTxt'", TextView.class);
    // achor is the only field bound without a view class argument, so the field takes whatever
    // view the id resolves to.
    target.achor = c_2.b(source, R.id.achor, "field 'achor'");
    target.thumbBtn = c_2.c(source, R.id.thumb, "field 'thumbBtn'", ImageButton.class);
    target.thumbView = c_2.c(source, R.id.thumbview, "field 'thumbView'", ThumbView.class);
  }

  @Override
  public void unbind() {
    SketchPaintActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws rather than running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here. A field added above must be added
    // here too, or it keeps its view after unbinding.
    target.imgBackGround = null;
    target.imageview = null;
    target.imageviewTemp = null;
    target.imageview0 = null;
    target.imageviewTemp0 = null;
    target.imageviewBoth0 = null;
    target.imageviewBoth1 = null;
    target.imageview3 = null;
    target.imageviewCircle = null;
    target.paletteButton = null;
    target.penBtn = null;
    target.penChoose = null;
    target.eraserChoose = null;
    target.eraserBtn = null;
    target.undoButton = null;
    target.redoButton = null;
    target.nextButton = null;
    target.backButton = null;
    target.seekbarImg = null;
    target.seekbarTv = null;
    target.seekbarMesRl = null;
    target.quseGuide = null;
    target.quseColor = null;
    target.jindutiaoBtn = null;
    target.progressTxt = null;
    target.achor = null;
    target.thumbBtn = null;
    target.thumbView = null;
  }
}
