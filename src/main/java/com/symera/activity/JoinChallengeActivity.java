/*
 * Lets the user enter one of the paintings fetched for the current user id into a challenge whose
 * title and number come in as intent extras. initViews reads those extras, sets up a two-column
 * staggered grid over paintList and calls loadPaints. The loadPaints callback either fills
 * paintList or shows the empty-state image. Tapping an item, or one of its child views, opens
 * showJoinDialog with that painting's number, and confirming calls joinChallenge, which posts the
 * entry and turns the server's return code into a toast. paintList is read by the decoration and
 * the click handlers, so initViews must create it before the list is shown.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.appcompat.app.AppCompatActivity;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.PaintArrayBean;
import com.symera.internet.bean.PaintBean;
import com.symera.internet.bean.ResultBean;
import com.symera.view.CustomGridManager;

import app.paint.feed.PaintAdapter;
import app.api.ApiClient;
import app.api.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoinChallengeActivity extends AppCompatActivity {

    @BindView(R.id.join_rv)
    public RecyclerView joinRv;

    @BindView(R.id.nothing)
    public ImageView nothing;

    //比赛标题
    public String challengeTitle;
    //比赛编号
    public int challengeNumber;
    //画作列表
    public List<PaintBean> paintList;
    public PaintAdapter adapter;

    /**
     * Gives every card the same spacing on all sides. The last item in paintList is the exception:
     * its bottom offset comes from dpToPx2(null, 60) instead.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // The last position is found from the outer activity's paintList. For example, with 5
            // paintings, position 4 gets the larger bottom offset and positions 0 to 3 get
            // spacing.
            if (parent.getChildAdapterPosition(view) == paintList.size() - 1) {
                outRect.top = spacing;
                int bottom = App.getInstance().dpToPx2(null, 60);
                outRect.bottom = bottom;
            } else {
                outRect.top = spacing;
                outRect.bottom = spacing;
            }
            outRect.left = spacing;
            outRect.right = spacing;
        }

    }

    public final void initViews() {
        //比赛标题编号
        challengeTitle = getIntent().getStringExtra("challengetitle");
        // If the extra is missing, challengeNumber stays 0, and joinChallenge still sends that 0
        // as the challenge value.
        challengeNumber = getIntent().getIntExtra("challengenumber", 0);
        paintList = new ArrayList<>();

        CustomGridManager gridLayoutManager = new CustomGridManager(2, StaggeredGridLayoutManager.VERTICAL);
        // 0 is StaggeredGridLayoutManager.GAP_HANDLING_NONE, so the grid does not move items
        // around to close gaps.
        gridLayoutManager.setGapStrategy(0);
        joinRv.setLayoutManager(gridLayoutManager);
        // paintList is passed in while still empty; loadPaints fills it in place later and
        // refreshes the grid with notifyDataSetChanged.
        adapter = new PaintAdapter(paintList, this);

        joinRv.addItemDecoration(new ItemSpacingDecoration(App.getInstance().dpToPx2(null, 4)));
        joinRv.setAdapter(adapter);

        //加入比赛确认
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> showJoinDialog(paintList.get(position).getNumber()));
        //加入比赛确认
        adapter.setOnItemClickListener((quickAdapter, view, position) -> showJoinDialog(paintList.get(position).getNumber()));
        loadPaints();
    }

    //加载图画，ta@画作
    public final void loadPaints() {
        // The fetch sends uid from App.userId, number "0" and length "200". Unlike joinChallenge,
        // it sends no token.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("uid", App.userId);
        paramMap.put("number", "0");
        paramMap.put("length", "200");
        ApiClient.fetchPaintArrayMapG(paramMap, new ResultCallback() {
            @Override
            public <T> void callback(T data) {
                PaintArrayBean paintArrayBean = (PaintArrayBean) data;
                // A null result returns without touching the views, so the grid and the
                // empty-state image stay as they were.
                if (paintArrayBean == null) {
                    return;
                }
                try {
                    // Only return code 66 changes the UI. Other codes are ignored, and any
                    // throwable inside the callback is swallowed.
                    if (paintArrayBean.getReturn_code() == 66) {
                        if (paintArrayBean.getData().size() == 0) {
                            //ta@画作列表空
                            App.getInstance().showToast(JoinChallengeActivity.this, getString(R.string.no_paint));
                            //显示nothing
                            nothing.setVisibility(View.VISIBLE);
                            joinRv.setVisibility(View.GONE);
                        } else {
                            //ta@画作列表非空
                            //隐藏nothing
                            nothing.setVisibility(View.GONE);
                            joinRv.setVisibility(View.VISIBLE);
                            paintList.addAll(paintArrayBean.getData());
                            // Every entry is set to type 1 after the append; the loop covers the
                            // whole list, not only the items just added.
                            for (int i = 0; i < paintList.size(); i++) {
                                paintList.get(i).setType(1);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Throwable e) {

                }
            }
        });
    }

    //加入比赛确认框
    public final void showJoinDialog(int number) {
        // challengeTitle is formatted into confirm_join_challenge_content. OK sends the clicked
        // painting's number together with challengeNumber; cancel only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.join_challenge)
                .setMessage(String.format(getString(R.string.confirm_join_challenge_content), challengeTitle))
                .setIcon(R.drawable.logosmall)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        joinChallenge(number, challengeNumber);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //点击“返回”后的操作,这里不设置没有任何操作
                    }
                }).show();
    }

    //加入比赛
    public final void joinChallenge(int number, int challenge) {
        // The entry request carries uid, token, the painting number and the challenge number as
        // decimal strings. For example, painting 12 entered into challenge 3 sends number "12" and
        // challenge "3".
        Map<String, String> signupParamMap = new HashMap<>();
        signupParamMap.put("uid", App.userId);
        signupParamMap.put("token", App.token);
        signupParamMap.put("number", number + "");
        signupParamMap.put("challenge", challenge + "");
        // The request goes through ApiClient.postPaintLike, and the callback casts whatever comes
        // back to ResultBean.
        ApiClient.postPaintLike(signupParamMap, new ResultCallback() {
            @Override
            public <T> void callback(T data) {
                ResultBean result = (ResultBean) data;
                if (result == null)
                    return;
                try {
                    // 66 is the success path: a toast, then finish closes the picker. Any other
                    // code keeps the user on this screen with a toast chosen by that code, and
                    // codes not listed fall back to join_failed.
                    if (result.getReturn_code() == 66) {
                        //加入比赛成功
                        App.getInstance().showToast(JoinChallengeActivity.this, getString(R.string.join_successfull));
                        finish();
                    } else {
                        //加入比赛失败
                        if (result.getReturn_code() == 4) {
                            //empty_data
                            App.getInstance().showToast(JoinChallengeActivity.this, getString(R.string.join_failed_data_wrong));
                        } else if (result.getReturn_code() == 5) {
                            //not_allowed
                            App.getInstance().showToast(JoinChallengeActivity.this, getString(R.string.join_failed_challenge_closed));
                        } else if (result.getReturn_code() == 6) {
                            //time_out
                            App.getInstance().showToast(JoinChallengeActivity.this, getString(R.string.join_failed_data_time));
                        } else if (result.getReturn_code() == 9) {
                            //data_dup
                            App.getInstance().showToast(JoinChallengeActivity.this, getString(R.string.join_failed_data_already));
                        } else if (result.getReturn_code() == 10) {
                            //unknown_error
                            App.getInstance().showToast(JoinChallengeActivity.this, getString(R.string.join_failed_unknown_reason));
                        } else {
                            //else
                            App.getInstance().showToast(JoinChallengeActivity.this, getString(R.string.join_failed));
                        }
                    }
                } catch (Throwable e) {

                }
            }
        });
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_challenge);
        ButterKnife.bind(this);
        initViews();

    }

}
