/*
 * Shows the RongCloud conversation list after connecting RongIM as the current user, and keeps the
 * live instance in a static field for other code to reach.
 */
package com.symera.activity;

import android.os.Bundle;
import android.view.View;

import com.symera.R;

import app.ui.task.BaseActivity;
import com.symera.App;
import io.rong.imkit.RongIM;

public class ConversationListActivity extends BaseActivity {
public static ConversationListActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RongIM.init(getApplicationContext());
        RongIM.connect(App.userId, null);
        setContentView(R.layout.activity_conversation_list);
        instance=this;
    }

    @Override
    public void onDestroy() {
        // Cleared only if it still points here, so a newer instance is not unset by an older one's
        // destroy.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Closes the list with the same zoom exit animation used by the conversation screen.
     */
    public void back(View view){
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }
}
