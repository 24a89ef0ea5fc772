/*
 * Connects SketchTuseActivity to its layout by finding nineteen views by id inside source and
 * storing each in a public field of the activity. unbind reverses this by nulling every field and
 * releasing the activity, and it throws if called a second time. Each lookup fails when the id is
 * absent or the view has a different type, so the layout must contain every id listed here with a
 * matching class.
 */
package com.symera.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;
import com.symera.view.NewThumbView;

public class SketchTuseActivity_ViewBinding implements Unbinder {
    public SketchTuseActivity target;

    public SketchTuseActivity_ViewBinding(SketchTuseActivity target, View source) {
        this.target = target;

        target.imageviewSample = Utils.findRequiredViewAsType(source, R.id.imageviewSample, "field 'imageviewSample'", ImageView.class);
        target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", ImageView.class);
        target.imageview2 = Utils.findRequiredViewAsType(source, R.id.imageview2, "field 'imageview2'", ImageView.class);
        target.imgTrans = Utils.findRequiredViewAsType(source, R.id.imgTrans, "field 'imgTrans'", ImageView.class);
        target.imgTransMask = Utils.findRequiredViewAsType(source, R.id.imgTransMask, "field 'imgTransMask'", ImageView.class);
        // Several fields differ from their ids: palette feeds paletteButton, pen feeds penBtn,
        // eraser feeds eraserBtn, and undo, redo, next and back feed the matching Button-suffixed
        // fields. Renaming either side must keep each pair in step.
        target.paletteButton = Utils.findRequiredViewAsType(source, R.id.palette, "field 'paletteButton'", ImageButton.class);
        target.penBtn = Utils.findRequiredViewAsType(source, R.id.pen, "field 'penBtn'", ImageButton.class);
        target.penChoose = Utils.findRequiredViewAsType(source, R.id.penChoose, "field 'penChoose'", ImageButton.class);
        target.eraserChoose = Utils.findRequiredViewAsType(source, R.id.eraserChoose, "field 'eraserChoose'", ImageButton.class);
        target.eraserBtn = Utils.findRequiredViewAsType(source, R.id.eraser, "field 'eraserBtn'", ImageButton.class);
        // undo, redo, next and back are looked up as ImageView, not ImageButton, so those activity
        // fields must accept that type.
        target.undoButton = Utils.findRequiredViewAsType(source, R.id.undo, "field 'undoButton'", ImageView.class);
        target.redoButton = Utils.findRequiredViewAsType(source, R.id.redo, "field 'redoButton'", ImageView.class);
        target.nextButton = Utils.findRequiredViewAsType(source, R.id.next, "field 'nextButton'", ImageView.class);
        target.backButton = Utils.findRequiredViewAsType(source, R.id.back, "field 'backButton'", ImageView.class);
        target.star = Utils.findRequiredViewAsType(source, R.id.star, "field 'star'", ImageButton.class);
        target.jindutiaoBtn = Utils.findRequiredViewAsType(source, R.id.jindutiao, "field 'jindutiaoBtn'", ImageButton.class);
        // achor is taken as a plain View with no type check, unlike the other lookups.
        target.achor = Utils.findRequiredView(source, R.id.achor, "field 'achor'");
        target.progressTxt = Utils.findRequiredViewAsType(source, R.id.progressTxt, "field 'progressTxt'", TextView.class);
        // thumbview is cast to the app's NewThumbView, so the layout must use that class for this
        // id.
        target.thumbView = Utils.findRequiredViewAsType(source, R.id.thumbview, "field 'thumbView'", NewThumbView.class);
    }

    @Override
    public void unbind() {
        SketchTuseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields means a repeated unbind hits the null check above and
        // throws.
        this.target = null;

        target.imageviewSample = null;
        target.imageview = null;
        target.imageview2 = null;
        target.imgTrans = null;
        target.imgTransMask = null;
        target.paletteButton = null;
        target.penBtn = null;
        target.penChoose = null;
        target.eraserChoose = null;
        target.eraserBtn = null;
        target.undoButton = null;
        target.redoButton = null;
        target.nextButton = null;
        target.backButton = null;
        target.star = null;
        target.jindutiaoBtn = null;
        target.achor = null;
        target.progressTxt = null;
        target.thumbView = null;
    }
}
