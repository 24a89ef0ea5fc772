/*
 * ButterKnife binding for SketchPaintActivity: the constructor finds each view by id in the source
 * view, checks it against the declared widget type, and stores it in the matching activity field.
 * unbind sets each of those fields back to null. Lookups are required, so a missing id or a view
 * of another type makes construction throw. A second unbind throws IllegalStateException because
 * target is cleared on the first.
 */
package com.symera.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;
import com.symera.view.StrokeTextView;
import com.symera.view.ThumbView;

public class SketchPaintActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it is set to null by unbind, which is how a repeated
   * unbind is detected.
   */
  public SketchPaintActivity target;

  /**
   * Field names do not always match ids: imageview and imageviewTemp come from imageview1 and
   * imageviewTemp1, paletteButton from palette, penBtn from pen, eraserBtn from eraser,
   * jindutiaoBtn from jindutiao, and thumbBtn and thumbView from thumb and thumbview. Renaming an
   * id in the layout means changing the matching R.id reference here.
   */
  public SketchPaintActivity_ViewBinding(SketchPaintActivity target, View source) {
    this.target = target;

    target.imgBackGround = Utils.findRequiredViewAsType(source, R.id.imgBackGround, "field 'imgBackGround'", ImageView.class);
    target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview1, "field 'imageview'", ImageView.class);
    target.imageviewTemp = Utils.findRequiredViewAsType(source, R.id.imageviewTemp1, "field 'imageviewTemp'", ImageView.class);
    target.imageview0 = Utils.findRequiredViewAsType(source, R.id.imageview0, "field 'imageview0'", ImageView.class);
    target.imageviewTemp0 = Utils.findRequiredViewAsType(source, R.id.imageviewTemp0, "field 'imageviewTemp0'", ImageView.class);
    // imageviewBoth0 and imageviewBoth1 are bound as FrameLayout, not ImageView, so the layout
    // must declare FrameLayout or a subclass for those ids.
    target.imageviewBoth0 = Utils.findRequiredViewAsType(source, R.id.imageviewBoth0, "field 'imageviewBoth0'", FrameLayout.class);
    target.imageviewBoth1 = Utils.findRequiredViewAsType(source, R.id.imageviewBoth1, "field 'imageviewBoth1'", FrameLayout.class);
    target.imageview3 = Utils.findRequiredViewAsType(source, R.id.imageview3, "field 'imageview3'", ImageView.class);
    target.imageviewCircle = Utils.findRequiredViewAsType(source, R.id.imageviewCircle, "field 'imageviewCircle'", ImageView.class);
    target.paletteButton = Utils.findRequiredViewAsType(source, R.id.palette, "field 'paletteButton'", ImageButton.class);
    target.penBtn = Utils.findRequiredViewAsType(source, R.id.pen, "field 'penBtn'", ImageButton.class);
    target.penChoose = Utils.findRequiredViewAsType(source, R.id.penChoose, "field 'penChoose'", ImageButton.class);
    target.eraserChoose = Utils.findRequiredViewAsType(source, R.id.eraserChoose, "field 'eraserChoose'", ImageButton.class);
    target.eraserBtn = Utils.findRequiredViewAsType(source, R.id.eraser, "field 'eraserBtn'", ImageButton.class);
    // undo, redo, next and back are bound as ImageView while the other buttons are ImageButton, so
    // those four layout views need only be ImageViews.
    target.undoButton = Utils.findRequiredViewAsType(source, R.id.undo, "field 'undoButton'", ImageView.class);
    target.redoButton = Utils.findRequiredViewAsType(source, R.id.redo, "field 'redoButton'", ImageView.class);
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.next, "field 'nextButton'", ImageView.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.back, "field 'backButton'", ImageView.class);
    target.seekbarImg = Utils.findRequiredViewAsType(source, R.id.seekbar_img, "field 'seekbarImg'", ImageView.class);
    // seekbarTv must be the app's StrokeTextView and thumbView its ThumbView; a plain TextView or
    // View with those ids would fail the type check.
    target.seekbarTv = Utils.findRequiredViewAsType(source, R.id.seekbar_tv, "field 'seekbarTv'", StrokeTextView.class);
    target.seekbarMesRl = Utils.findRequiredViewAsType(source, R.id.seekbar_mes_rl, "field 'seekbarMesRl'", RelativeLayout.class);
    target.quseGuide = Utils.findRequiredViewAsType(source, R.id.quse_guide, "field 'quseGuide'", RelativeLayout.class);
    target.quseColor = Utils.findRequiredViewAsType(source, R.id.quse_color, "field 'quseColor'", ImageView.class);
    target.jindutiaoBtn = Utils.findRequiredViewAsType(source, R.id.jindutiao, "field 'jindutiaoBtn'", ImageButton.class);
    target.progressTxt = Utils.findRequiredViewAsType(source, R.id.progressTxt, "field 'progressTxt'", TextView.class);
    // achor is bound as a plain View with no cast, so a view of any type with that id is accepted.
    target.achor = Utils.findRequiredView(source, R.id.achor, "field 'achor'");
    target.thumbBtn = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumbBtn'", ImageButton.class);
    target.thumbView = Utils.findRequiredViewAsType(source, R.id.thumbview, "field 'thumbView'", ThumbView.class);
  }

  /**
   * Nulls every field bound above, so the activity no longer holds these views; code touching them
   * afterwards gets null.
   */
  @Override
  public void unbind() {
    SketchPaintActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
