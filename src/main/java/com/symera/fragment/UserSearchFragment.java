/*
 * Lets the user search other users by text and lists the results. ButterKnife binding in
 * onCreateView fills searchView and searchUserRv, and onActivityCreated then sets up the list
 * before wiring the search box. A submitted query goes through find, which validates it and clears
 * the old results, then to searchUser, whose network callback appends the new data to the shared
 * userList. Tapping a child view of a result opens that user's page, debounced to 500 ms.
 */
package com.symera.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.search.SearchUserBean;

import common.app.adapter.SearchUserAdapter;
import common.app.network.HttpApi;
import common.app.network.NetCallback;

import java.util.ArrayList;

public class UserSearchFragment extends Fragment {
    /**
     * Shared by the adapter and the network callback; it is only mutated in place, never replaced
     * after initRv, so the adapter keeps seeing the same list.
     */
    public ArrayList<SearchUserBean.DataBean> userList;
    public SearchUserAdapter searchUserAdapter;
    /**
     * Time of the last accepted result tap, for the 500 ms debounce.
     */
    public long timepicclick = 0;
    public Unbinder unbinder;
    public Context context;

    public SearchView searchView;
    public RecyclerView searchUserRv;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_user_search, container, false);
        context = getContext();
        // Binding sets searchView and searchUserRv; it must come before initView runs, which uses
        // both.
        unbinder = ButterKnife.bind(this, mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views; a second unbind throws, since the binding clears its
        // target.
        unbinder.unbind();
    }

    private void initView() {
        initRv();
        setSearchView();
    }

    private void initRv() {
        userList = new ArrayList<>();
        searchUserRv.setLayoutManager(new LinearLayoutManager(context));
        searchUserAdapter = new SearchUserAdapter(userList);
        searchUserRv.setAdapter(searchUserAdapter);

        searchUserAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                long time = System.currentTimeMillis();
                if (time - timepicclick < 500) return;
                timepicclick = System.currentTimeMillis();
                // Mode 1 is passed when the tapped user's uid equals this device's App.uid, and
                // mode 2 for anyone else.
                if(userList.get(position).getUid().equals(App.uid))App.getInstance().openUserPage(getActivity(), userList.get(position).getUid(),1);
                else App.getInstance().openUserPage(getActivity(), userList.get(position).getUid(),2);
            }
        });

    }

    private void setSearchView() {
        searchView.setSubmitButtonEnabled(true);


        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(true);
        searchView.setFocusable(false);
        searchView.setQueryHint("搜索用户昵称或者漫芽号");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {


                find(query);
                // Returning false leaves the SearchView's own submit handling in place after find
                // runs.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Returning true marks text changes as handled, so typing triggers no search.
                return true;
            }
        });


        SearchView.SearchAutoComplete textView = searchView.findViewById(R.id.search_src_text);
        textView.setTextColor(getResources().getColor(R.color.dark));
        textView.setHintTextColor(getResources().getColor(R.color.lightgrey));
        textView.setTextSize(16);
    }


    private void find(String s) {
        searchView.clearFocus();
        // Empty queries and queries longer than 20 UTF-16 characters are rejected with a toast; a
        // 21-character query never reaches the network.
        if (s.equals(""))
            App.getInstance().showToast(context, "内容不能为空");
        else if (s.length() > 20)
            App.getInstance().showToast(context, "不能超过20个字符");

        else {
            if (!userList.isEmpty())
                if (!userList.isEmpty()) {
                    // The list is cleared before the request because the callback appends with
                    // addAll; without this, results from earlier queries would pile up.
                    userList.clear();
                    searchUserAdapter.notifyDataSetChanged();
                }
            searchUser(s);
        }
    }

    private void searchUser(String text){
        HttpApi.searchUser(text, new NetCallback(){

            @Override
            public <T> void callback(T obj) {
                SearchUserBean res = (SearchUserBean) obj;
                // A null response is dropped silently, leaving the already-cleared list empty.
                if (res == null) return;
                try {
                    // Only return code 66 adds results; any other code shows the no-users toast.
                    if (res.getReturn_code() == 66) {
                        userList.addAll(res.getData());
                        searchUserAdapter.c();
                    }
                    else App.getInstance().showToast(context, "没有相关用户哦");


                }
                catch (Throwable e) {

                }

            }
        });
    }
}
