package app.contribute;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.changzuotougao.ChuangzuoTougaoBean;

import f.c.a.n.n.q;
import f.c.a.r.e_2;
import f.d.a.a.a.c_2;
import f.d.a.a.a.d_2;
import app.share.AppUtil;

import java.util.List;

public class ContributeAdapter extends c_2<ChuangzuoTougaoBean.DataBean, d_2> {
    public final Handler handler = new Handler();

    public ContributeAdapter(List<ChuangzuoTougaoBean.DataBean> data) {
        super(R.layout.chuangzuotougao_rv_item_layout, data);
    }

    @Override
    public void j(d_2 helper, ChuangzuoTougaoBean.DataBean ChuangzuoTougaoBean2) {
        helper.Y(R.id.cz_rv_mes, ChuangzuoTougaoBean2.getReply_title());
        helper.Y(R.id.cz_rv_time, AppUtil.formatTimestamp(String.valueOf(ChuangzuoTougaoBean2.getTime()), "yyyy-MM-dd HH:mm"));
        ViewGroup.LayoutParams lp = (ViewGroup.LayoutParams) com.symera.R(R.id.cz_rv_img).getLayoutParams();
        int width = (int) (((App.getInstance().screenWidth - 30) / 2));
        //计算imageview的高度
        float a = width + 0.0f;
        float b = a / ChuangzuoTougaoBean2.getWidth();
        int height = (int) (b * ChuangzuoTougaoBean2.getHeight());
        if (height > App.getInstance().screenHeight / 2) {
            height = App.getInstance().screenHeight / 2;//最多对imageview进行放大
            width = ChuangzuoTougaoBean2.getWidth() * height / ChuangzuoTougaoBean2.getHeight();
        }


        lp.height = height;
        lp.width = width;
        com.symera.R(R.id.cz_rv_img).setLayoutParams(lp);
        f.c.a.i_2 request = (f.c.a.i_2) f.c.a.c_2.u(w)
                .s("http://paint.drawhost.example/pic/contribute?uid=" + App.userId + "&token=" + App.token + "&number=" + ChuangzuoTougaoBean2.getNumber())
                .g0(3000);
        request.z0(new e_2<Drawable>() {
                    // on failure, retry the same image once more on the main thread
                    @Override
                    public boolean a(q exception, Object model, f.c.a.r.j.h_2<Drawable> target, boolean isFirstResource) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                f.c.a.c_2.u(w)
                                        .s("http://paint.drawhost.example/pic/contribute?uid=" + App.userId + "&token=" + App.token + "&number=" + ChuangzuoTougaoBean2.getNumber())
                                        .x0((ImageView) com.symera.R(R.id.cz_rv_img));
                            }
                        });
                        return true;
                    }

                    @Override
                    public boolean b(Drawable resource, Object model, f.c.a.r.j.h_2<Drawable> target, f.c.a.n.a dataSource, boolean isFirstResource) {
                        return false;
                    }
                });
        request.x0((ImageView) com.symera.R(R.id.cz_rv_img));

        helper.P(R.id.cz_rv_zhengmingtu);
        helper.P(R.id.cz_rv_chehui);
        helper.P(R.id.cz_rv_message);
        helper.P(R.id.cz_rv_img);
        helper.P(R.id.cz_rv_time);
        helper.P(R.id.cz_rv_mes);


    }

}
