/*
 * Binds the same review entries and layout as ReviewAdapter, but each cell loads its image from a
 * different endpoint keyed by the entry's number. The time and the image size are bound the same
 * way.
 */
package app.review;

import app.config.ServerConfig;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.admin.ReviewBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import app.share.AppUtil;

import java.util.List;

public class ReviewPaintAdapter extends BaseQuickAdapter<ReviewBean.DataBean, BaseViewHolder> {

    public ReviewPaintAdapter(List<ReviewBean.DataBean> data) {
        super(R.layout.review_item, data);
        addChildClickViewIds(R.id.cz_rv_zhengmingtu, R.id.cz_rv_chehui, R.id.cz_rv_message, R.id.cz_rv_img, R.id.cz_rv_time);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReviewBean.DataBean ReviewBean2) {
        helper.setText(R.id.cz_rv_time, AppUtil.formatTimestamp(String.valueOf(ReviewBean2.getTime()), "yyyy-MM-dd HH:mm"));
        ViewGroup.LayoutParams lp = (ViewGroup.LayoutParams) helper.getView(R.id.cz_rv_img).getLayoutParams();
        // The cell is half of the screen width after subtracting 30. For example, a screen 720
        // wide gives (720 - 30) / 2 = 345.
        int width = (int) (((App.getInstance().screenWidth - 30) / 2));
        //计算imageview的高度
        float a = width + 0.0f;
        float b = a / ReviewBean2.getWidth();
        int height = (int) (b * ReviewBean2.getHeight());
        // Only an overly tall result is capped, at half the screen height. A wide picture keeps
        // the full cell width and gets a shorter height.
        if (height > App.getInstance().screenHeight / 2) {
            height = App.getInstance().screenHeight / 2;//最多对imageview进行放大
            width = ReviewBean2.getWidth() * height / ReviewBean2.getHeight();
        }


        // The computed size is written into the view's existing params, and setLayoutParams
        // applies it on the next layout pass.
        lp.height = height;
        lp.width = width;
        helper.getView(R.id.cz_rv_img).setLayoutParams(lp);
        Glide.with(getContext())
                .load(ServerConfig.url("http://paint.drawhost.example/pic/paint?number=" + ReviewBean2.getNumber()))
                .into((ImageView) helper.getView(R.id.cz_rv_img));


    }


}
