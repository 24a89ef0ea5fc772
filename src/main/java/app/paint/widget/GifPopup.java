/*
 * Shows a row of buttons for GIFs found by the BQMM SDK, placed at the bottom of the window
 * relative to a bound edit view. showSuggestions rebuilds the row on each call, then either opens
 * the popup or closes it when nothing matched. A tap sends that GIF through GifSendDispatcher and
 * closes the popup. bindEditView must be called before the popup can open.
 */
package app.paint.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixdetec.bqmmsdk.bean.BQMMGif;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.symera.R;

import java.util.List;

import paint.app.rongcloud.gif.GifSendDispatcher;

/** A row of GIF suggestions above the edit view; tapping one sends it to the open conversation. */
public class GifPopup extends PopupWindow {
    public final Context context;
    public final LinearLayout list;
    public BQMMEditView editView;

    public GifPopup(Context context, int layout) {
        super(LayoutInflater.from(context).inflate(layout, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        list = getContentView().findViewById(R.id.gif_list);
    }

    public void bindEditView(BQMMEditView editView) {
        this.editView = editView;
    }

    /** The GIFs matching query (all of them for trending when none matches); none closes the popup. */
    public void showSuggestions(String query, boolean trending) {
        List<BQMMGif> gifs = BQMM.getInstance().searchGifs(query);
        // With trending set, an empty result is retried once with an empty query.
        if (gifs.isEmpty() && trending) gifs = BQMM.getInstance().searchGifs("");
        list.removeAllViews();
        for (BQMMGif gif : gifs) {
            Button b = new Button(context);
            b.setText(gif.getText());
            b.setOnClickListener(v -> {
                GifSendDispatcher.send(gif);
                dismiss();
            });
            list.addView(b);
        }
        // The popup opens only when it is not already showing and the edit view is attached to a
        // window, since showAtLocation needs a window token. The y offset is twice the edit view's
        // height.
        if (gifs.isEmpty()) dismiss();
        else if (!isShowing() && editView != null && editView.getWindowToken() != null)
            showAtLocation(editView, Gravity.BOTTOM, 0, editView.getHeight() * 2);
    }
}
