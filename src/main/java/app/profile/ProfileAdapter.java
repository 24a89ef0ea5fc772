package app.profile;

import android.widget.ImageView;

import com.symera.R;

import f.d.a.a.a.c_2;
import f.d.a.a.a.d_2;

import java.util.List;

public class ProfileAdapter extends c_2<String, d_2> {

    public ProfileAdapter(List<String> data) {
        super(R.layout.bole_show_item, data);
    }

    @Override
    public void j(d_2 helper, String ProfileBean2) {
        ((f.c.a.i_2) ((f.c.a.i_2) ((f.c.a.i_2) f.c.a.c_2.u(w)
                .s("http://paint.drawhost.example/pic/profile?uid=" + ProfileBean2 + "&time=" + System.currentTimeMillis())
                .h(R.drawable.mrtx_circle))
                .W(R.drawable.mrtx_circle))
                .i(R.drawable.mrtx_circle))
                .a(f.c.a.r.f_2.m0(new f.c.a.n.p.c.i_2()))
                .x0((ImageView) com.symera.R(R.id.bole_show_img));

        helper.P(R.id.bole_show_rl);
        helper.P(R.id.bole_show_img);

    }

}
