/*
 * Shows tag strings with a plain RecyclerView adapter and reports a tapped row's position to one
 * OnItemClickListener. The host passes in the list and a context and sets the listener with
 * setOnItemClickListener. The list is held by reference, so the host must notify the adapter after
 * changing it.
 */
package app.paint.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symera.R;

import java.util.ArrayList;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
    public ArrayList<String> tags;
    public Context context;
    public OnItemClickListener listener;

    public TagAdapter(ArrayList<String> tags, Context context) {
        this.tags = tags;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, final int i) {
        holder.tagView.setText(tags.get(i));
        // The position is captured at bind time. The listener must be set before the first tap,
        // because it is called without a null check.
        holder.itemView.setOnClickListener(v -> {
            listener.onItemClick(i);

        });
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.fabu_rv_tag_layout, parent, false);
        return new TagViewHolder(itemView);
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView tagView;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.tuse_rv_tv);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public int getItemCount() {
        // The item count comes straight from tags, so the list must not be null.
        return tags.size();
    }
}
