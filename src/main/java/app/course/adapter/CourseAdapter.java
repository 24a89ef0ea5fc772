package course.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.symera.R;
import com.symera.internet.bean.course.CourseBean;

import f.c.a.c_2;
import f.d.a.a.a.d_2;

import java.util.List;

public class CourseAdapter extends f.d.a.a.a.c_2<CourseBean.DataBean, d_2> {

    public CourseAdapter(List<CourseBean.DataBean> data) {
        super(R.layout.course_rv_item,data);
    }

    @Override
    public void j(d_2 holder, CourseBean.DataBean data) {
        // The image address is built from the course id, so each course has its own banner.
        c_2.u(w).s("http://cdn.drawing.example/pic/course/banner?number="+data.getId()).x0((ImageView) com.symera.R(R.id.courserv_img));
        holder.Y(R.id.courserv_hour,String.format(w.getString(R.string.how_many_lesson),data.getCourseNum()));
        holder.Y(R.id.courserv_title,data.getTitle());
        // TextUtils.isEmpty is true for both null and "", so a missing teacher hides the label and
        // the name together.
        if (TextUtils.isEmpty(data.getTeacher())){
            com.symera.R(R.id.courservteacher).setVisibility(View.GONE);
            com.symera.R(R.id.courserv_teacher).setVisibility(View.GONE);
        }else {
            holder.Y(R.id.courserv_teacher,data.getTeacher());
            com.symera.R(R.id.courservteacher).setVisibility(View.VISIBLE);
            com.symera.R(R.id.courserv_teacher).setVisibility(View.VISIBLE);
        }
        holder.Y(R.id.courserv_descript,data.getDescript());
    }
}
