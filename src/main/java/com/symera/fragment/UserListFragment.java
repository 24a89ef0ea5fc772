/*
 * newInstance stores kind and uid in the arguments, so both survive when the framework recreates
 * the fragment. Each onCreateView builds a RecyclerView in code and sends one request for up to
 * 1000 users. The reply replaces the uids and users lists, which the adapter shares, and the
 * adapter is then refreshed.
 */
package com.symera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symera.internet.bean.UserListBean;
import com.symera.internet.bean.user.UserSimpleDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.paint.feed.UserListAdapter;

/** One of UserListActivity's tabs: the users that uid follows (kind 1), its fans (2), mentor (3) or pupils (4). */
public class UserListFragment extends Fragment {
    /**
     * The same list objects are handed to the adapter, so they are refilled in place rather than
     * replaced.
     */
    public ArrayList<String> uids = new ArrayList<>();
    public List<UserSimpleDataBean> users = new ArrayList<>();

    public static UserListFragment newInstance(int kind, String uid) {
        UserListFragment fragment = new UserListFragment();
        Bundle args = new Bundle();
        args.putInt("kind", kind);
        args.putString("uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView rv = new RecyclerView(inflater.getContext());
        rv.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        UserListAdapter adapter = new UserListAdapter(getActivity(), uids, users);
        rv.setAdapter(adapter);
        Map<String, String> params = new HashMap<>();
        params.put("uid", getArguments().getString("uid"));
        // Cursor -1 with length 1000 asks for the whole list in one page; there is no paging.
        params.put("number", "-1");
        params.put("length", "1000");
        ResultCallback callback = new ResultCallback() {
            @Override
            public <T> void callback(T result) {
                UserListBean bean = (UserListBean) result;
                // Only a return_code of 66 with the fragment still attached updates the lists;
                // anything else leaves them as they were.
                if (bean == null || bean.getReturn_code() != 66 || getActivity() == null) return;
                uids.clear();
                uids.addAll(bean.getUid());
                users.clear();
                users.addAll(bean.getData());
                adapter.notifyDataSetChanged();
            }
        };
        int kind = getArguments().getInt("kind");
        // Kinds 1, 2 and 3 each use their own endpoint. Kind 4, and any other value, falls through
        // to fetchUserList.
        if (kind == 1) ApiClient.fetchUserListMapB(params, callback);
        else if (kind == 2) ApiClient.fetchUserListMapAlt(params, callback);
        else if (kind == 3) ApiClient.fetchUserListMap(params, callback);
        else ApiClient.fetchUserList(params, callback);
        return rv;
    }
}
