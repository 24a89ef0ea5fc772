/*
 * When the full-screen ad is skipped, starts the TuseListActivity download for the stored page,
 * using the section of the data-list entry at the stored index.
 */
package app.ui.task;

import com.symera.activity.TuseListActivity;
import com.symera.internet.bean.TuseBean;

import app.share.FullScreenAdHelper;

public class TuseAdSkipCallback implements FullScreenAdHelper.AdSkipListener {

        public final TuseListActivity activity;
        public final int page, index;

        public TuseAdSkipCallback(TuseListActivity activity, int page, int index) {
            this.activity = activity;
            this.page = page;
            this.index = index;
        }

        @Override
        public void adSkip() {
            // The entry is looked up when the skip happens, not when the callback is built, so the
            // index must still be valid in the list at that time.
            activity.downloadResources(page, ((TuseBean.DataBean) TuseListActivity.getDataList(activity).get(index)).getSection());
        }
    }
