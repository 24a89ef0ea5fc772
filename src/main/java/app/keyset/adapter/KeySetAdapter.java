package keyset.adapter;

import com.symera.R;
import com.symera.internet.bean.shuweiban.SwbBean;

import f.d.a.a.a.c_2;
import f.d.a.a.a.d_2;

import java.util.List;

public class KeySetAdapter extends c_2<SwbBean, d_2> {

    public KeySetAdapter(List<SwbBean> data) {
        super(R.layout.keyset_item,data);

    }

    /**
     * Each row pairs the entry's name with its key name. Nothing else from SwbBean is shown.
     */
    @Override
    public void j(d_2 holder, SwbBean data) {
        holder.Y(R.id.keyset_name,data.getName());
        holder.Y(R.id.keyset_value,data.getKeyName());
    }
}
