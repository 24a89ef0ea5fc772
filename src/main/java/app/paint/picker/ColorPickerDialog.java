package app.paint.picker;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.symera.App;
import com.symera.R;

/** Colour picker: the app's palette as swatches; a tap reports the colour and closes the dialog. */
public class ColorPickerDialog extends DialogFragment {
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    public OnColorChangedListener listener;
    public int color;
    /** Set by screens that can take the colour from the canvas: the dialog then offers that choice. */
    public View.OnClickListener pickListener;

    public void setOnPickListener(View.OnClickListener pickListener) {
        this.pickListener = pickListener;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager manager, String tag, int color) {
        this.color = color;
        show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        GridLayout grid = new GridLayout(requireContext());
        grid.setColumnCount(8);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        for (int[] rgb : App.getInstance().paletteColors) {
            View swatch = new View(requireContext());
            int c = Color.rgb(rgb[0], rgb[1], rgb[2]);
            swatch.setBackgroundColor(c);
            swatch.setLayoutParams(new GridLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(size, size)));
            swatch.setOnClickListener(v -> {
                color = c;
                if (listener != null) listener.onColorChanged(c);
                dismiss();
            });
            grid.addView(swatch);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setIcon(R.drawable.logosmall).setView(grid);
        if (pickListener != null) builder.setNeutralButton(R.string.pick_from_canvas, (d, w) -> pickListener.onClick(null));
        return builder.create();

    }
}
