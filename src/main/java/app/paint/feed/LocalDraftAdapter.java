/*
 * Binds one locally saved draft. It loads the bitmap cached for the file path, sizes the card to
 * half the screen width at the bitmap's aspect ratio, and shows the stored time string. Share,
 * delete and image taps are routed through the child-click callback.
 */
package app.paint.feed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.local.LocalBean;

import app.share.AppUtil;

import java.util.List;

public class LocalDraftAdapter extends BaseQuickAdapter<LocalBean, BaseViewHolder> {
    public LocalDraftAdapter(List<LocalBean> arr) {
        super(R.layout.local_rv_item_layout, arr);
        addChildClickViewIds(R.id.local_rv_share, R.id.local_rv_delete, R.id.rv_img);
    }

    @Override
    public void convert(BaseViewHolder helper, LocalBean item) {


        Bitmap b = AppUtil.loadCachedBitmap(item.getFilepath());

        // A missing cache entry gets a blank 100 by 100 bitmap so the sizing below still has
        // nonzero sides. On a 1080 px wide screen this gives a square 525 by 525 card.
        if (b == null) {
            b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        }


        ViewGroup.LayoutParams para = helper.getView(R.id.rv_img).getLayoutParams();
        int wid = (App.getInstance().screenWidth - 30) / 2;
        int hi = (int) (b.getHeight() * ((0f + wid) / b.getWidth()));
        // This is the same cap as the server draft list: height is limited to half the screen, and
        // width is recomputed from the bitmap's ratio.
        if (hi > App.getInstance().screenHeight / 2) {
            hi = App.getInstance().screenHeight / 2;
            wid = b.getWidth() * hi / b.getHeight();
        }
        para.height = hi;
        para.width = wid;
        helper.getView(R.id.rv_img).setLayoutParams(para);

        Glide.with(getContext()).load(b).into((ImageView) helper.getView(R.id.rv_img));

        helper.setText(R.id.local_rv_time, item.getTime());

        // Card visibility is reset on every bind, so a hidden state set on this view for one item
        // does not carry over to the next.
        helper.getView(R.id.card).setVisibility(View.VISIBLE);

    }
}
