/*
 * Shows each course's title as a tag in a coursetagrv_item row.
 */
package app.course.adapter;

import com.symera.R;
import com.symera.internet.bean.course.CourseBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class CourseTagAdapter extends BaseQuickAdapter<CourseBean.DataBean, BaseViewHolder> {

    public CourseTagAdapter(ArrayList<CourseBean.DataBean> data) {
        super(R.layout.coursetagrv_item,data);
        // Registering item_tag sends taps on the tag to the listener set with
        // setOnItemChildClickListener.
        addChildClickViewIds(R.id.item_tag);
    }

    @Override
    public void convert(BaseViewHolder holder, CourseBean.DataBean data) {
        holder.setText(R.id.item_tag,data.getTitle());
    }
}
