/*
 * Binds one server-side draft as a grid card whose height follows the draft's stored aspect ratio.
 * The thumbnail is loaded with the signed-in uid and token, and the upload time is shown relative
 * to now. Delete and image taps reach the host through the child-click callback.
 */
package app.paint.feed;

import app.config.ServerConfig;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.DraftSimpleBean;

import app.share.AppUtil;

import java.util.List;

public class DraftAdapter extends BaseQuickAdapter<DraftSimpleBean, BaseViewHolder> {
    public DraftAdapter(List<DraftSimpleBean> arr) {
        super(R.layout.remote_rv_item_layout, arr);
        addChildClickViewIds(R.id.local_rv_delete, R.id.rv_img);
    }

    @Override
    public void convert(BaseViewHolder helper, DraftSimpleBean item) {
        int mw = item.getWidth();
        int mh = item.getHeight();

        ViewGroup.LayoutParams para = helper.getView(R.id.rv_img).getLayoutParams();
        // Width is half of the screen width minus 30 px. If the card would then be taller than
        // half the screen, height is capped and width shrunk to keep the ratio. For example, on a
        // 1080x2000 screen a 1000x4000 draft gives wid 525 and hi 2100, which is capped to 1000,
        // making wid 1000*1000/4000 = 250.
        int wid = (App.getInstance().screenWidth - 30) / 2;
        int hi = (int) (mh * ((0f + wid) / mw));
        if (hi > App.getInstance().screenHeight / 2) {
            hi = App.getInstance().screenHeight / 2;
            wid = mw * hi / mh;

        }

        para.height = hi;
        para.width = wid;
        helper.getView(R.id.rv_img).setLayoutParams(para);
        Glide.with(getContext()).load(ServerConfig.url("http://api.example/pic/draft/thumb?uid=" + App.userId + "&token=" + App.token + "&number=" + item.getNumber()))
        .into((ImageView) helper.getView(R.id.rv_img));

        helper.setText(R.id.local_rv_time, AppUtil.formatRelativeDate(item.getUploadTime()));


    }
}
