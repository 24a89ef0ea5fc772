package app.paint.feed;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.DraftSimpleBean;

import java.util.List;

public class DraftAdapter extends BaseQuickAdapter<DraftSimpleBean, BaseViewHolder> {
    public DraftAdapter(List<DraftSimpleBean> arr) {
        super(R.layout.remote_rv_item_layout, arr);
    }

    @Override
    public void convert(BaseViewHolder helper, DraftSimpleBean item) {
        int mw = item.getWidth();
        int mh = item.getHeight();

        ViewGroup.LayoutParams para = helper.getView(R.id.rv_img).getLayoutParams();
        int wid = (App.getInstance().screenWidth - 30) / 2;
        int hi = (int) (mh * ((0f + wid) / mw));
        if (hi > App.getInstance().screenHeight / 2) {
            hi = App.getInstance().screenHeight / 2;
            wid = mw * hi / mh;

        }

        para.height = hi;
        para.width = wid;
        helper.getView(R.id.rv_img).setLayoutParams(para);
        Glide.with(mContext).load("http://api.example/pic/draft/thumb?uid=" + App.uid + "&token=" + App.token + "&number=" + item.getNumber())
        .into((ImageView) helper.getView(R.id.rv_img));

        helper.setText(R.id.local_rv_time, App.getInstance().formatTimestamp(item.getUploadTime()));
        helper.P(R.id.local_rv_delete);
        helper.P(R.id.rv_img);


    }
}
