/*
 * Binds each CharacterPaintBean to a painting card in a list that can load more pages. The
 * constructor registers the clickable child views, so taps on the picture, its background, the
 * avatar, the name and the like controls go to whoever sets the item child click listener. convert
 * fills one card from one bean.
 */
package shared.core.adapter;

import android.app.Activity;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.CharacterPaintBean;
import com.symera.view.ScaleImageView;

import java.io.File;
import java.util.List;

import app.config.ServerConfig;

/** Cards of a character's paintings: the painting, its caption, owner and likes. */
public class CharacterPaintAdapter extends BaseQuickAdapter<CharacterPaintBean, BaseViewHolder> implements LoadMoreModule {
    public final Activity activity;

    public CharacterPaintAdapter(List<CharacterPaintBean> list, Activity activity) {
        super(R.layout.new_paint_item, list);
        this.activity = activity;
        // These six ids are the only views that report child clicks; nothing here handles them.
        addChildClickViewIds(R.id.picture, R.id.pictureBg, R.id.avatarBtn, R.id.nameTxt, R.id.like, R.id.likeTxt);
    }

    @Override
    protected void convert(BaseViewHolder holder, CharacterPaintBean bean) {
        ScaleImageView picture = (ScaleImageView) holder.getView(R.id.picture);
        // The picture view gets the painting's width and height before Glide loads the image into
        // it.
        picture.setAspectRatio(bean.getWidth(), bean.getHeight());
        // The address is built from the painting id and passed through ServerConfig.url before
        // loading.
        Glide.with(getContext()).load(ServerConfig.url("http://cdn.artapp.example/pic/character/paint?number=" + bean.getId())).into(picture);
        holder.setText(R.id.title, bean.getTitle());
        holder.setText(R.id.nameTxt, bean.getOwnerName());
        // A negative like count is shown as 0.
        int like = Math.max(0, bean.getLikeNum());
        // At 10000 or more, the count is shown in tens of thousands with one truncated decimal.
        // For example, 12345 gives 12345/10000 = 1 and 12345/1000%10 = 2, so "1.2w"; 9999 stays
        // "9999".
        holder.setText(R.id.likeTxt, like < 10000 ? like + "" : like / 10000 + "." + like / 1000 % 10 + "w");
        ((ImageButton) holder.getView(R.id.like)).setImageResource(new File(App.getStoragePath() + "/likecharacterpaint/" + bean.getId()).exists() ? R.drawable.xingbiaoj : R.drawable.xingbiao);
    }
}
