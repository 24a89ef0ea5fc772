/*
 * Binds PixelJielongActivity's toolbar controls, tool buttons, their LinearLayout rows, three
 * image views, the stroke counter and the timer text from one source view. unbind nulls every one
 * of those fields, then nulls target. A second unbind throws because target is already null.
 */
package com.symera.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;

public class PixelJielongActivity_ViewBinding implements Unbinder {
    public PixelJielongActivity target;

    /**
     * Each lookup throws if the layout lacks the id or holds another view type, so the layout must
     * define all twenty ids below.
     */
    public PixelJielongActivity_ViewBinding(PixelJielongActivity target, View source) {
        this.target = target;

        target.pixelBack = Utils.findRequiredViewAsType(source, R.id.pixel_back, "field 'pixelBack'", LinearLayout.class);
        target.pixelUndo = Utils.findRequiredViewAsType(source, R.id.pixel_undo, "field 'pixelUndo'", ImageView.class);
        target.pixelRedo = Utils.findRequiredViewAsType(source, R.id.pixel_redo, "field 'pixelRedo'", ImageView.class);
        target.pixelToolbox = Utils.findRequiredViewAsType(source, R.id.pixel_toolbox, "field 'pixelToolbox'", ImageView.class);

        target.pixelHuabi = Utils.findRequiredViewAsType(source, R.id.pixel_huabi, "field 'pixelHuabi'", ImageView.class);
        target.pixelXiangpi = Utils.findRequiredViewAsType(source, R.id.pixel_xiangpi, "field 'pixelXiangpi'", ImageView.class);

        target.pixelQuse = Utils.findRequiredViewAsType(source, R.id.pixel_quse, "field 'pixelQuse'", ImageView.class);
        // pixelColor is bound as an ImageButton while the neighbouring tool views are ImageView,
        // so the field's declared type must stay compatible.
        target.pixelColor = Utils.findRequiredViewAsType(source, R.id.pixel_color, "field 'pixelColor'", ImageButton.class);
        target.pixelYincang = Utils.findRequiredViewAsType(source, R.id.pixel_yincang, "field 'pixelYincang'", ImageView.class);

        // Each tool also has a LinearLayout row bound separately from its icon, for pixelHuabi,
        // pixelXiangpi, pixelQuse, pixelColor and pixelYincang.
        target.pixelHuabiLl = Utils.findRequiredViewAsType(source, R.id.pixel_huabi_ll, "field 'pixelHuabiLl'", LinearLayout.class);
        target.pixelXiangpiLl = Utils.findRequiredViewAsType(source, R.id.pixel_xiangpi_ll, "field 'pixelXiangpiLl'", LinearLayout.class);

        target.pixelQuseLl = Utils.findRequiredViewAsType(source, R.id.pixel_quse_ll, "field 'pixelQuseLl'", LinearLayout.class);
        target.pixelColorLl = Utils.findRequiredViewAsType(source, R.id.pixel_color_ll, "field 'pixelColorLl'", LinearLayout.class);
        target.pixelYincangLl = Utils.findRequiredViewAsType(source, R.id.pixel_yincang_ll, "field 'pixelYincangLl'", LinearLayout.class);

        target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", ImageView.class);
        // The field name imageViewOri and the id imageviewOri differ only in capitalisation. The
        // id is what the lookup uses.
        target.imageViewOri = Utils.findRequiredViewAsType(source, R.id.imageviewOri, "field 'imageViewOri'", ImageView.class);
        target.imageview2 = Utils.findRequiredViewAsType(source, R.id.imageview2, "field 'imageview2'", ImageView.class);

        target.pixelStrokeCount = Utils.findRequiredViewAsType(source, R.id.pixel_stroke_count, "field 'pixelStrokeCount'", TextView.class);
        target.imageViewEye = Utils.findRequiredViewAsType(source, R.id.imageViewEye, "field 'imageViewEye'", ImageView.class);

        target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
        // originTxt comes from R.id.originpic, whose name does not match the field, so a rename
        // must change this line.
        target.originTxt = Utils.findRequiredViewAsType(source, R.id.originpic, "field 'originTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        // Reading target into a local first lets the code null this.target before clearing the
        // fields.
        PixelJielongActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // This list must mirror the constructor. A field bound there but not cleared here stays
        // referenced after unbind.
        target.pixelBack = null;
        target.pixelUndo = null;
        target.pixelRedo = null;
        target.pixelToolbox = null;

        target.pixelHuabi = null;
        target.pixelXiangpi = null;

        target.pixelQuse = null;
        target.pixelColor = null;
        target.pixelYincang = null;

        target.pixelHuabiLl = null;
        target.pixelXiangpiLl = null;

        target.pixelQuseLl = null;
        target.pixelColorLl = null;
        target.pixelYincangLl = null;

        target.imageview = null;
        target.imageViewOri = null;
        target.imageview2 = null;

        target.pixelStrokeCount = null;
        target.imageViewEye = null;

        target.timeTv = null;
        target.originTxt = null;
    }
}
