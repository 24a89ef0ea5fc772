package gift.adapter;

import android.view.View;
import android.widget.ImageView;

import com.symera.R;

import f.c.a.c_2;
import f.c.a.r.f_2;
import f.d.a.a.a.d_2;

import java.util.List;

public class GiftWallShowAdapter extends f.d.a.a.a.c_2<String, d_2> {
    public GiftWallShowAdapter(List<String> data) {
        super(R.layout.giftwall_show_item,data);
    }
    /**
     * The vips list is never read, so this behaves like the one-argument constructor.
     */
    public GiftWallShowAdapter(List<String> data, List<Integer> vips) {
        super(R.layout.giftwall_show_item,data);
    }

    @Override
    public void j(d_2 holder, String data) {
        // The current time in the query makes the address different on every call, so it never
        // matches an earlier request for the same uid.
        c_2.u(w).s("http://www.drawing.example/pic/profile?uid=" + data+"&time="+System.currentTimeMillis()).h(R.drawable.mrtx_circle)
                .W(R.drawable.mrtx_circle)
                .i(R.drawable.mrtx_circle)
                .a(f_2.m0(new f.c.a.n.p.c.i_2()))
                .x0((ImageView) com.symera.R(R.id.giftwall_show_img));


        // The vip marker is hidden for every entry.
        com.symera.R(R.id.vip).setVisibility(View.GONE);
        holder.P(R.id.giftwall_show_rl);
        holder.P(R.id.giftwall_show_img);
    }
}
