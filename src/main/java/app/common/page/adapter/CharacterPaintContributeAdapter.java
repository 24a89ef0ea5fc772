/*
 * Shows the user's character-painting contributions as load-more cards, each with the reply title,
 * the time sent and a picture half the screen wide. Six views of the row are registered as child
 * click targets, so the host screen decides what each tap does.
 */
package app.common.page.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.changzuotougao.CharacterPaintContributeBean;

import java.util.List;

import app.config.ServerConfig;
import app.share.AppUtil;

/** Cards of the user's character painting contributions: the picture, the review's title and the time sent. */
public class CharacterPaintContributeAdapter extends BaseQuickAdapter<CharacterPaintContributeBean.DataBean, BaseViewHolder> implements LoadMoreModule {

    public CharacterPaintContributeAdapter(List<CharacterPaintContributeBean.DataBean> data) {
        super(R.layout.chuangzuotougao_rv_item_layout, data);
        addChildClickViewIds(R.id.cz_rv_zhengmingtu, R.id.cz_rv_chehui, R.id.cz_rv_message, R.id.cz_rv_img, R.id.cz_rv_time, R.id.cz_rv_mes);
    }

    @Override
    protected void convert(BaseViewHolder helper, CharacterPaintContributeBean.DataBean item) {
        helper.setText(R.id.cz_rv_mes, item.getReply_title());
        helper.setText(R.id.cz_rv_time, AppUtil.formatTimestamp(String.valueOf(item.getTime()), "yyyy-MM-dd HH:mm"));
        ViewGroup.LayoutParams lp = helper.getView(R.id.cz_rv_img).getLayoutParams();
        // Two columns: 30 px is taken off before halving. For example, a 1080 px screen gives
        // (1080 - 30) / 2 = 525 px.
        lp.width = (App.getInstance().screenWidth - 30) / 2;
        // The height keeps the picture's aspect ratio and falls back to a square when the width is
        // 0, which avoids dividing by zero. It is capped at half the screen height. For example, a
        // card 525 px wide with a 400x800 picture gives 1050 px, capped at 960 on a 1920 px
        // screen.
        lp.height = Math.min(item.getWidth() == 0 ? lp.width : lp.width * item.getHeight() / item.getWidth(), App.getInstance().screenHeight / 2);
        helper.getView(R.id.cz_rv_img).setLayoutParams(lp);
        // The request carries the current user id and token as query parameters, together with the
        // contribution number.
        Glide.with(getContext()).load(ServerConfig.url("https://pictures.example/pic/character_paint/contribute?uid=" + App.userId + "&token=" + App.token + "&number=" + item.getNumber()))
                .into((ImageView) helper.getView(R.id.cz_rv_img));
    }
}
