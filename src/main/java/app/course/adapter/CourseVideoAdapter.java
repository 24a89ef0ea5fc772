package course.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.symera.R;
import com.symera.internet.bean.course.CourseVideoBean;

import f.c.a.c_2;
import f.d.a.a.a.d_2;

import java.util.List;

public class CourseVideoAdapter extends f.d.a.a.a.c_2<CourseVideoBean, d_2> {
    public CourseVideoAdapter(List<CourseVideoBean> data) {
        super(R.layout.courselist_rv_item,data);
    }

    @Override
    public void j(d_2 holder, CourseVideoBean data) {
        // A lock shows only when isPlayVideo() is false.
        if (data.isPlayVideo()){
            com.symera.R(R.id.courselistrv_lock).setVisibility(View.GONE);
        }else {
            com.symera.R(R.id.courselistrv_lock).setVisibility(View.VISIBLE);
        }
        // The thumbnail address needs both the number and picnum, so items with the same number
        // but different picnum load different pictures.
        c_2.u(w).s("http://cdn.drawing.example/pic/course/thumb?number="+data.getNumber()+"&picnum="+data.getPicnum()).x0((ImageView) com.symera.R(R.id.courselistrv_img));
        holder.Y(R.id.courselistrv_title,data.getTitle());
        holder.Y(R.id.courselistrv_descript,data.getDescript());
        // A null or empty teacher hides both the courservteacher view and the teacher text.
        // Otherwise both are shown again, so a hidden state never carries over.
        if (TextUtils.isEmpty(data.getTeacher())){
            com.symera.R(R.id.courservteacher).setVisibility(View.GONE);
            com.symera.R(R.id.courselistrv_teacher).setVisibility(View.GONE);
        }else {
            holder.Y(R.id.courselistrv_teacher,data.getTeacher());
            com.symera.R(R.id.courservteacher).setVisibility(View.VISIBLE);
            com.symera.R(R.id.courselistrv_teacher).setVisibility(View.VISIBLE);
        }

    }
}
