/*
 * Binds one comment row of a paged list. It uses global login state to decide whether the delete
 * button shows, and it shows the linked-content box only when all three link fields are set. It
 * also loads a round avatar, marks the content author's name, and labels the floor and a relative
 * date. The list supports load-more through LoadMoreModule. Every bind reads App's static userId,
 * authorUid and collectState, so these must be set before the list is shown.
 */
package app.paint.feed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.comment.CommentListBean;

import app.config.ServerConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentListBean.DataBean, BaseViewHolder> implements LoadMoreModule {
    public CommentAdapter(List<CommentListBean.DataBean> arr) {
        super(R.layout.detail_comment_item, arr);
        // Only the views registered here fire the adapter's child-click listener, which the host
        // uses for reply, avatar, delete, linked content and comment text taps. A new clickable
        // view in the item layout must be added to this list.
        addChildClickViewIds(R.id.huifu_click_place, R.id.tx, R.id.delete, R.id.linkcontent, R.id.comment_item_content);
    }

    @Override
    public void convert(BaseViewHolder helper, CommentListBean.DataBean item) {

        // Delete shows in three cases: collectState is 2 and the signed-in userId is a
        // 32-character id equal to authorUid, or the viewer wrote this comment, or debug mode is
        // on. The else branch must hide it because rows are recycled and would otherwise keep the
        // button.
        if ((App.collectState == 2 && App.userId.length() == 32 && App.userId.equals(App.authorUid)) || App.userId.equals(item.getUid()) || App.getInstance().isDebugMode) {

            ((ImageButton) helper.getView(R.id.delete)).setImageResource(R.drawable.clear2_xml);
            helper.getView(R.id.delete).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.delete).setVisibility(View.GONE);
        }

        //处理关联内容

        if (item.getLinknumber() > 0 && !item.getLinkname().equals("") && !item.getLinkcontent().equals("")) {
            helper.setText(R.id.linkname, item.getLinkname());
            helper.setText(R.id.linkcontent, item.getLinkcontent());
            helper.getView(R.id.linkbox).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.linkbox).setVisibility(View.GONE);
        }

        // The current time in the query makes every bind request a different URL, so Glide does
        // not reuse a cached avatar and a changed picture shows at once.
        Glide.with(getContext()).load(ServerConfig.url("http://api.example/pic/profile?uid=" + item.getUid() + "&time=" + System.currentTimeMillis()))
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into((ImageView) helper.getView(R.id.tx));

        if (item.getVip() >= 1) {
            helper.setImageResource(R.id.vip, R.drawable.vip);
            helper.getView(R.id.vip).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.vip).setVisibility(View.GONE);
        }

        // Author rows get the Author string appended and a fixed highlight color. Other rows are
        // reset to ServerConfig.defaultColor, because a recycled view keeps whatever color it last
        // had.
        String name="";
        if (item.getUid().equals(App.authorUid)) {
            name = item.getName() + getContext().getString(R.string.Author);
            (( TextView)(helper.getView(R.id.comment_item_userName))).setTextColor(0xFFfb8c4a);

        } else {
            (( TextView)(helper.getView(R.id.comment_item_userName))).setTextColor(ServerConfig.defaultColor);
            name = item.getName();
        }
        helper.setText(R.id.comment_item_userName, name);
        helper.setText(R.id.comment_item_content, item.getContent());

        // Floors 1 and 2 use their own string resources. Any other number n is built as 第 plus n
        // plus the floor string; for example, 5 gives 第5 followed by that string.
        if (item.getNumber() == 1)
            helper.setText(R.id.comment_item_floor, R.string.shafa);
        else if (item.getNumber() == 2)
            helper.setText(R.id.comment_item_floor, R.string.bandeng);
        else {
            helper.setText(R.id.comment_item_floor, "第" + item.getNumber() + getContext().getString(R.string.floor));
        }
        String time=getContext().getString(R.string.unknown);
        // Integer division gates the formatting, so the time must be at least 1,500,100,000,000 ms
        // for the quotient to exceed 15000. For example, 1,499,999,999,999 gives 14999, and the
        // row keeps the unknown string.
        if (item.getTime() / 100000000 > 15000) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            Calendar calendar = Calendar.getInstance();
            // The calendar is stepped back one day, then another, to capture the dates one and two
            // days ago before it is reset to the comment time. Only the day part matters, because
            // all three dates are formatted with the same day pattern.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            Date date = calendar.getTime();
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            Date date2 = calendar.getTime();
            calendar.setTimeInMillis(item.getTime());
            Date timed = calendar.getTime();
            time = sdf.format(timed);

            String timetoday = sdf.format(new Date());
            String timesteday = sdf.format(date);
            String time2steday = sdf.format(date2);

            // Dates are compared as formatted strings. Today shows only HH:mm, one or two days
            // back shows a prefix plus HH:mm, the same year drops the year, and older comments
            // keep the full year-month-day string.
            if (time.equals(timetoday)) {
                time = new SimpleDateFormat("HH:mm").format(timed);
            } else {
                if (time.equals(timesteday)) {
                    time = "昨天 " + new SimpleDateFormat("HH:mm").format(timed);
                } else if (time.equals(time2steday)) {
                    time = "前天 " + new SimpleDateFormat("HH:mm").format(timed);
                } else {
                    SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy年");
                    String thisyear = formatter2.format(new Date());
                    String curyear = formatter2.format(timed);

                    if (curyear.equals(thisyear)) {
                        formatter2 = new SimpleDateFormat("MM月dd日");
                        time = formatter2.format(timed);
                    }
                }
            }
        }
        helper.setText(R.id.comment_item_date, time);

    }
}
