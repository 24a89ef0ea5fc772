/*
 * Shows the paged comment list for one picture and lets the user refresh it, load more, post a
 * comment, reply to one and delete one. onCreate reads the arguments that newInstance stored,
 * onCreateView finds and sizes the views, and onActivityCreated runs initview, which builds the
 * adapter and starts the first load. initData pages through the list with myNumber as a cursor,
 * and load-more and refresh both go through it. A successful post, reply or delete is handed to
 * the hosting CommentActivity, so this fragment must be attached to that activity. The fragment is
 * also the TextWatcher of every input dialog and cuts text at MAX_NUM characters.
 */
package com.symera.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symera.App;
import com.symera.R;
import com.symera.activity.CommentActivity;
import com.symera.internet.bean.ResultBean;
import com.symera.internet.bean.comment.CommentListBean;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.paint.feed.CommentAdapter;
import app.share.AppUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentFragment extends Fragment implements View.OnClickListener , TextWatcher{
	public static final String ARG_TYPE="type";
	/**
	 * Sent as the "status" parameter of every list request.
	 */
	public String mType;
	public Context context;
	public RecyclerView commentRv;

	public CommentAdapter commentAdapter;
	/**
	 * The adapter is given this same list instance, so code here changes it in place and then
	 * notifies the adapter; refresh clears it rather than replacing it.
	 */
	public ArrayList<CommentListBean.DataBean> commentList;
	/**
	 * Gates load-more: initData sets it false when a page comes back with size 0 and true
	 * otherwise.
	 */
	public boolean haveMore;
	/**
	 * Paging cursor: 0 requests from the start, and after each non-empty page it holds the last
	 * value of that page's number list.
	 */
	public int myNumber;
	public int myLength;
	public static final String FIRST_LOAD="FirstLoad";
	public static final String REFRESH_LOAD="RefreshLoad";
	public static final String MORE_LOAD="MoreLoad";
	public ImageView nothing;
	/**
	 * Picture number, sent as "picnum" for listing and deleting and as "number" for posting.
	 */
	public int mypicnum;
	public TextView doComment;
	public SwipeRefreshLayout swiperefreshlayout;
	public int paintKind=0;
	/**
	 * Set when a list response is null; the next load-more tick reports the failure once and then
	 * clears it.
	 */
	public boolean isErr=false;
	public CommentFragment() {
	}
	/**
	 * Values go into the arguments bundle so they survive fragment re-creation; the keys must
	 * match the ones read in onCreate.
	 */
	public static CommentFragment newInstance(int paintKind,String type,int picnum) {
		CommentFragment fragment = new CommentFragment();
		Bundle bundle=new Bundle();
		bundle.putString(ARG_TYPE,type);
		bundle.putInt("mypicnum",picnum);
		bundle.putInt("paintKind",paintKind);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args=getArguments();
		// With no arguments the fields keep their defaults, so mType stays null and mypicnum stays
		// 0.
		if (args!=null){
			mType=args.getString(ARG_TYPE);
			mypicnum=args.getInt("mypicnum");
			paintKind=args.getInt("paintKind");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.fragment_comment, container, false);
		commentRv=v.findViewById(R.id.comment_rv);
		doComment=v.findViewById(R.id.do_comment);
		swiperefreshlayout=v.findViewById(R.id.swiperefreshlayout);

		nothing=v.findViewById(R.id.nothing);
		ViewGroup.LayoutParams layoutParams=swiperefreshlayout.getLayoutParams();
		// Height is the screen height minus 90dp in pixels; for example, a 2000px screen where
		// 90dp converts to 270px gives 1730px.
		layoutParams.height=App.getInstance().screenHeight-App.getInstance().dpToPx2(getContext(),90);
		layoutParams.width=App.getInstance().screenWidth;
		swiperefreshlayout.setLayoutParams(layoutParams);
		// Captured here and used by later dialogs and toasts, which all run after this method.
		context=getContext();

		return v;
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initview needs the views found in onCreateView, so it runs here and not in onCreate.
		initview();
	}

	private void initview(){
		// Starts at cursor 0 with pages of 100 comments.
		myNumber=0;myLength=100;
		swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initData(REFRESH_LOAD);
				// The spinner is turned off right after the request is sent, not when the response
				// arrives.
				swiperefreshlayout.setRefreshing(false);
			}
		});
		doComment.setOnClickListener(this);
		// The list is created before the adapter so that the adapter wraps this exact instance.
		commentList=new ArrayList<>();
		LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
		commentRv.setLayoutManager(linearLayoutManager);
		commentAdapter=new CommentAdapter(commentList);
		commentRv.setAdapter(commentAdapter);
		initData(FIRST_LOAD);
		// Taps on comment text, the reply area or a link open a reply only for a signed-in user
		// with a nickname; otherwise the bind-phone dialog or the login screen is shown.
		commentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
			switch (view.getId()){
				case R.id.comment_item_content:
				case R.id.huifu_click_place:
				case R.id.linkcontent:
					// signed in with a full-length uid
					if (App.getInstance().collectState == 2 && App.getInstance().userId.length() == 32) {
						// A signed-in user without a nickname gets the bind-phone dialog instead
						// of the reply box.
						if (App.nickname.isEmpty()) {
							AppUtil.showBindPhoneDialog(getActivity());
							return;
						}
						showReplyDialog(position);
					}else {
						App.getInstance().startLoginActivity(getActivity(), getActivity());
					}
					break;
				case R.id.delete:
					// Deletion first asks for confirmation.
					deleteComment(position);
					break;
				case R.id.tx:
					App.getInstance().loadAvatar(getActivity(),commentList.get(position).getUid(),2);
					break;
			}
		});
		// Each load-more tick waits one second and then either requests the next page or, if the
		// last request failed, clears isErr and reports the failure. loadMoreComplete is called as
		// soon as the request is sent, before the response arrives. When haveMore is false nothing
		// is called, and the module keeps the end state set by initData.
		commentAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> commentRv.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (haveMore){
					if(isErr==false) {
						initData(MORE_LOAD);
						commentAdapter.getLoadMoreModule().loadMoreComplete();
					}else{
						isErr=false;
						App.getInstance().showToast(context,getString(R.string.failed_get_more_data));
						commentAdapter.getLoadMoreModule().loadMoreFail();
					}
				}
			}
		},1000));
	}

	private void deleteComment(int position) {
		new AlertDialog.Builder(context).setTitle(R.string.confirm_delete).setIcon(R.drawable.logosmall)
				.setPositiveButton(R.string.ok, (dialog, which) -> {
					SetDelete(position);
				}).setNegativeButton(R.string.cancel, (dialog, which) -> {
					dialog.cancel();
				}).show();
	}
	/**
	 * Sends the session token, the user id, the picture and the comment's number; the number is
	 * read before the async call so the callback uses it whatever happens to the list.
	 */
	private void SetDelete(int position) {
		Map<String, String> map = new HashMap<>();
		map.put("token", App.token);
		map.put("uid", App.userId);
		map.put("picnum", "" + mypicnum);
		map.put("number", "" + commentList.get(position).getNumber());
		int number = commentList.get(position).getNumber();
		ApiClient.postMapResultTwo(map, new ResultCallback() {
			@Override
			public <T> void callback(T target) {
				try {
					ResultBean resultBean = (ResultBean) target;
					if (resultBean == null) {
						return;
					}
					// Only return code 66 counts as success; any other code is ignored without a
					// message.
					if (resultBean.getReturn_code() == 66) {
						App.getInstance().showToast(context, getString(R.string.deleted));
						// The row is removed by the parent activity, not here.
						notifyParentToDeleteComment(number);
					}
				} catch (Throwable e) {

				}
			}
		});
	}

	private void notifyParentToDeleteComment(int number) {
		// getActivity returns null once the fragment is detached, and then nothing is removed.
		CommentActivity parent=(CommentActivity)getActivity();
		if (parent!=null){
			parent.removeItem(number);
		}
	}
	/**
	 * Asks the parent activity to reload after a successful post or reply.
	 */
	final void refresh() {
		CommentActivity parent=(CommentActivity)getActivity();
		if (parent!=null){
			parent.reloadData();
		}
	}
	/**
	 * Holds the most recently shown dialog; each new comment or reply dialog replaces it.
	 */
	public BottomSheetDialog bottomDialog;
	/**
	 * Input limit applied in afterTextChanged.
	 */
	public static final int MAX_NUM = 140;
	private void showCommentDialog() {
		bottomDialog = new BottomSheetDialog(context);
		View commentView = LayoutInflater.from(context).inflate(R.layout.comment_dialog_layout, null);
		EditText et = commentView.findViewById(R.id.dialog_comment_et);
		et.addTextChangedListener(this);
		ImageButton bt = commentView.findViewById(R.id.dialog_comment_bt);
		bottomDialog.setContentView(commentView);
		// The sheet's parent view exists only after setContentView, so this must follow it.
		BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) commentView.getParent());
		// measure(0, 0) measures with UNSPECIFIED specs, giving the content's natural height, so
		// the peek height shows the whole input row.
		commentView.measure(0, 0);
		mDialogBehavior.setPeekHeight(commentView.getMeasuredHeight());

		bt.setOnClickListener(view -> {
			// Sign-in is checked again when sending, since it may have changed while the dialog
			// was open.
			if (App.getInstance().collectState == 2 && App.getInstance().userId.length() == 32) {
				// Text that is blank after trimming is rejected, but the untrimmed text is what
				// gets sent.
				if (!TextUtils.isEmpty(et.getText().toString().trim())) {
					bottomDialog.dismiss();
					Map<String, String> map = new HashMap<>();
					// A new comment sends "0" in this key, whereas a reply sends the number of the
					// comment it answers.
					map.put("status", "0");
					map.put("number", "" + mypicnum);
					map.put("keywords", et.getText().toString());
					map.put("uid", App.userId);
					map.put("token", App.token);
					ApiClient.postMapResultJ(map, new ResultCallback() {
						@Override
						public <T> void callback(T target) {
							try {
								ResultBean resultBean = (ResultBean) target;
								if (resultBean == null) {
									return;
								}
								if (resultBean.getReturn_code() == 66) {
									refresh();
									App.getInstance().showToast(context, getString(R.string.comment_successful));
									MobclickAgent.onEvent(getActivity(), "commentPublish");
								} else {
									App.getInstance().showToast(context, getString(R.string.comment_failed));
								}
							} catch (Throwable e) {

							}
						}
					});
				} else {
					App.getInstance().showToast(context,getString(R.string.comment_content_cannot_empty));
				}
			} else {
				App.getInstance().startLoginActivity(getContext(),getActivity());
			}
		});
		bottomDialog.show();
	}
	/**
	 * Builds the same input sheet as showCommentDialog, but the hint names the author being
	 * answered, no peek height is set, and "status" carries that comment's number.
	 */
	private void showReplyDialog(int position) {

		bottomDialog = new BottomSheetDialog(context);
		View commentView = LayoutInflater.from(context).inflate(R.layout.comment_dialog_layout, null);
		EditText et = commentView.findViewById(R.id.dialog_comment_et);
		et.addTextChangedListener(this);
		ImageButton bt = commentView.findViewById(R.id.dialog_comment_bt);

		et.setHint(String.format(getString(R.string.comment_reply),commentList.get(position).getName()));
		bottomDialog.setContentView(commentView);

		bt.setOnClickListener(view -> {
			if (App.getInstance().collectState == 2 && App.getInstance().userId.length() == 32) {
				if (!TextUtils.isEmpty(et.getText().toString().trim())) {
					bottomDialog.dismiss();
					Map<String, String> map = new HashMap<>();
					map.put("status", "" + commentList.get(position).getNumber());
					map.put("number", "" + mypicnum);
					map.put("keywords", et.getText().toString());
					map.put("uid", App.userId);
					map.put("token", App.token);
					ApiClient.postMapResultJ(map, new ResultCallback() {
						@Override
						public <T> void callback(T target) {
							try {
								ResultBean resultBean = (ResultBean) target;
								if (resultBean == null) {
									return;
								}
								if (resultBean.getReturn_code() == 66) {
									refresh();
									App.getInstance().showToast(context, getString(R.string.reply_successfully));
								} else {
									App.getInstance().showToast(context, getString(R.string.reply_failed));
								}
							} catch (Throwable e) {

							}
						}
					});
				} else {
					App.getInstance().showToast(context,getString(R.string.reply_content_cannot_empty));
				}
			} else {
				App.getInstance().startLoginActivity(getContext(),getActivity());
			}
		});
		bottomDialog.show();
	}
	public void initData(String loadtype) {
		// The reset happens only when the list already has items; a refresh of an empty list
		// reloads from the current cursor.
		if (loadtype.equals(REFRESH_LOAD)&& commentList.size()>0 ){
			myNumber=0;
			// The adapter is pointed at commentList and then the list is cleared, which empties
			// the adapter's data as well.
			commentAdapter.setNewInstance(commentList);
			commentList.clear();
			haveMore=true;
		}

		Map<String,String> params=new HashMap<>();
		params.put("status",mType);
		params.put("picnum","" + mypicnum);
		// For example, if the previous page's number list ended with 57, this request sends
		// number=57.
		params.put("number","" + myNumber);
		params.put("length","" + myLength);
		ApiClient.fetchCommentList(params, new ResultCallback() {
			@Override
			public <T> void callback(T target) {
				CommentListBean commentListBean=(CommentListBean) target;
				if (commentListBean==null){
					// haveMore is left unchanged, so the next load-more tick sees isErr and
					// reports the failure.
					isErr=true;
					return;
				}
				try {
					if (commentListBean.getReturn_code()==66){
						if (commentListBean.getSize()==0){
							haveMore=false;
							commentAdapter.getLoadMoreModule().loadMoreEnd();
						}else {
							List<Integer> numberList= commentListBean.getNumber();
							// The cursor moves to the last number of the page just received.
							myNumber=numberList.get(numberList.size()-1);
							haveMore=true;
						}
						// The empty image is shown only when no data came back and the cursor is
						// still 0, which means the first page is empty.
						if (commentListBean.getData().size()==0 && myNumber==0){
							nothing.setVisibility(View.VISIBLE);
						}else {
							commentList.addAll(commentListBean.getData());
							nothing.setVisibility(View.GONE);
							commentAdapter.notifyDataSetChanged();
						}
					}
				}catch (Throwable e){

				}

			}
		});
	}

	/**
	 * Removes each entry whose number matches through the adapter's removeAt, then shows or hides
	 * the empty image based on the adapter's remaining data.
	 */
	public void deleteItem(int number){
		for (int i=0;i<commentList.size();i++){
			if (commentList.get(i).getNumber()==number){
				commentAdapter.removeAt(i);
			}
		}
		if (commentAdapter.getData().isEmpty()){
			nothing.setVisibility(View.VISIBLE);
		}else {
			nothing.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		// do_comment is the only view that has this fragment as its click listener.
		if (v.getId()==R.id.do_comment){
			if (App.getInstance().collectState == 2 && App.getInstance().userId.length() == 32) {
				if (App.nickname.isEmpty()) {
					AppUtil.showBindPhoneDialog(getActivity());
					return;
				}
				showCommentDialog();
			}else {
				App.getInstance().startLoginActivity(getActivity(), getActivity());
			}
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// For example, pasting 150 characters keeps the first 140 and shows a toast; the delete
		// calls this method again with length 140, which does nothing.
		if (s.length() > MAX_NUM) {
			int newStartIndex = MAX_NUM;
			int newEndIndex = s.length();
			s.delete(newStartIndex, newEndIndex);
			App.getInstance().showToast(context,String.format(getString(R.string.enter_most_MAXNUM_characters),MAX_NUM));
		}
	}
}
