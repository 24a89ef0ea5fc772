/*
 * Binds course video entries to courselist_rv_item rows. Each row gets a lock icon for entries
 * that cannot be played, a thumbnail chosen by the entry's number and picture number, the title,
 * the description and an optional teacher. Each branch sets visibility both ways because holders
 * are reused.
 */
package app.course.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.symera.R;
import com.symera.internet.bean.course.CourseVideoBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;
import app.config.ServerConfig;

public class CourseVideoAdapter extends BaseQuickAdapter<CourseVideoBean, BaseViewHolder> {
    public CourseVideoAdapter(List<CourseVideoBean> data) {
        super(R.layout.courselist_rv_item,data);
    }

    @Override
    public void convert(BaseViewHolder holder, CourseVideoBean data) {
        // The lock shows only when isPlayVideo() is false. For example, a holder reused from a
        // locked entry for a playable one gets its lock hidden again.
        if (data.isPlayVideo()){
            holder.getView(R.id.courselistrv_lock).setVisibility(View.GONE);
        }else {
            holder.getView(R.id.courselistrv_lock).setVisibility(View.VISIBLE);
        }
        Glide.with(getContext()).load(ServerConfig.url("http://cdn.drawing.example/pic/course/thumb?number="+data.getNumber()+"&picnum="+data.getPicnum())).into((ImageView) holder.getView(R.id.courselistrv_img));
        holder.setText(R.id.courselistrv_title,data.getTitle());
        holder.setText(R.id.courselistrv_descript,data.getDescript());
        // The label id courservteacher is the same one CourseAdapter uses. The label and the
        // teacher text are hidden together when the teacher is null or empty.
        if (TextUtils.isEmpty(data.getTeacher())){
            holder.getView(R.id.courservteacher).setVisibility(View.GONE);
            holder.getView(R.id.courselistrv_teacher).setVisibility(View.GONE);
        }else {
            holder.setText(R.id.courselistrv_teacher,data.getTeacher());
            holder.getView(R.id.courservteacher).setVisibility(View.VISIBLE);
            holder.getView(R.id.courselistrv_teacher).setVisibility(View.VISIBLE);
        }

    }
}
