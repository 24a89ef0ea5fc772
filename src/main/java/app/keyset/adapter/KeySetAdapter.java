/*
 * Binds each SwbBean to a keyset_item row, putting its name and its key name into two text views.
 */
package app.keyset.adapter;

import com.symera.R;
import com.symera.internet.bean.shuweiban.SwbBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class KeySetAdapter extends BaseQuickAdapter<SwbBean, BaseViewHolder> {

    public KeySetAdapter(List<SwbBean> data) {
        super(R.layout.keyset_item,data);

    }

    @Override
    public void convert(BaseViewHolder holder, SwbBean data) {
        holder.setText(R.id.keyset_name,data.getName());
        holder.setText(R.id.keyset_value,data.getKeyName());
    }
}
