package app.review;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.admin.ReviewBean;

import f.d.a.a.a.c_2;
import f.d.a.a.a.d_2;
import app.share.AppUtil;

import java.util.List;

public class ReviewPaintAdapter extends c_2<ReviewBean.DataBean, d_2> {

    public ReviewPaintAdapter(List<ReviewBean.DataBean> data) {
        super(R.layout.review_item, data);
    }

    @Override
    public void j(d_2 helper, ReviewBean.DataBean ReviewBean2) {
        helper.Y(R.id.cz_rv_time, AppUtil.formatTimestamp(String.valueOf(ReviewBean2.getTime()), "yyyy-MM-dd HH:mm"));
        ViewGroup.LayoutParams lp = (ViewGroup.LayoutParams) com.symera.R(R.id.cz_rv_img).getLayoutParams();
        int width = (int) (((App.getInstance().screenWidth - 30) / 2));
        //计算imageview的高度
        float a = width + 0.0f;
        float b = a / ReviewBean2.getWidth();
        int height = (int) (b * ReviewBean2.getHeight());
        if (height > App.getInstance().screenHeight / 2) {
            height = App.getInstance().screenHeight / 2;//最多对imageview进行放大
            width = ReviewBean2.getWidth() * height / ReviewBean2.getHeight();
        }


        lp.height = height;
        lp.width = width;
        com.symera.R(R.id.cz_rv_img).setLayoutParams(lp);
        f.c.a.c_2.u(w)
                .s("http://paint.drawhost.example/pic/paint?number=" + ReviewBean2.getNumber())
                .x0((ImageView) com.symera.R(R.id.cz_rv_img));
        helper.P(R.id.cz_rv_zhengmingtu);
        helper.P(R.id.cz_rv_chehui);
        helper.P(R.id.cz_rv_message);
        helper.P(R.id.cz_rv_img);
        helper.P(R.id.cz_rv_time);


    }


}
