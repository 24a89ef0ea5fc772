/*
 * Dialog fragment for picking a colour in HSV. The colour given to show is split into hsv when the
 * dialog is built. Touches on the plane and bar rewrite parts of hsv, and setHsv then recomputes
 * color and redraws both views, keeping color in step with the controls. The add button stores
 * color in the palette database and rebuilds the swatch rows, which list the remembered and saved
 * databases. OK reports color to the listener.
 */
package app.paint.picker;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.math.MathUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.symera.R;
import com.symera.pallette.ColorShaderViewBar;
import com.symera.pallette.ColorShaderViewPlane;
import com.symera.pallette.PaletteDatabase;

import app.paint.palette.ColorEntity;

/**
 * Colour picker: the saturation/value plane and the hue bar, the remembered colours (picked from a
 * canvas) and the saved palette. OK reports the colour set on the plane and bar; a tap on a swatch
 * reports that colour and closes the dialog.
 */
public class ColorPickerDialog extends DialogFragment {
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    public OnColorChangedListener listener;
    /**
     * The colour being edited. show must set it before the dialog is created, because
     * onCreateDialog reads it into hsv.
     */
    public int color;
    /** Set by screens that can take the colour from the canvas: the dialog then offers that choice. */
    public View.OnClickListener pickListener;
    /**
     * Hue in degrees from 0 to 360, then saturation and value from 0 to 1, the layout
     * Color.colorToHSV and Color.HSVToColor use.
     */
    public float[] hsv = new float[3];
    public ColorShaderViewPlane plane;
    public ColorShaderViewBar bar;
    public LinearLayout remembered, saved;

    public void setOnPickListener(View.OnClickListener pickListener) {
        this.pickListener = pickListener;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the starting colour first, so onCreateDialog, which runs later, sees it.
     */
    public void show(FragmentManager manager, String tag, int color) {
        this.color = color;
        show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_color_picker, null);
        plane = view.findViewById(R.id.picker_plane);
        bar = view.findViewById(R.id.picker_bar);
        remembered = view.findViewById(R.id.picker_remembered);
        saved = view.findViewById(R.id.picker_saved);
        Color.colorToHSV(color, hsv);
        // The views must be found before this call, because setHsv draws on plane and bar.
        setHsv();
        // The plane sets saturation (across) and value (up), the bar the hue.
        plane.setOnTouchListener((v, e) -> {
            // Touch positions are divided by the view's size and clamped, so dragging past an edge
            // holds 0 or 1. For example, x = 150 on a 300 px wide plane gives saturation 0.5.
            hsv[1] = MathUtils.clamp(e.getX() / v.getWidth(), 0f, 1f);
            // Y grows downward, so it is flipped: the top edge gives value 1 and the bottom edge
            // 0.
            hsv[2] = 1f - MathUtils.clamp(e.getY() / v.getHeight(), 0f, 1f);
            setHsv();
            return true;
        });
        bar.setOnTouchListener((v, e) -> {
            // Across the bar, x maps linearly to hue. For example, a quarter of the width gives 90
            // degrees.
            hsv[0] = MathUtils.clamp(e.getX() / v.getWidth(), 0f, 1f) * 360f;
            setHsv();
            return true;
        });
        view.findViewById(R.id.picker_add).setOnClickListener(v -> {
            // The id is left null. The colour column has a unique index, so a colour that is
            // already saved runs into that constraint.
            PaletteDatabase.getPaletteDatabase(requireContext()).getPaletteDao().insert(new ColorEntity(null, color));
            // Both rows are rebuilt so the new swatch shows at once.
            showSwatches();
        });
        showSwatches();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setIcon(R.drawable.logosmall).setView(view)
                .setPositiveButton(R.string.ok, (d, w) -> {
                    if (listener != null) listener.onColorChanged(color);
                });
        // The canvas option appears only if a pick listener was set before the dialog was created.
        // Its handler is called with a null view.
        if (pickListener != null) builder.setNeutralButton(R.string.pick_from_canvas, (d, w) -> pickListener.onClick(null));
        return builder.create();

    }

    public void setHsv() {
        color = Color.HSVToColor(hsv);
        plane.setHsv(hsv);
        bar.setHsv(hsv);
    }

    public void showSwatches() {
        addSwatches(remembered, PaletteDatabase.getJiyisePaletteDatabase(requireContext()));
        addSwatches(saved, PaletteDatabase.getPaletteDatabase(requireContext()));
    }

    public void addSwatches(LinearLayout row, PaletteDatabase database) {
        row.removeAllViews();
        // 32 dp in pixels, for example 96 px at density 3, with a gap of an eighth of that after
        // each swatch.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        for (ColorEntity entity : database.getPaletteDao().getAll()) {
            View swatch = new View(requireContext());
            // The colour is copied into a local so each swatch's handler keeps its own value.
            int c = entity.color;
            swatch.setBackgroundColor(c);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMarginEnd(size / 8);
            swatch.setLayoutParams(params);
            swatch.setOnClickListener(v -> {
                // A swatch tap reports its colour at once and closes the dialog, without going
                // through OK.
                color = c;
                if (listener != null) listener.onColorChanged(c);
                dismiss();
            });
            row.addView(swatch);
        }
    }
}
