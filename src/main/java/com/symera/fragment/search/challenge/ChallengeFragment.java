/*
 * Lists the challenges of one category. The category string is passed to newInstance, read back
 * into mType in onCreate, and picks one of three ApiClient requests in initData. Each response
 * either refills challengeList in place and notifies the adapter built on it, or shows the
 * empty-state image and hides the refresh layout. Call order: onCreate sets mType, onCreateView
 * binds the views, then onActivityCreated builds the list and starts the first load;
 * pull-to-refresh repeats that load.
 */
package com.symera.fragment.search.challenge;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.search.ChallengeBean;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.challenge.ChallengeAdapter;

import java.util.ArrayList;

public class ChallengeFragment extends Fragment {
    /**
     * Bundle key shared by newInstance, which writes the category, and onCreate, which reads it.
     */
    public static final String ARG_TYPE = "challenge";
    @BindView(R.id.challenge_rv)
    public RecyclerView challengeRv;
    @BindView(R.id.swiperefreshlayout)
    public SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.nothing)
    public ImageView nothing;
    public Unbinder unbinder;
    /**
     * Category from the arguments; initData compares it with resource strings to choose the
     * request.
     */
    public String mType;
    public Context context;
    public ChallengeAdapter challengeAdapter;
    /**
     * Created once in initRv and handed to the adapter; callbacks clear and refill this same
     * object, so notifyDataSetChanged shows the new rows.
     */
    public ArrayList<ChallengeBean.DataBean> challengeList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_challenge, container,
                false);
        context = getContext();
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRv();
    }

    private void initRv() {
        challengeList = new ArrayList<>();
        // The request goes out before the adapter exists; its rows land in challengeList, which
        // the adapter is then built on.
        initData();
        challengeRv.setLayoutManager(new LinearLayoutManager(context));
        challengeAdapter = new ChallengeAdapter(context, challengeList);
        challengeRv.setAdapter(challengeAdapter);
        swiperefreshlayout.setOnRefreshListener(() -> {
            // Reloads the same category; the spinner stops at once rather than when the response
            // arrives.
            initData();
            swiperefreshlayout.setRefreshing(false);
        });
    }

    private void initData() {
        // mType must equal the text of R.string.recommend in the current locale for this branch to
        // run.
        if (mType.equals(getString(R.string.recommend))) {
            ApiClient.fetchChallengeListAlt(new ResultCallback() {
                @Override
                public <T> void callback(T result) {
                    try {
                        ChallengeBean challengeBean = (ChallengeBean) result;
                        // A null result or empty data shows the image and hides the list;
                        // challengeList keeps its earlier rows, only hidden.
                        if (null == challengeBean || challengeBean.getData().isEmpty()) {
                            nothing.setVisibility(View.VISIBLE);
                            swiperefreshlayout.setVisibility(View.GONE);
                            return;
                        }
                        // Contents are replaced, not appended: 5 old rows and 3 new ones leave 3.
                        if (!challengeList.isEmpty()) {
                            challengeList.clear();
                        }
                        nothing.setVisibility(View.GONE);
                        swiperefreshlayout.setVisibility(View.VISIBLE);
                        challengeList.addAll(challengeBean.getData());

                        challengeAdapter.notifyDataSetChanged();
                    } catch (Throwable ignored) {
                    }
                }
            });
        } else if (mType.equals(getString(R.string.newest))) {
            ApiClient.fetchChallengeList(new ResultCallback() {
                @Override
                public <T> void callback(T result) {
                    try {
                        ChallengeBean challengeBean = (ChallengeBean) result;
                        // Here a null result returns without changing visibility, unlike the
                        // recommend branch, which shows the image.
                        if (null == challengeBean) return;
                        if (null == challengeBean || challengeBean.getData().isEmpty()) {
                            nothing.setVisibility(View.VISIBLE);
                            swiperefreshlayout.setVisibility(View.GONE);
                            return;
                        }
                        if (!challengeList.isEmpty()) {
                            challengeList.clear();
                        }
                        nothing.setVisibility(View.GONE);
                        swiperefreshlayout.setVisibility(View.VISIBLE);
                        challengeList.addAll(challengeBean.getData());

                        challengeAdapter.notifyDataSetChanged();
                    } catch (Throwable ignored) {
                    }
                }
            });
        } else
            ApiClient.fetchChallenge(mType, new ResultCallback() {
                @Override
                public <T> void callback(T result) {
                    try {
                        ChallengeBean challengeBean = (ChallengeBean) result;
                        if (null == challengeBean)
                            return;
                        if (null == challengeBean || challengeBean.getData().isEmpty()) {
                            nothing.setVisibility(View.VISIBLE);
                            swiperefreshlayout.setVisibility(View.GONE);
                            return;
                        }
                        if (!challengeList.isEmpty()) {
                            challengeList.clear();
                        }
                        nothing.setVisibility(View.GONE);
                        swiperefreshlayout.setVisibility(View.VISIBLE);
                        challengeList.addAll(challengeBean.getData());

                        challengeAdapter.notifyDataSetChanged();
                    } catch (Throwable ignored) {
                    }
                }
            });
        // Runs right after the request is issued, not after its response: when collectState is 2
        // or userId is 32 chars long, filterIndex takes redoCount and is stored under
        // myChallengeNoticeVersion.
        if ((App.getInstance().collectState == 2 || App.getInstance().userId.length() == 32)) {
            App.getInstance().filterIndex = App.getInstance().redoCount;
            App.getInstance().dialogHelper.put(context,
                    "myChallengeNoticeVersion", App.getInstance().filterIndex);
        }
    }

    /**
     * Factory: the category travels in the arguments Bundle, which onCreate reads back.
     */
    public static ChallengeFragment newInstance(String param1) {
        ChallengeFragment fragment = new ChallengeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments mType stays null.
        if (args != null) {
            mType = args.getString(ARG_TYPE);
            String message = "onAttach: " + mType;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view is gone.
        unbinder.unbind();
    }
}
