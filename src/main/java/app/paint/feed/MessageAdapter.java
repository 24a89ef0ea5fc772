package app.paint.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.message.MesBean;

import f.c.a.n.p.c.i_2;
import f.c.a.r.f_2;
import f.d.a.a.a.c_2;
import f.d.a.a.a.d_2;

import java.util.List;

/**
 * Binds one message row. The name column's width depends on whether the thumbnail is shown, so it
 * is recomputed on every bind.
 */
public class MessageAdapter extends c_2<MesBean.DataBean, d_2> {
    public MessageAdapter(List<MesBean.DataBean> data) {
        super(R.layout.item_message_paging, data);
    }

    @Override
    public void j(d_2 holder, MesBean.DataBean paintBean) {

        f_2 myOptions = new f_2()
                .W(R.drawable.mrtx_circle)
                .i(R.drawable.mrtx_circle)
                .h(R.drawable.mrtx_circle);


        f_2 requestOptions = f_2.m0(new i_2());

        // uid "official" shows the bundled logo instead of a fetched profile picture. getUid()
        // must not be null here.
        if (paintBean.getUid().equals("official")) {
            f.c.a.c_2.u(w).r(R.drawable.logosmall).a(requestOptions).x0((ImageView) com.symera.R(R.id.tx));
        } else {
            // The current time in the query makes every bind a new URL, so a changed profile
            // picture is not served from an earlier cached copy.
            f.c.a.c_2.u(w)
                    .s("http://paint.example/pic/profile?uid=" + paintBean.getUid() + "&time=" + System.currentTimeMillis())
                    .a(requestOptions)
                    .x0((ImageView) com.symera.R(R.id.tx));
        }

        String title = paintBean.getTitle();
        String title2;
        // Titles over 18 chars are cut to 16 plus "..": a 20-char title shows as 18 chars. Unread
        // rows skip this and show the full title after the unread prefix.
        if (paintBean.getTitle().length() > 18) {
            title2 = paintBean.getTitle().substring(0, 16) + "..";
        } else {
            title2 = title;
        }
        if (paintBean.getRead() == 0) {
            holder.Y(R.id.title, w.getString(R.string.unread) + paintBean.getTitle());
        } else {
            holder.Y(R.id.title, title2);
        }
        holder.Y(R.id.date, paintBean.getDate());
        // Only attachKind 1 loads and shows a thumbnail. Any other value hides it.
        if (paintBean.getAttachKind() == 1) {
            f.c.a.c_2.u(w).s("http://paint.cdn.example/pic/paint/thumb?number=" + paintBean.getAttachNumber())
                    .x0((ImageView) com.symera.R(R.id.thumb));

            com.symera.R(R.id.thumb).setVisibility(View.VISIBLE);
        } else {
            com.symera.R(R.id.thumb).setVisibility(View.GONE);
        }
        int width = App.getInstance().screenWidth;
        ViewGroup.LayoutParams linearLayoutParams = com.symera.R(R.id.namelinear).getLayoutParams();
        int rightwidth;
        // This reads the visibility set just above, so it must come after it. The name column gets
        // the screen width minus 110dp beside a thumbnail, or minus 55dp without one.
        if (com.symera.R(R.id.thumb).getVisibility() == View.VISIBLE) {
            rightwidth = App.getInstance().dpToPx2(null, 110.0F);
        } else {
            rightwidth = App.getInstance().dpToPx2(null, 55.0F);
        }
        linearLayoutParams.width = width - rightwidth;
        linearLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        com.symera.R(R.id.namelinear).setLayoutParams(linearLayoutParams);
        holder.P(R.id.namelinear);
        holder.P(R.id.tx);

        holder.P(R.id.thumb);
    }
}
