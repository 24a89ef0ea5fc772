/*
 * Binds one emoji cell as a square 60 dp image. Owned emojis show the drawable named emoji plus
 * the id and, on tap, ask whether to save that image to the album. Other emojis show a placeholder
 * with no tap action. The activity is used for resource lookup, dialogs and toasts, so it must
 * stay alive while rows bind and while the dialog is open.
 */
package app.paint.feed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.EmojiBean;
import com.symera.view.ScaleImageView;

import java.util.List;

public class EmojiAdapter extends BaseQuickAdapter<EmojiBean, BaseViewHolder> {
    public Activity activity;

    public EmojiAdapter(List<EmojiBean> arr, Activity activity) {
        super(R.layout.item_emoji, arr);
        this.activity = activity;
    }


    @Override
    public void convert(BaseViewHolder helper, final EmojiBean item) {

        ScaleImageView emoji = (ScaleImageView) helper.getView(R.id.picture);
        // A 1:1 aspect ratio keeps the cell square whatever width the grid gives it.
        emoji.setAspectRatio(1, 1);
        ViewGroup.LayoutParams para;
        para = emoji.getLayoutParams();
        emoji.setLayoutParams(para);


        // The drawable is looked up by name at run time, so each owned emoji needs a drawable
        // called emoji followed by its id in the app package.
        if (item.getHaveGet()) {
            emoji.setImageResource(activity.getResources().getIdentifier("emoji" + item.getId(), "drawable", activity.getPackageName()));
            para.width = para.height = App.getInstance().dpToPx2(null, 60);

            // Choosing save decodes the same named drawable into a bitmap and passes it to
            // App.saveImageJpg. Any Throwable during decoding or saving shows the failure toast
            // instead of crashing.
            emoji.setOnClickListener(v -> new AlertDialog.Builder(activity).setTitle(R.string.tishi)
                    .setIcon(R.drawable.logosmall)
                    .setMessage("是否保存图片到相册？")
                    .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {

                                Bitmap b = BitmapFactory.decodeResource(activity.getResources(),
                                        activity.getResources().getIdentifier("emoji" + item.getId(), "drawable", activity.getPackageName()));

                                App.getInstance().saveImageJpg(activity, b, false);

                                App.getInstance().showToast(activity, "保存成功");

                            } catch (Throwable e) {
                                App.getInstance().showToast(activity, "保存失败！");
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }

                    }).show());

        } else {
            para.height = para.width = App.getInstance().dpToPx2(null, 60);

            emoji.setImageResource(R.drawable.unkown);
            // The listener is cleared because a recycled view may still carry the save dialog from
            // an owned emoji.
            emoji.setOnClickListener(null);
        }
        // Both branches write the same 60 dp value into para, and the max size is capped to it.
        emoji.setMaxWidth(para.width);
        emoji.setMaxHeight(para.height);
    }
}
