/*
 * Attaches eighteen views of a layout to PixelActivity's public fields and clears them on unbind;
 * no click listeners are set here. Each lookup goes through ButterKnife's Utils, which finds the
 * view by id and casts it to the field's type. It throws IllegalStateException with the quoted
 * field name if the id is absent or the type differs.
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

public class PixelActivity_ViewBinding implements Unbinder {
    public PixelActivity target;

    public PixelActivity_ViewBinding(PixelActivity target, View source) {
        this.target = target;

        // Lookups run in the order written and stop at the first failure, which leaves every field
        // after it unset.
        target.pixelBack = Utils.findRequiredViewAsType(source, R.id.pixel_back, "field 'pixelBack'", LinearLayout.class);
        target.pixelUndo = Utils.findRequiredViewAsType(source, R.id.pixel_undo, "field 'pixelUndo'", ImageView.class);
        target.pixelRedo = Utils.findRequiredViewAsType(source, R.id.pixel_redo, "field 'pixelRedo'", ImageView.class);
        target.pixelToolbox = Utils.findRequiredViewAsType(source, R.id.pixel_toolbox, "field 'pixelToolbox'", ImageView.class);
        target.pixelHuabi = Utils.findRequiredViewAsType(source, R.id.pixel_huabi, "field 'pixelHuabi'", ImageView.class);
        target.pixelXiangpi = Utils.findRequiredViewAsType(source, R.id.pixel_xiangpi, "field 'pixelXiangpi'", ImageView.class);
        target.pixelQuse = Utils.findRequiredViewAsType(source, R.id.pixel_quse, "field 'pixelQuse'", ImageView.class);
        // pixelColor is the only ImageButton here, so the layout must declare that id as an
        // ImageButton or a subclass, or the cast fails.
        target.pixelColor = Utils.findRequiredViewAsType(source, R.id.pixel_color, "field 'pixelColor'", ImageButton.class);
        target.pixelYincang = Utils.findRequiredViewAsType(source, R.id.pixel_yincang, "field 'pixelYincang'", ImageView.class);
        target.pixelHuabiLl = Utils.findRequiredViewAsType(source, R.id.pixel_huabi_ll, "field 'pixelHuabiLl'", LinearLayout.class);
        target.pixelXiangpiLl = Utils.findRequiredViewAsType(source, R.id.pixel_xiangpi_ll, "field 'pixelXiangpiLl'", LinearLayout.class);
        target.pixelQuseLl = Utils.findRequiredViewAsType(source, R.id.pixel_quse_ll, "field 'pixelQuseLl'", LinearLayout.class);
        target.pixelColorLl = Utils.findRequiredViewAsType(source, R.id.pixel_color_ll, "field 'pixelColorLl'", LinearLayout.class);
        target.pixelYincangLl = Utils.findRequiredViewAsType(source, R.id.pixel_yincang_ll, "field 'pixelYincangLl'", LinearLayout.class);
        target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", ImageView.class);
        target.imageview2 = Utils.findRequiredViewAsType(source, R.id.imageview2, "field 'imageview2'", ImageView.class);
        target.pixelStrokeCount = Utils.findRequiredViewAsType(source, R.id.pixel_stroke_count, "field 'pixelStrokeCount'", TextView.class);
        target.imageViewEye = Utils.findRequiredViewAsType(source, R.id.imageViewEye, "field 'imageViewEye'", ImageView.class);
    }

    @Override
    public void unbind() {
        PixelActivity target = this.target;
        // The first unbind sets target to null, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting every field to null releases the views along with the layout; from here on these
        // fields of the activity read as null.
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
        target.imageview2 = null;
        target.pixelStrokeCount = null;
        target.imageViewEye = null;
    }
}
