package app.paint.dialog;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

/** The ad's "not interested" dialog: lists the ad's filter words; picking one tells the listener. */
public class DislikeDialog extends TTDislikeDialogAbstract {
    public OnFilterWordClickListener filterWordListener;
    public OnPromptClickListener promptListener;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, dislikeInfo.getFilterWords()));
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (filterWordListener != null) filterWordListener.onItemClick(dislikeInfo.getFilterWords().get(position));
        });
        setContentView(list);
    }

    public void setOnFilterWordClickListener(OnFilterWordClickListener listener) {
        filterWordListener = listener;
    }

    public void setOnPromptClickListener(OnPromptClickListener listener) {
        promptListener = listener;
    }

    public interface OnFilterWordClickListener {
        void onItemClick(FilterWord word);
    }

    public interface OnPromptClickListener {
        void onClick(PersonalizationPrompt prompt);
    }
}
