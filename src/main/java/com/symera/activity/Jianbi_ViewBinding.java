/*
 * Binds twelve view fields on Jianbi from a layout and clears them again, in the same way as the
 * upload screen's binder. Each field is looked up by id through findRequiredViewAsType, so a
 * missing view or one of the wrong type fails at bind time rather than later.
 */
package com.symera.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symera.R;

public class Jianbi_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind.
     */
    public Jianbi target;

    /**
     * The class given in each call must match the layout's view: seven fields are LinearLayouts
     * and five are TextViews.
     */
    public Jianbi_ViewBinding(Jianbi target, View source) {
        this.target = target;

        target.jianbiye = Utils.findRequiredViewAsType(source, R.id.jianbiye, "field 'jianbiye'",
                TextView.class);
        target.gxTucengPart = Utils.findRequiredViewAsType(source, R.id.gx_tuceng_part,
                "field 'gxTucengPart'", LinearLayout.class);
        target.gxShangseModule = Utils.findRequiredViewAsType(source, R.id.gx_shangse_module,
                "field 'gxShangseModule'", LinearLayout.class);
        target.gxXiangaoModule = Utils.findRequiredViewAsType(source, R.id.gx_xiangao_module,
                "field 'gxXiangaoModule'", LinearLayout.class);
        target.gxSeekbarModule = Utils.findRequiredViewAsType(source, R.id.gx_seekbar_module,
                "field 'gxSeekbarModule'", LinearLayout.class);
        target.gxCuxizhi = Utils.findRequiredViewAsType(source, R.id.gx_cuxizhi, "field 'gxCuxizhi'",
                TextView.class);
        target.gxNongduzhi = Utils.findRequiredViewAsType(source, R.id.gx_nongduzhi,
                "field 'gxNongduzhi'", TextView.class);
        target.gxWanquzhi = Utils.findRequiredViewAsType(source, R.id.gx_wanquzhi, "field 'gxWanquzhi'",
                TextView.class);
        target.seekbarCuxiModule = Utils.findRequiredViewAsType(source, R.id.seekbar_cuxi_module,
                "field 'seekbarCuxiModule'", LinearLayout.class);
        target.seekbarNongduModule = Utils.findRequiredViewAsType(source, R.id.seekbar_nongdu_module,
                "field 'seekbarNongduModule'", LinearLayout.class);
        target.seekbarWanquModule = Utils.findRequiredViewAsType(source, R.id.seekbar_wanqu_module,
                "field 'seekbarWanquModule'", LinearLayout.class);
        target.zhAddSum = Utils.findRequiredViewAsType(source, R.id.zh_add_sum, "field 'zhAddSum'",
                TextView.class);
    }

    @Override
    public void unbind() {
        Jianbi target = this.target;
        // Guards against a second unbind: after the first call target is null, so this throws
        // IllegalStateException.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops Jianbi's references to the views so they are not kept after
        // unbinding.
        target.jianbiye = null;
        target.gxTucengPart = null;
        target.gxShangseModule = null;
        target.gxXiangaoModule = null;
        target.gxSeekbarModule = null;
        target.gxCuxizhi = null;
        target.gxNongduzhi = null;
        target.gxWanquzhi = null;
        target.seekbarCuxiModule = null;
        target.seekbarNongduModule = null;
        target.seekbarWanquModule = null;
        target.zhAddSum = null;
    }
}
