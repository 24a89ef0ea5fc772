/*
 * Receives the result of a full-screen video ad load for one DetailActivity and paint number. On
 * success it stores the ad on the activity, attaches the interaction and download listeners, and
 * posts ShowFullScreenVideoTask so the ad plays right away; a load error only shows a toast.
 */
package com.symera.activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.symera.App;
import com.symera.R;

public class FullScreenVideoLoadListener implements TTAdNative.FullScreenVideoAdListener {

    /**
     * The helper listeners read these fields to reach the activity and to credit the right paint.
     */
    final DetailActivity activity;
    final int paintNumber;

    FullScreenVideoLoadListener(DetailActivity activity, int paintNumber){
        this.activity = activity;
        this.paintNumber = paintNumber;
    }

    @Override
    public void onError(int code, String message) {
        String toastMsg = "Callback --> onError: " + code + ", " + String.valueOf(message);
        App.getInstance().showToast(activity, activity.getString(R.string.toast_fail_to_load));
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
        //返回广告对象
        String toastMsg = "FullVideoAd loaded  " + "广告类型：" + ttFullScreenVideoAd.getInteractionType();
        // Both listeners are attached before the show task is posted, so close and download events
        // from the ad are caught.
        DetailActivity.setFullScreenVideoAd(activity, ttFullScreenVideoAd);
        DetailActivity.getFullScreenVideoAd(activity).setFullScreenVideoAdInteractionListener(new FullScreenInteractionListener(this));
        DetailActivity.getFullScreenVideoAd(activity).setDownloadListener(new FullScreenDownloadListener(this));
        if (DetailActivity.getFullScreenVideoAd(activity) != null) {
            //在获取到广告后展示
            activity.runOnUiThread(new ShowFullScreenVideoTask(this));
        }
    }

    @Override
    public void onFullScreenVideoCached() {
        //视频缓存成功
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
        //缓存成功
    }

}
