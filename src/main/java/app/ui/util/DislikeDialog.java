/*
 * Shows the ad's filter words as plain text rows in a ListView. Tapping a row closes the dialog,
 * then passes that FilterWord to the listener set with setOnDislikeItemClick, if there is one.
 */
package app.ui.util;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

/** The ad's own "not interested" dialog: one row per filter word of the ad. */
public class DislikeDialog extends TTDislikeDialogAbstract {

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public interface OnPersonalizationPromptClick {
        void onClick(PersonalizationPrompt personalizationPrompt);
    }

    public OnDislikeItemClick onDislikeItemClick;
    public OnPersonalizationPromptClick onPersonalizationPromptClick;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, dislikeInfo.getFilterWords()));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The dialog closes before the listener runs. With no listener, a tap only closes it.
            dismiss();
            // The word is fetched by position from the same filter-word list the adapter shows, so
            // the position picks the tapped row.
            if (onDislikeItemClick != null) onDislikeItemClick.onItemClick(dislikeInfo.getFilterWords().get(position));
        });
        setContentView(list);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick listener) {
        onDislikeItemClick = listener;
    }

    public void setOnPersonalizationPromptClick(OnPersonalizationPromptClick listener) {
        onPersonalizationPromptClick = listener;
    }
}
