/*
 * Shows a user search box, a list of matching users and an empty-state image. A submitted query is
 * checked, stored in searchStr and sent to ApiClient.searchUser, and the callback puts the
 * returned users into both userList and the adapter, or clears both and shows the image.
 * Pull-to-refresh sends the last accepted query again. Views are bound by ButterKnife in
 * onCreateView, set up in onActivityCreated and unbound in onDestroyView. The tap handler reads
 * uids from userList by adapter position, so userList must hold the same rows the adapter shows.
 */
package com.symera.fragment.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.search.SearchUserBean;
import com.umeng.analytics.MobclickAgent;

import app.paint.feed.SearchUserAdapter;
import app.api.ApiClient;
import app.api.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class UserSearchFragment extends Fragment {
    @BindView(R.id.searchView)
    public SearchView searchView;
    @BindView(R.id.search_user_rv)
    public RecyclerView searchUserRv;
    @BindView(R.id.swiperefreshlayout)
    public SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.nothing)
    public ImageView nothing;
    public Unbinder unbinder;
    public SearchUserAdapter searchUserAdapter;
    /**
     * List the tap handler indexes by position; after a successful search it is the response list
     * that is also handed to the adapter.
     */
    public List<SearchUserBean.DataBean> userList;
    public Context context;

    /**
     * Last query that passed the checks in find; while it is empty, a refresh makes no request.
     */
    public String searchStr = "";
    /**
     * Time in milliseconds of the last accepted row tap, used to drop taps that follow it within
     * 500 ms.
     */
    public long timepicclick = 0L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_search, container,
                false);
        context = getContext();
        // Fills the @BindView fields from rootView; the Unbinder is kept so onDestroyView can
        // clear them.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views were bound in onCreateView, so initView can use them here.
        initView();
    }

    private void initView() {
        initRv();
        setSearchView();
        swiperefreshlayout.setOnRefreshListener(() -> {
            // Repeats the last accepted query; the spinner is turned off right away, not when the
            // response arrives.
            if (!searchStr.equals("")) searchUser(searchStr);
            swiperefreshlayout.setRefreshing(false);
        });

    }

    private void setSearchView() {
//设置是否显示搜索按钮，true显示，false隐藏
        searchView.setSubmitButtonEnabled(true);
        //默认展开搜索框，不收起为图标
        searchView.setIconifiedByDefault(false);
        //一直显示搜索按钮
        searchView.setSubmitButtonEnabled(true);
        searchView.setFocusable(false);
        //设置搜索提示文字
        searchView.setQueryHint(getString(R.string.search_user_name_or_number));

//设置监听，用于监听搜索框内容的提交与变化
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                //当点击搜索按钮时触发该方法
                MobclickAgent.onEvent(getContext(), "findUser");
                find(query);
                // Returning false lets SearchView carry out its default submit action as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                //当搜索内容改变时触发该方法
                return true;
            }
        });

//设置输入框文字颜色和大小
        SearchView.SearchAutoComplete textView = searchView.findViewById(R.id.search_src_text);
        // The inner text field is found by the appcompat search_src_text id so its colours and
        // size can be set; setTextSize(16) is in sp.
        textView.setTextColor(getResources().getColor(R.color.dark));
        textView.setHintTextColor(getResources().getColor(R.color.lightgrey));
        textView.setTextSize(16);
    }

    @Override
    public void onPause() {
        searchView.clearFocus();
        super.onPause();
    }

    private void find(String content) {
        // Focus is cleared before the checks, so it also happens for rejected input.
        searchView.clearFocus();
        if (content.equals("")) {
            App.getInstance().showToast(context, "内容不能为空");
            return;
        }

        // Length counts UTF-16 chars: a 20-char query passes, a 21-char one shows the toast and
        // leaves searchStr unchanged, so a refresh still repeats the earlier query.
        if (content.length() > 20) {
            App.getInstance().showToast(context, "不能超过20个字符");
            return;
        }
        searchStr = content;
        searchUser(content);
    }


    private void searchUser(String str) {
        MobclickAgent.onEvent(getContext(), "searchUser");

        ApiClient.searchUser(str, new ResultCallback() {
            @Override
            public <T> void callback(T result) {
                // The result is taken to be a SearchUserBean; a null result leaves the list and
                // image as they were.
                SearchUserBean searchUserBean = (SearchUserBean) result;
                if (null == searchUserBean)
                    return;
                try {
                    switch (searchUserBean.getReturn_code()) {
                        // Only return code 66 fills the list from the response; any other code
                        // empties it and shows the image.
                        case 66:
                            nothing.setVisibility(View.GONE);
                            // userList and the adapter get the same list object, so tap positions
                            // match the shown rows.
                            userList = searchUserBean.getData();

                            searchUserAdapter.setNewInstance(searchUserBean.getData());
                            searchUserAdapter.notifyDataSetChanged();
                            break;
                        default:
                            // A fresh empty list goes to both userList and the adapter, keeping
                            // them in step.
                            nothing.setVisibility(View.VISIBLE);
                            userList = new ArrayList<>();
                            searchUserAdapter.setNewInstance(userList);
                            searchUserAdapter.notifyDataSetChanged();
                            break;
                    }

                } catch (Throwable ignored) {
                }
            }
        });
    }

    private void initRv() {
        userList = new ArrayList<>();
        searchUserRv.setLayoutManager(new LinearLayoutManager(context));
        searchUserAdapter = new SearchUserAdapter(userList);
        searchUserRv.setAdapter(searchUserAdapter);
        searchUserAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // 防止快速重复点击
            if (System.currentTimeMillis() - timepicclick < 500) {
                return;
            }
            timepicclick = System.currentTimeMillis();
            // Passes 1 to loadAvatar when the tapped uid equals App.userId, otherwise 2.
            if (userList.get(position).getUid().equals(App.userId)) {
                App.getInstance().loadAvatar(getActivity(), userList.get(position).getUid(), 1);
            } else {
                App.getInstance().loadAvatar(getActivity(), userList.get(position).getUid(), 2);

            }

        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; a second unbind on the same binder throws
        // IllegalStateException.
        unbinder.unbind();
    }
}
