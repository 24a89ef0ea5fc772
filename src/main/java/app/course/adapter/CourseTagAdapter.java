package course.adapter;

import com.symera.R;
import com.symera.internet.bean.course.CourseBean;

import f.d.a.a.a.d_2;

import java.util.ArrayList;

public class CourseTagAdapter extends f.d.a.a.a.c_2<CourseBean.DataBean, d_2> {

    public CourseTagAdapter(ArrayList<CourseBean.DataBean> data) {
        super(R.layout.coursetagrv_item,data);
    }

    /**
     * Only the title is used; every other field of the course is ignored here.
     */
    @Override
    public void j(d_2 holder, CourseBean.DataBean data) {
        holder.Y(R.id.item_tag,data.getTitle());
        holder.P(R.id.item_tag);
    }
}
