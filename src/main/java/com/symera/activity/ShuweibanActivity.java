/*
 * Shows six shortcut rows, titled by the undo, redo, addWidth, minuWidth, addAlpha and minuAlpha
 * strings, and lets the user rebind each one by pressing a physical key. Each row's binding is two
 * ints, a key code and a modifier mask, stored through App's dialogHelper under that row's two
 * preference keys. loadKeyItems reads those ints and formatKeyCombo turns them into labels such as
 * "LeftCtrl+Z". Tapping a row opens showKeyDialog, which captures key-downs into the keyCode and
 * keyModifiers fields and writes them back when OK is pressed. setupList must run after view
 * binding, and initModifierNames must run before any label is formatted.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.shuweiban.SwbBean;

import app.ui.task.BaseActivity;
import app.keyset.adapter.KeySetAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShuweibanActivity extends BaseActivity {

    /**
     * Assigned by ButterKnife.bind in onCreate and null until then.
     */
    @BindView(R.id.key_set_rv)
    public RecyclerView keySetRv;

    public KeySetAdapter adapter;
    public ArrayList<SwbBean> beans;

    /**
     * Holds the binding being edited in the open dialog: seeded from storage when the dialog
     * opens, overwritten on each key-down, and saved by OK.
     */
    public int keyCode;
    public int keyModifiers;

    // Meta-state mask -> display name, kept in display order
    public Map<Integer, String> modifierNames;

    /**
     * Reads each row's stored code and modifiers, with 0 when a key is absent, and builds the
     * row's label. A pair of zeros means the row was never bound, so a fixed default label is
     * shown instead, e.g. undo at 0/0 shows "LeftCtrl+Y". That default is only display text:
     * nothing is written to storage, so the row's dialog still starts from code 0 and modifiers 0.
     */
    public final void loadKeyItems() {

        int undoKeyCode = (int) App.getInstance().dialogHelper.get(ShuweibanActivity.this, "undo_keyDownBase", 0);
        int undoKeyModifiers = (int) App.getInstance().dialogHelper.get(ShuweibanActivity.this, "undo_keyDownMeta", 0);
        String undoKeyName = "";
        if (undoKeyCode == 0 && undoKeyModifiers == 0) {
            undoKeyName = "LeftCtrl+Y";
        } else {
            undoKeyName = formatKeyCombo(undoKeyCode, undoKeyModifiers);
        }

        int redoKeyCode = (int) App.getInstance().dialogHelper.get(ShuweibanActivity.this, "redo_keyDownBase", 0);
        int redoKeyModifiers = (int) App.getInstance().dialogHelper.get(ShuweibanActivity.this, "redo_keyDownBaseMeta", 0);
        String redoKeyName = "";
        if (redoKeyCode == 0 && redoKeyModifiers == 0) {
            redoKeyName = "LeftCtrl+Z";
        } else {
            redoKeyName = formatKeyCombo(redoKeyCode, redoKeyModifiers);
        }

        int addPaintKeyCode = (int) App.getInstance().dialogHelper.get(ShuweibanActivity.this, "addWidth_keyDownBase", 0);
        int addPaintKeyModifiers = (int) App.getInstance().dialogHelper.get(ShuweibanActivity.this, "addWidth_keyDownBaseMeta", 0);
        String addPaintKeyName = "";
        if (addPaintKeyCode == 0 && addPaintKeyModifiers == 0) {
            addPaintKeyName = "A";
        } else {
            addPaintKeyName = formatKeyCombo(addPaintKeyCode, addPaintKeyModifiers);
        }

        int minusPaintKeyCode = (int) App.getInstance().dialogHelper.get(ShuweibanActivity.this, "minuWidth_keyDownBase", 0);
        int minusPaintKeyModifiers = (int) App.getInstance().dialogHelper.get(ShuweibanActivity.this, "minuWidth_keyDownBaseMeta", 0);
        String minusPaintKeyName = "";
        if (minusPaintKeyCode == 0 && minusPaintKeyModifiers == 0) {
            minusPaintKeyName = "M";
        } else {
            minusPaintKeyName = formatKeyCombo(minusPaintKeyCode, minusPaintKeyModifiers);
        }

        int addAlphaCode = (int) App.getInstance().dialogHelper.get(ShuweibanActivity.this, "addAlpha_keyDownBase", 0);
        int addAlphaModifiers = (int) App.getInstance().dialogHelper.get(ShuweibanActivity.this, "addAlpha_keyDownBaseMeta", 0);
        String addAlphaName = "";
        if (addAlphaCode == 0 && addAlphaModifiers == 0) {
            addAlphaName = "T";
        } else {
            addAlphaName = formatKeyCombo(addAlphaCode, addAlphaModifiers);
        }

        int minusAlphaCode = (int) App.getInstance().dialogHelper.get(ShuweibanActivity.this, "minuAlpha_keyDownBase", 0);
        int minusAlphaModifiers = (int) App.getInstance().dialogHelper.get(ShuweibanActivity.this, "minuAlpha_keyDownBaseMeta", 0);
        String minusAlphaName = "";
        if (minusAlphaCode == 0 && minusAlphaModifiers == 0) {
            minusAlphaName = "R";
        } else {
            minusAlphaName = formatKeyCombo(minusAlphaCode, minusAlphaModifiers);
        }

        // Rows are appended in this fixed order, and showKeyDialog finds a row's two storage keys
        // by its position. Calling loadKeyItems a second time would append another set of six
        // rows.
        beans.add(new SwbBean(getString(R.string.undo), "undo_keyDownBase", "undo_keyDownMeta", undoKeyName));
        beans.add(new SwbBean(getString(R.string.redo), "redo_keyDownBase", "redo_keyDownBaseMeta", redoKeyName));
        beans.add(new SwbBean(getString(R.string.addWidth), "addWidth_keyDownBase", "addWidth_keyDownBaseMeta", addPaintKeyName));
        beans.add(new SwbBean(getString(R.string.minuWidth), "minuWidth_keyDownBase", "minuWidth_keyDownBaseMeta", minusPaintKeyName));
        beans.add(new SwbBean(getString(R.string.addAlpha), "addAlpha_keyDownBase", "addAlpha_keyDownBaseMeta", addAlphaName));
        beans.add(new SwbBean(getString(R.string.minuAlpha), "minuAlpha_keyDownBase", "minuAlpha_keyDownBaseMeta", minusAlphaName));
        adapter.notifyDataSetChanged();
    }

    /**
     * LinkedHashMap keeps insertion order, and that order fixes how modifiers appear in labels:
     * Ctrl, Shift, Alt, FN, then Meta, with left before right.
     */
    public final void initModifierNames() {
        modifierNames = new LinkedHashMap<>();
        modifierNames.put(KeyEvent.META_CTRL_LEFT_ON, "LeftCtrl");
        modifierNames.put(KeyEvent.META_CTRL_RIGHT_ON, "RightCtrl");
        modifierNames.put(KeyEvent.META_SHIFT_LEFT_ON, "LeftShift");
        modifierNames.put(KeyEvent.META_SHIFT_RIGHT_ON, "RightShift");
        modifierNames.put(KeyEvent.META_ALT_LEFT_ON, "LeftAlt");
        modifierNames.put(KeyEvent.META_ALT_RIGHT_ON, "RightAlt");
        modifierNames.put(KeyEvent.META_FUNCTION_ON, "FN");
        modifierNames.put(KeyEvent.META_META_LEFT_ON, "LeftMeta");
        modifierNames.put(KeyEvent.META_META_RIGHT_ON, "RightMeta");
    }

    /**
     * Order matters here. The modifier map must exist before loadKeyItems formats labels, and
     * beans must exist before the adapter is built from it and before rows are appended.
     */
    public final void setupList() {
        initModifierNames();
        beans = new ArrayList<>();
        keySetRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new KeySetAdapter(beans);
        keySetRv.setAdapter(adapter);
        // Hands the tapped row's title, current label and position to the dialog.
        adapter.setOnItemClickListener((holder, view1, position) -> {
            showKeyDialog(beans.get(position).getName(), beans.get(position).getKeyName(), position);
        });
        loadKeyItems();
    }

    /**
     * Adds every modifier whose bit is set in modifiers, in map order and each followed by "+",
     * then appends the key name without its "KEYCODE_" prefix. Example: KEYCODE_Z with the left
     * Ctrl and left Shift bits set gives "LeftCtrl+LeftShift+Z", and with no modifier bits it
     * gives just "Z".
     */
    public final String formatKeyCombo(int keyCode, int modifiers) {
        StringBuilder combo = new StringBuilder();
        for (Map.Entry<Integer, String> entry : modifierNames.entrySet()) {
            int modifierMask = entry.getKey();
            // Each mask in the map is a single bit, so this is a plain set-bit test, and a
            // right-side-only press does not match the left-side entry.
            if ((modifiers & modifierMask) == modifierMask) {
                combo.append(entry.getValue()).append("+");
            }
        }
        // A code the platform has no name for comes back as a decimal string, which has no prefix
        // and passes through unchanged.
        String keyName = KeyEvent.keyCodeToString(keyCode);
        keyName = keyName.replace("KEYCODE_", "");
        combo.append(keyName);
        return combo.toString();
    }

    /**
     * Builds a custom dialog titled with the function name and showing the row's current label. It
     * seeds keyCode and keyModifiers from storage, so pressing OK without pressing a key keeps the
     * row's stored values.
     */
    public final void showKeyDialog(String functionName, String oldKeyName, int position) {
        View diylayoutView = LayoutInflater.from(this).inflate(R.layout.shuweiban_dialog, null);
        TextView setTitle = diylayoutView.findViewById(R.id.set_title);
        TextView setKeyName = diylayoutView.findViewById(R.id.set_keyname);
        TextView setCancel = diylayoutView.findViewById(R.id.set_cancel);
        TextView setOk = diylayoutView.findViewById(R.id.set_ok);

        setTitle.setText(String.format(getString(R.string.set_function_button), functionName));

        setKeyName.setText(oldKeyName);
        // Uses the row's own preference keys, e.g. "redo_keyDownBase" and "redo_keyDownBaseMeta"
        // for position 1.
        keyCode = (int) App.getInstance().dialogHelper.get(ShuweibanActivity.this, beans.get(position).getBaseKey(), 0);
        keyModifiers = (int) App.getInstance().dialogHelper.get(ShuweibanActivity.this, beans.get(position).getAdjustingKey(), 0);

        Dialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle).create();
        // The listener returns true for every key event, so all keys, Back included, are consumed,
        // and the dialog closes only through its Cancel and OK views.
        dialog.setOnKeyListener((dialogInterface, i, keyEvent) -> {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                // These are activity fields, so they outlive the dialog. If OK is pressed with no
                // key pressed, it saves the row's stored values loaded when the dialog opened.
                keyCode = i;
                keyModifiers = keyEvent.getModifiers();
                // A lone modifier press such as Ctrl or Shift updates the fields but not the
                // label, so the label changes only when the non-modifier key of the combination
                // arrives.
                if (!KeyEvent.isModifierKey(keyCode)) {
                    setKeyName.setText(formatKeyCombo(keyCode, keyModifiers));
                }
                String info = "keyCode: " + keyCode + " modifiers:" + keyModifiers;
            }
            return true;
        });
        dialog.show();
        // The custom layout is set after show() because AlertDialog installs its own content when
        // it is first shown, which would replace a layout set earlier.
        dialog.getWindow().setContentView(diylayoutView);
        setCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
        // Writes both ints under the row's keys, copies the dialog's label into the row, and
        // refreshes only that position through the adapter.
        setOk.setOnClickListener(view -> {
            App.getInstance().dialogHelper.put(ShuweibanActivity.this, beans.get(position).getBaseKey(), keyCode);
            App.getInstance().dialogHelper.put(ShuweibanActivity.this, beans.get(position).getAdjustingKey(), keyModifiers);
            beans.get(position).setKeyName(setKeyName.getText().toString());
            adapter.setData(position, beans.get(position));
            dialog.dismiss();
        });
    }

    /**
     * Finishes the activity and replaces the default transition with the two zoom animations.
     */
    public void back(View v) {
        finish();
        this.overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding runs after setContentView because it looks views up in the inflated layout, and
        // setupList needs keySetRv to be non-null.
        setContentView(R.layout.activity_shuweiban);
        ButterKnife.bind(this);
        setupList();
    }
}
