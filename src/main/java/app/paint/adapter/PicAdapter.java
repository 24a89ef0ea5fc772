/*
 * Feeds a RecyclerView with cards of a character's paintings from a list it holds by reference.
 * getItemCount reads that list's size, so the owner must notify the adapter after changing the
 * list. Each bind fills the title, owner and date and loads the picture by id. It also sets two
 * click handlers: a picture tap goes to the optional ClickListener, and an avatar tap asks App to
 * load the owner's avatar.
 */
package app.paint.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.CharacterPaintBean;

import java.util.List;

import app.config.ServerConfig;

/**
 * The painting card of a character painting's page: the picture, its caption, owner and counts. A
 * tap on the picture hands the position and owner to the ClickListener; a tap on the owner opens
 * their page.
 */
public class PicAdapter extends RecyclerView.Adapter<PicAdapter.ViewHolder> {
    public final List<CharacterPaintBean> paints;
    public final Activity activity;
    public final View anchor;
    public final ImageButton numplus;
    public final int viewType;
    public ClickListener listener;

    public interface ClickListener {
        /**
         * add says whether to add. The picture tap always passes false, with the owner id as
         * avatarName and the owner's name as name.
         */
        void click(int pos, boolean add, String avatarName, String name);
    }

    public PicAdapter(List<CharacterPaintBean> paints, Activity activity, View anchor, ImageButton numplus, int viewType) {
        this.paints = paints;
        this.activity = activity;
        this.anchor = anchor;
        this.numplus = numplus;
        this.viewType = viewType;
    }

    public void setClickListener(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return paints.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // The type argument is not used: every row inflates item_paint. The view is inflated
        // without attaching it, so RecyclerView can add it itself.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_paint, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CharacterPaintBean bean = paints.get(position);
        holder.title.setText(bean.getTitle());
        holder.nameTxt.setText(bean.getOwnerName());
        holder.date.setText(App.getInstance().formatDate(bean.getTime()));
        Glide.with(activity).load(ServerConfig.url("http://cdn.artapp.example/pic/character/paint?number=" + bean.getId())).into(holder.picture);
        // The listeners are replaced at each bind, so a recycled holder never keeps an earlier
        // painting's handler. The position captured here is the one at bind time.
        holder.picture.setOnClickListener(v -> {
            if (listener != null) listener.click(position, false, bean.getOwner(), bean.getOwnerName());
        });
        holder.avatarBtn.setOnClickListener(v -> App.getInstance().loadAvatar(activity, bean.getOwner(), 2));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder and reused across binds.
         */
        public final TextView title, nameTxt, date;
        public final ImageButton picture, avatarBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            nameTxt = itemView.findViewById(R.id.nameTxt);
            date = itemView.findViewById(R.id.date);
            picture = itemView.findViewById(R.id.picture);
            avatarBtn = itemView.findViewById(R.id.avatarBtn);
        }
    }
}
