/*
 * Binds message rows: a circular sender avatar, a title marked when unread, the date, an optional
 * attachment thumbnail, and a name-area width that leaves room for the right-hand views. Clicks on
 * the name area, avatar and thumbnail are reported through the base adapter's child-click
 * mechanism, and paging comes from LoadMoreModule.
 */
package app.paint.feed;

import app.config.ServerConfig;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.message.MesBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<MesBean.DataBean, BaseViewHolder> implements LoadMoreModule {
    public MessageAdapter(List<MesBean.DataBean> data) {
        super(R.layout.item_message_paging, data);
        addChildClickViewIds(R.id.namelinear, R.id.tx, R.id.thumb);
    }

    @Override
    protected void convert(BaseViewHolder holder, MesBean.DataBean paintBean) {

        RequestOptions myOptions = new RequestOptions()
                .placeholder(R.drawable.mrtx_circle)
                .fallback(R.drawable.mrtx_circle)
                .error(R.drawable.mrtx_circle);


        RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());

        // The "official" sender shows the bundled logo. Other senders load their profile picture
        // with the current time appended, so every bind requests a new URL instead of reusing a
        // cached image.
        if (paintBean.getUid().equals("official")) {
            Glide.with(getContext()).load(R.drawable.logosmall).apply(requestOptions).into((ImageView) holder.getView(R.id.tx));
        } else {
            Glide.with(getContext())
                    .load(ServerConfig.url("http://paint.example/pic/profile?uid=" + paintBean.getUid() + "&time=" + System.currentTimeMillis()))
                    .apply(requestOptions)
                    .into((ImageView) holder.getView(R.id.tx));
        }

        String title = paintBean.getTitle();
        String title2;
        // Titles longer than 18 characters become their first 16 plus "..". A 20-character title
        // therefore shows 18 characters, and a title of exactly 18 stays whole.
        if (paintBean.getTitle().length() > 18) {
            title2 = paintBean.getTitle().substring(0, 16) + "..";
        } else {
            title2 = title;
        }
        // Unread messages show the unread label followed by the full, untruncated title.
        if (paintBean.getRead() == 0) {
            holder.setText(R.id.title, getContext().getString(R.string.unread) + paintBean.getTitle());
        } else {
            holder.setText(R.id.title, title2);
        }
        holder.setText(R.id.date, paintBean.getDate());
        // Only attach kind 1 gets a thumbnail. Visibility must be set here, before the width
        // calculation below reads it.
        if (paintBean.getAttachKind() == 1) {
            Glide.with(getContext()).load(ServerConfig.url("http://paint.cdn.example/pic/paint/thumb?number=" + paintBean.getAttachNumber()))
                    .into((ImageView) holder.getView(R.id.thumb));

            holder.getView(R.id.thumb).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.thumb).setVisibility(View.GONE);
        }
        int width = App.getInstance().screenWidth;
        ViewGroup.LayoutParams linearLayoutParams = holder.getView(R.id.namelinear).getLayoutParams();
        int rightwidth;
        if (holder.getView(R.id.thumb).getVisibility() == View.VISIBLE) {
            rightwidth = App.getInstance().dpToPx2(null, 110.0F);
        } else {
            rightwidth = App.getInstance().dpToPx2(null, 55.0F);
        }
        // The name area is the screen width minus 110dp when a thumbnail shows, or minus 55dp when
        // none does, with both values converted by dpToPx2.
        linearLayoutParams.width = width - rightwidth;
        linearLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.getView(R.id.namelinear).setLayoutParams(linearLayoutParams);
    }
}
