/*
 * Binds each entry's reply title and formatted time to a cell. The image cell is sized to about
 * half the screen width while keeping the picture's aspect ratio. The picture is loaded through
 * Glide with the user id and token in the request. A failed load is retried once through the
 * shared handler. A view tag holding the bound entry lets that retry detect a cell that has since
 * been rebound.
 */
package app.contribute;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.changzuotougao.ChuangzuoTougaoBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import app.share.AppUtil;

import java.util.List;
import app.config.ServerConfig;

public class ContributeAdapter extends BaseQuickAdapter<ChuangzuoTougaoBean.DataBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * The handler is created with the adapter, so it posts to the Looper of the thread that built
     * the adapter.
     */
    public final Handler handler = new Handler();

    public ContributeAdapter(List<ChuangzuoTougaoBean.DataBean> data) {
        super(R.layout.chuangzuotougao_rv_item_layout, data);
        addChildClickViewIds(R.id.cz_rv_zhengmingtu, R.id.cz_rv_chehui, R.id.cz_rv_message, R.id.cz_rv_img, R.id.cz_rv_time, R.id.cz_rv_mes);
    }

    @Override
    public void convert(BaseViewHolder helper, ChuangzuoTougaoBean.DataBean ChuangzuoTougaoBean2) {
        helper.setText(R.id.cz_rv_mes, ChuangzuoTougaoBean2.getReply_title());
        helper.setText(R.id.cz_rv_time, AppUtil.formatTimestamp(String.valueOf(ChuangzuoTougaoBean2.getTime()), "yyyy-MM-dd HH:mm"));
        ViewGroup.LayoutParams lp = (ViewGroup.LayoutParams) helper.getView(R.id.cz_rv_img).getLayoutParams();
        // For example, a screenWidth of 1080 gives (1080 - 30) / 2 = 525, and a 1000x2000 picture
        // then gives a height of 1050.
        int width = (int) (((App.getInstance().screenWidth - 30) / 2));
        //计算imageview的高度
        float a = width + 0.0f;
        float b = a / ChuangzuoTougaoBean2.getWidth();
        int height = (int) (b * ChuangzuoTougaoBean2.getHeight());
        // With a screenHeight of 1920, the 1050 above exceeds 960. Height becomes 960 and width
        // becomes 1000 * 960 / 2000 = 480, which keeps the 1:2 ratio.
        if (height > App.getInstance().screenHeight / 2) {
            height = App.getInstance().screenHeight / 2;//最多对imageview进行放大
            width = ChuangzuoTougaoBean2.getWidth() * height / ChuangzuoTougaoBean2.getHeight();
        }


        lp.height = height;
        lp.width = width;
        helper.getView(R.id.cz_rv_img).setLayoutParams(lp);
        // Records the entry this cell now shows; the failure callback compares against it by
        // reference.
        helper.getView(R.id.cz_rv_img).setTag(R.id.cz_rv_img, ChuangzuoTougaoBean2);
        // Glide stops waiting after 3000 ms, and the timeout then reaches onLoadFailed like any
        // other failure.
        RequestBuilder<Drawable> request = Glide.with(getContext())
                .load(ServerConfig.url("https://paint.drawhost.example/pic/contribute?uid=" + App.userId + "&token=" + App.token + "&number=" + ChuangzuoTougaoBean2.getNumber()))
                .timeout(3000);
        request.listener(new RequestListener<Drawable>() {
                    // on failure, retry the same image once more on the main thread
                    @Override
                    public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // If the cell was rebound to another entry while this load was
                                // failing, the retry is dropped so it cannot overwrite the newer
                                // picture.
                                if (helper.getView(R.id.cz_rv_img).getTag(R.id.cz_rv_img) != ChuangzuoTougaoBean2) {
                                    return;
                                }
                                Glide.with(getContext())
                                        .load(ServerConfig.url("https://paint.drawhost.example/pic/contribute?uid=" + App.userId + "&token=" + App.token + "&number=" + ChuangzuoTougaoBean2.getNumber()))
                                        .into((ImageView) helper.getView(R.id.cz_rv_img));
                            }
                        });
                        // Returning true tells Glide the failure has been handled, so it skips its
                        // own failure handling for the target.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                });
        request.into((ImageView) helper.getView(R.id.cz_rv_img));


    }

}
