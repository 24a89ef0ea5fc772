/*
 * Shows a list of users, each row with a round avatar, a name or anonymous label, a gender icon, a
 * VIP badge and a signature. The row count comes from uids, but each row's data is read from users
 * at the same index, so users must have at least as many entries as uids. Avatar, name and
 * whole-row taps all call App.loadAvatar with the row's uid, guarded by one shared 500 ms
 * debounce.
 */
package app.paint.feed;

import app.config.ServerConfig;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.user.UserSimpleDataBean;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    public ArrayList<String> uids;
    public List<UserSimpleDataBean> users;

    /**
     * Holds the time of the last accepted tap. It is shared by every row and all three tap
     * targets, so any tap within 500 ms of the previous accepted one is dropped.
     */
    public long lastClickTime = 0;


    public UserListAdapter(Activity activity, ArrayList<String> uids, List<UserSimpleDataBean> users) {
        this.activity = activity;
        this.uids = uids;
        this.users = users;
    }

    @Override
    public int getItemCount() {
        // A null uids list counts as empty instead of throwing.
        return uids == null ? 0 : uids.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {

        // The cast holds because onCreateViewHolder only creates UserViewHolder.
        final UserViewHolder vh = (UserViewHolder) holder;
        final String uid =  users.get(i).getUid();
        // Only 32-character uids are shown. Any other length hides the whole row and returns
        // early, so no avatar load or listeners are set for it.
        if (uid.length() != 32) {
            vh.columnLayout.setVisibility(View.GONE);
            return;
        }
        vh.columnLayout.setVisibility(View.VISIBLE);
        // Error, placeholder and fallback all use the same default round avatar. A row therefore
        // shows it while loading, on failure, and when the model is null.
        Glide.with(activity).load(ServerConfig.url("http://api.example/pic/profile?uid=" + uid + "&time=" + System.currentTimeMillis()))
                .error(R.drawable.mrtx_circle)
                .placeholder(R.drawable.mrtx_circle)
                .fallback(R.drawable.mrtx_circle)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(vh.avatarButton);

        // An empty name falls back to the anonymity string.
        if (users.get(i).getName().length() > 0)
            vh.nameView.setText(users.get(i).getName());
        else {

            vh.nameView.setText(R.string.anonymity);
        }
        vh.genderButton.setImageResource(users.get(i).getGender()==1?R.drawable.male:R.drawable.female);
        if (users.get(i).getVip() >= 1) {
            vh.vipButton.setImageResource(R.drawable.vip);
            vh.vipButton.setVisibility(View.VISIBLE);
        } else {
            vh.vipButton.setVisibility(View.GONE);
        }

        vh.signatureView.setText(users.get(i).getSignature());
        // Debounce example: an accepted tap at 1000 ms sets lastClickTime. A tap at 1300 ms is
        // ignored without updating it, and one at 1600 ms passes because 600 is not under 500.
        vh.avatarButton.setOnClickListener(v -> {
            if (System.currentTimeMillis() - lastClickTime < 500)
                return;

            lastClickTime = System.currentTimeMillis();

            App.getInstance().loadAvatar(activity, uid, 2);

        });

        vh.nameLayout.setOnClickListener(v -> {
            if (System.currentTimeMillis() - lastClickTime < 500)
                return;

            lastClickTime = System.currentTimeMillis();
            App.getInstance().loadAvatar(activity, uid, 2);
        });

        // The whole row uses the same guard and action as the avatar and name, so the nested
        // targets share one debounce window.
        vh.columnLayout.setOnClickListener(v -> {

            if (System.currentTimeMillis() - lastClickTime < 500)
                return;

            lastClickTime = System.currentTimeMillis();

            App.getInstance().loadAvatar(activity, uid, 2);
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View itemView = LayoutInflater.from(activity)
                .inflate(R.layout.item_userlist_paging, parent, false);
        return new UserViewHolder(itemView);
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout columnLayout;
        public ImageButton avatarButton;
        public ImageButton genderButton;

        public TextView nameView;
        public TextView signatureView;
        public LinearLayout nameLayout;
        public ImageButton vipButton;

        public UserViewHolder(View itemView) {
            super(itemView);
            columnLayout = itemView.findViewById(R.id.column);
            avatarButton = itemView.findViewById(R.id.tx);
            genderButton = itemView.findViewById(R.id.gender);
            nameView = itemView.findViewById(R.id.name);
            signatureView = itemView.findViewById(R.id.qianming);
            nameLayout = itemView.findViewById(R.id.namelinear);
            vipButton = itemView.findViewById(R.id.vip);


        }
    }

}
