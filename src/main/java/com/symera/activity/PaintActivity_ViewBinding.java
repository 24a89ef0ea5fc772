/*
 * Looks up the views of PaintActivity's layout by id and stores each in a field of the activity,
 * checking that each one exists and has the expected type. unbind clears the same fields
 * afterwards. No click listeners are set here, so unlike the NewUser binding, unbind only has to
 * null fields. All lookups run in the constructor in the order written, so PaintActivity can rely
 * on these fields only after the binding is built and until unbind runs.
 */
package com.symera.activity;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import com.symera.R;
import com.symera.view.LayerView;
import com.symera.view.StrokeTextView;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;

import butterknife.internal.Utils;

public class PaintActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until unbind, which sets it to null and uses that null to
   * detect a second call.
   */
  public PaintActivity target;

  /**
   * Each findRequiredViewAsType call throws IllegalStateException when the id is absent from
   * source or the view cannot be cast to the given class. A layout change that drops or retypes
   * one of these views therefore fails here, at bind time. Because the assignments run in order, a
   * failure leaves earlier fields set and later ones untouched.
   */
  public PaintActivity_ViewBinding(PaintActivity target, View source) {
    this.target = target;

    // The quoted text is used only in the error message, so it should keep naming the field being
    // set when either one is renamed.
    target.imgTrans = Utils.findRequiredViewAsType(source, R.id.imgTrans, "field 'imgTrans'", ImageView.class);
    target.imgTransMask = Utils.findRequiredViewAsType(source, R.id.imgTransMask, "field 'imgTransMask'", ImageView.class);
    // Field names do not always follow the ids: imageviewTouch fills imgTouch, palette fills
    // paletteButton, pen fills penBtn and sum fills sumTxt. Search by id, not by field name, when
    // changing the layout.
    target.imgTouch = Utils.findRequiredViewAsType(source, R.id.imageviewTouch, "field 'imgTouch'", ImageView.class);
    target.imageviewSample = Utils.findRequiredViewAsType(source, R.id.imageviewSample, "field 'imageviewSample'", ImageView.class);
    target.rotateTv = Utils.findRequiredViewAsType(source, R.id.rotate_tv, "field 'rotateTv'", TextView.class);
    // These tool controls must be ImageButtons; a plain ImageView under one of these ids fails the
    // cast.
    target.paletteButton = Utils.findRequiredViewAsType(source, R.id.palette, "field 'paletteButton'", ImageButton.class);
    target.paletteButton2 = Utils.findRequiredViewAsType(source, R.id.palette2, "field 'paletteButton2'", ImageButton.class);
    target.penBtn = Utils.findRequiredViewAsType(source, R.id.pen, "field 'penBtn'", ImageButton.class);
    target.penChoose = Utils.findRequiredViewAsType(source, R.id.penChoose, "field 'penChoose'", ImageButton.class);
    target.eraserChoose = Utils.findRequiredViewAsType(source, R.id.eraserChoose, "field 'eraserChoose'", ImageButton.class);
    target.eraserBtn = Utils.findRequiredViewAsType(source, R.id.eraser, "field 'eraserBtn'", ImageButton.class);
    // Undo and redo are typed as ImageView, which also accepts an ImageButton in the layout, since
    // ImageButton extends ImageView. The reverse does not hold for the tool buttons above.
    target.undoButton = Utils.findRequiredViewAsType(source, R.id.undo, "field 'undoButton'", ImageView.class);
    target.redoButton = Utils.findRequiredViewAsType(source, R.id.redo, "field 'redoButton'", ImageView.class);
    target.sumTxt = Utils.findRequiredViewAsType(source, R.id.sum, "field 'sumTxt'", TextView.class);
    // geometryArray and the frames that follow must be FrameLayouts; a different container, such
    // as a LinearLayout, under these ids fails the cast.
    target.geometryChoose = Utils.findRequiredViewAsType(source, R.id.geometryChoose, "field 'geometryChoose'", ImageButton.class);
    target.geometryArray = Utils.findRequiredViewAsType(source, R.id.geometryArray, "field 'geometryArray'", FrameLayout.class);
    target.lassoFrame = Utils.findRequiredViewAsType(source, R.id.lassoFrame, "field 'lassoFrame'", FrameLayout.class);
    target.lineFrame = Utils.findRequiredViewAsType(source, R.id.lineFrame, "field 'lineFrame'", FrameLayout.class);
    target.rectFrame = Utils.findRequiredViewAsType(source, R.id.rectFrame, "field 'rectFrame'", FrameLayout.class);
    target.circleFrame = Utils.findRequiredViewAsType(source, R.id.circleFrame, "field 'circleFrame'", FrameLayout.class);
    target.blurFrame = Utils.findRequiredViewAsType(source, R.id.blurFrame, "field 'blurFrame'", FrameLayout.class);
    target.fillFrame = Utils.findRequiredViewAsType(source, R.id.fillFrame, "field 'fillFrame'", FrameLayout.class);
    target.textFrame = Utils.findRequiredViewAsType(source, R.id.textFrame, "field 'textFrame'", FrameLayout.class);
    target.maodianFrame = Utils.findRequiredViewAsType(source, R.id.maodianFrame, "field 'maodianFrame'", FrameLayout.class);
    target.xuanquFrame = Utils.findRequiredViewAsType(source, R.id.xuanquFrame, "field 'xuanquFrame'", FrameLayout.class);
    // The bottom bars are LinearLayouts, while imgFrameLayout and bottomcenter are FrameLayouts.
    // Swapping a container type in the layout needs the matching class here and a field type in
    // PaintActivity that can hold it.
    target.bottomleftLayout = Utils.findRequiredViewAsType(source, R.id.bottomleft, "field 'bottomleftLayout'", LinearLayout.class);
    target.bottomrightLayout = Utils.findRequiredViewAsType(source, R.id.bottomright, "field 'bottomrightLayout'", LinearLayout.class);
    target.bottomrightLayout2 = Utils.findRequiredViewAsType(source, R.id.bottomright2, "field 'bottomrightLayout2'", LinearLayout.class);
    target.imgFrameLayout = Utils.findRequiredViewAsType(source, R.id.imgFrameLayout, "field 'imgFrameLayout'", FrameLayout.class);
    target.moreButton = Utils.findRequiredViewAsType(source, R.id.more, "field 'moreButton'", ImageView.class);
    target.bottomleftLayout2 = Utils.findRequiredViewAsType(source, R.id.bottomleft2, "field 'bottomleftLayout2'", LinearLayout.class);
    target.bottomleftLayout3 = Utils.findRequiredViewAsType(source, R.id.bottomleft3, "field 'bottomleftLayout3'", LinearLayout.class);
    target.bottomleftLayout4 = Utils.findRequiredViewAsType(source, R.id.bottomleft4, "field 'bottomleftLayout4'", LinearLayout.class);
    target.bottomleftLayout5 = Utils.findRequiredViewAsType(source, R.id.bottomleft5, "field 'bottomleftLayout5'", LinearLayout.class);
    target.undoButton2 = Utils.findRequiredViewAsType(source, R.id.undo2, "field 'undoButton2'", ImageView.class);
    target.redoButton2 = Utils.findRequiredViewAsType(source, R.id.redo2, "field 'redoButton2'", ImageView.class);
    target.resetButton = Utils.findRequiredViewAsType(source, R.id.reset, "field 'resetButton'", ImageView.class);
    target.setButton = Utils.findRequiredViewAsType(source, R.id.set, "field 'setButton'", ImageView.class);
    target.bottomcenter = Utils.findRequiredViewAsType(source, R.id.bottomcenter, "field 'bottomcenter'", FrameLayout.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.back, "field 'backButton'", ImageView.class);
    target.filterAdjust = Utils.findRequiredViewAsType(source, R.id.filterAdjust, "field 'filterAdjust'", LinearLayout.class);
    target.filterAdjust1 = Utils.findRequiredViewAsType(source, R.id.filterAdjust1, "field 'filterAdjust1'", LinearLayout.class);
    target.filterAdjust2 = Utils.findRequiredViewAsType(source, R.id.filterAdjust2, "field 'filterAdjust2'", LinearLayout.class);
    target.filterAdjust3 = Utils.findRequiredViewAsType(source, R.id.filterAdjust3, "field 'filterAdjust3'", LinearLayout.class);
    target.filterTitle1 = Utils.findRequiredViewAsType(source, R.id.filter_title1, "field 'filterTitle1'", TextView.class);
    // filterBar1 to filterBar3 are plain SeekBars, while sizebar and nongdubar below need the
    // VerticalSeekBar type from the verticalseekbar library.
    target.filterBar1 = Utils.findRequiredViewAsType(source, R.id.filterbar1, "field 'filterBar1'", SeekBar.class);
    target.filterTitle2 = Utils.findRequiredViewAsType(source, R.id.filter_title2, "field 'filterTitle2'", TextView.class);
    target.filterBar2 = Utils.findRequiredViewAsType(source, R.id.filterbar2, "field 'filterBar2'", SeekBar.class);
    target.filterTitle3 = Utils.findRequiredViewAsType(source, R.id.filter_title3, "field 'filterTitle3'", TextView.class);
    target.filterBar3 = Utils.findRequiredViewAsType(source, R.id.filterbar3, "field 'filterBar3'", SeekBar.class);
    target.filterAdjust0 = Utils.findRequiredViewAsType(source, R.id.filterAdjust0, "field 'filterAdjust0'", LinearLayout.class);
    target.filterName = Utils.findRequiredViewAsType(source, R.id.filter_name, "field 'filterName'", TextView.class);
    // Each vertical bar has a VerticalSeekBarWrapper under its own _progress_bg id; both lookups
    // are required, so both views must exist.
    target.sizebar = Utils.findRequiredViewAsType(source, R.id.sizebar, "field 'sizebar'", VerticalSeekBar.class);
    target.sizebarProgressBg = Utils.findRequiredViewAsType(source, R.id.sizebar_progress_bg, "field 'sizebarProgressBg'", VerticalSeekBarWrapper.class);
    target.seekbarImg = Utils.findRequiredViewAsType(source, R.id.seekbar_img, "field 'seekbarImg'", ImageView.class);
    // seekbarTv must be the app's StrokeTextView, so a plain TextView under seekbar_tv fails the
    // cast.
    target.seekbarTv = Utils.findRequiredViewAsType(source, R.id.seekbar_tv, "field 'seekbarTv'", StrokeTextView.class);
    target.seekbarMesRl = Utils.findRequiredViewAsType(source, R.id.seekbar_mes_rl, "field 'seekbarMesRl'", RelativeLayout.class);
    target.nongdubar = Utils.findRequiredViewAsType(source, R.id.nongdubar, "field 'nongdubar'", VerticalSeekBar.class);
    target.nongdubarProgressBg = Utils.findRequiredViewAsType(source, R.id.nongdubar_progress_bg, "field 'nongdubarProgressBg'", VerticalSeekBarWrapper.class);
    target.quseGuide = Utils.findRequiredViewAsType(source, R.id.quse_guide, "field 'quseGuide'", RelativeLayout.class);
    target.quseColor = Utils.findRequiredViewAsType(source, R.id.quse_color, "field 'quseColor'", ImageView.class);
    // layerView needs the app's LayerView class. The two xuanqu spinners are stored as moveSpinner
    // and layerSpinner, again under names that differ from their ids.
    target.layerView = Utils.findRequiredViewAsType(source, R.id.layerView, "field 'layerView'", LayerView.class);
    target.moveSpinner = Utils.findRequiredViewAsType(source, R.id.xuanqu_move_spinner, "field 'moveSpinner'", Spinner.class);
    target.layerSpinner = Utils.findRequiredViewAsType(source, R.id.xuanqu_layer_spinner, "field 'layerSpinner'", Spinner.class);
    target.xuanquMoveText = Utils.findRequiredViewAsType(source, R.id.xuanqu_move_txt, "field 'xuanquMoveText'", TextView.class);
    target.xuanquLayerText = Utils.findRequiredViewAsType(source, R.id.xuanqu_layer_txt, "field 'xuanquLayerText'", TextView.class);
    // The GL surface is bound last, so if any earlier lookup throws, it stays unset.
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", GLSurfaceView.class);
  }

  /**
   * Releases every reference the constructor set, so the activity no longer points at its views;
   * PaintActivity code that runs afterwards sees null in these fields.
   */
  @Override
  public void unbind() {
    PaintActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The local copy keeps the activity reachable for the nulling below, even though the field is
    // already cleared.
    this.target = null;

    target.imgTrans = null;
    target.imgTransMask = null;
    target.imgTouch = null;
    target.imageviewSample = null;
    target.rotateTv = null;
    target.paletteButton = null;
    target.paletteButton2 = null;
    target.penBtn = null;
    target.penChoose = null;
    target.eraserChoose = null;
    target.eraserBtn = null;
    target.undoButton = null;
    target.redoButton = null;
    target.sumTxt = null;
    target.geometryChoose = null;
    target.geometryArray = null;
    target.lassoFrame = null;
    target.lineFrame = null;
    target.rectFrame = null;
    target.circleFrame = null;
    target.blurFrame = null;
    target.fillFrame = null;
    target.textFrame = null;
    target.maodianFrame = null;
    target.xuanquFrame = null;
    target.bottomleftLayout = null;
    target.bottomrightLayout = null;
    target.bottomrightLayout2 = null;
    target.imgFrameLayout = null;
    target.moreButton = null;
    target.bottomleftLayout2 = null;
    target.bottomleftLayout3 = null;
    target.bottomleftLayout4 = null;
    target.bottomleftLayout5 = null;
    target.undoButton2 = null;
    target.redoButton2 = null;
    target.resetButton = null;
    target.setButton = null;
    target.bottomcenter = null;
    target.backButton = null;
    target.filterAdjust = null;
    target.filterAdjust1 = null;
    target.filterAdjust2 = null;
    target.filterAdjust3 = null;
    target.filterTitle1 = null;
    target.filterBar1 = null;
    target.filterTitle2 = null;
    target.filterBar2 = null;
    target.filterTitle3 = null;
    target.filterBar3 = null;
    target.filterAdjust0 = null;
    target.filterName = null;
    target.sizebar = null;
    target.sizebarProgressBg = null;
    target.seekbarImg = null;
    target.seekbarTv = null;
    target.seekbarMesRl = null;
    target.nongdubar = null;
    target.nongdubarProgressBg = null;
    target.quseGuide = null;
    target.quseColor = null;
    target.layerView = null;
    target.moveSpinner = null;
    target.layerSpinner = null;
    target.xuanquMoveText = null;
    target.xuanquLayerText = null;
    // This list must match the constructor's; a view added there but not here stays referenced
    // after unbind.
    target.surfaceView = null;
  }
}
