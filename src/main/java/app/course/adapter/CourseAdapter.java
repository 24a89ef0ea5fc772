/*
 * Binds course entries to course_rv_item rows: a Glide-loaded banner keyed by the course id, the
 * lesson count, the title, the description and an optional teacher. Rows are reused, so every bind
 * sets each field and both visibility states itself.
 */
package app.course.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.symera.R;
import com.symera.internet.bean.course.CourseBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;
import app.config.ServerConfig;

public class CourseAdapter extends BaseQuickAdapter<CourseBean.DataBean, BaseViewHolder> {

    public CourseAdapter(List<CourseBean.DataBean> data) {
        super(R.layout.course_rv_item,data);
    }

    @Override
    public void convert(BaseViewHolder holder, CourseBean.DataBean data) {
        Glide.with(getContext()).load(ServerConfig.url("http://cdn.drawing.example/pic/course/banner?number="+data.getId())).into((ImageView) holder.getView(R.id.courserv_img));
        // how_many_lesson is used as a format pattern with the course count as its only argument,
        // so the resource needs one matching placeholder.
        holder.setText(R.id.courserv_hour,String.format(getContext().getString(R.string.how_many_lesson),data.getCourseNum()));
        holder.setText(R.id.courserv_title,data.getTitle());
        // TextUtils.isEmpty treats null and "" alike. The teacher label and value are hidden or
        // shown together, so a reused row never keeps the previous course's state.
        if (TextUtils.isEmpty(data.getTeacher())){
            holder.getView(R.id.courservteacher).setVisibility(View.GONE);
            holder.getView(R.id.courserv_teacher).setVisibility(View.GONE);
        }else {
            holder.setText(R.id.courserv_teacher,data.getTeacher());
            holder.getView(R.id.courservteacher).setVisibility(View.VISIBLE);
            holder.getView(R.id.courserv_teacher).setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.courserv_descript,data.getDescript());
    }
}
