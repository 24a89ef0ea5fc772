/*
 * Shows a two-column staggered grid of works found by a keyword search and handles taps on each
 * card. A submitted query goes through find, which checks its length and stores it in searchStr.
 * searchPaint then fetches results and replaces infoList and the adapter's data, and
 * swipe-to-refresh reruns searchStr. Card taps open details, toggle likes or, in debug mode, open
 * admin dialogs, and every tap reads infoList by adapter position. mPosition records which card
 * opened DetailActivity so that onActivityResult can refresh that one item.
 */
package com.symera.fragment.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.symera.App;
import com.symera.R;
import com.symera.activity.DetailActivity;
import com.symera.internet.bean.PaintArrayBean;
import com.symera.internet.bean.PaintBean;
import com.symera.view.CustomGridManager;
import com.umeng.analytics.MobclickAgent;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.paint.feed.PaintAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchPaintFragment extends Fragment {
	@BindView(R.id.searchView)
	public SearchView searchView;
	@BindView(R.id.search_paint_rv)
	public RecyclerView searchPaintRv;
	public Activity activity;
	/**
	 * Last accepted query; it stays empty until find accepts one, so a refresh before any search
	 * fetches nothing.
	 */
	public String searchStr = "";
	public PaintAdapter paintAdapter;
	public List<PaintBean> infoList;
	public long timepicclick = 0;
	@BindView(R.id.swiperefreshlayout)
	public SwipeRefreshLayout swiperefreshlayout;
	@BindView(R.id.nothing)
	public ImageView nothing;
	/**
	 * Position of the card last opened in DetailActivity, set before that activity starts and read
	 * back in onActivityResult.
	 */
	public int mPosition;
	public ImageButton numplus;
	/**
	 * Used only as the vertical reference point for the like animation.
	 */
	public View achor;
	public Context context;
	public Unbinder unbinder;

	public SearchPaintFragment() {
	}

	/**
	 * The default constructor leaves achor and numplus null; numplus is passed to the like
	 * animation. A fragment rebuilt from saved state finds both by their ids on the host in
	 * onCreateView.
	 */
	public SearchPaintFragment(View achor, ImageButton numplus) {
		this.achor = achor;
		this.numplus = numplus;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_paint, container, false);
		context = getContext();
		activity = getActivity();
		if (savedInstanceState != null) {
			achor = activity.findViewById(R.id.achor);
			numplus = activity.findViewById(R.id.numplus);
		}
		// Binding fills the @BindView fields through SearchPaintFragment_ViewBinding; the Unbinder
		// is kept so that onDestroyView can clear them.
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView needs both the bound views and the host activity, and both exist by this
		// callback.
		initView();
	}

	private void initView() {
		initRv();
		setSearchView();
		// Refresh reruns the last accepted query; the spinner is stopped at once instead of when
		// the request's callback arrives.
		swiperefreshlayout.setOnRefreshListener(() -> {
			searchPaint(searchStr);
			swiperefreshlayout.setRefreshing(false);
		});
	}


	private void initRv() {
		infoList = new ArrayList<>();
		StaggeredGridLayoutManager manager = new CustomGridManager(2, StaggeredGridLayoutManager.VERTICAL);
		// GAP_HANDLING_NONE keeps the grid from moving items between the two columns to close
		// gaps.
		manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
		searchPaintRv.setLayoutManager(manager);
		// The adapter starts with no data; searchPaint hands it the result list later.
		paintAdapter = new PaintAdapter(null, getActivity());
		int spaceInPixels = App.getInstance().dpToPx2(null, 4);
		searchPaintRv.addItemDecoration(new SpacesItemDecoration(spaceInPixels));
		// The lambda's mPosition is the adapter position of the tapped card and hides the field of
		// the same name, hence the qualified assignment below.
		paintAdapter.setOnItemChildClickListener((adapter, view, mPosition) -> {
			switch (view.getId()) {

				case R.id.avatarBtn:
					App.getInstance().loadAvatar(activity, infoList.get(mPosition).getUid(), 2);
					break;
				case R.id.picture:
					/* 点击图片查看详情 fall through */
				case R.id.pictureBg:
					SearchPaintFragment.this.mPosition = mPosition;
					Intent intent = new Intent(context, DetailActivity.class);
					intent.putExtra("number", infoList.get(mPosition).getNumber());
					// Request code 123 is the one matched in onActivityResult.
					startActivityForResult(intent, 123);
					break;
				case R.id.nameTxt:
					// In debug mode the name opens a four-item admin menu; otherwise a tap on it
					// acts like a tap on the avatar.
					if (App.getInstance().isDebugMode) {
						int number = infoList.get(mPosition).getNumber();
						String[] strings = {"删除", "选为精选", "分类设置", "广场推荐设置",};
						new AlertDialog.Builder(context)
								.setTitle("编号" + number)
								.setIcon(R.drawable.logosmall)
								.setItems(strings, (dialog, which) -> {
									// which is the index into strings: 0 confirms deletion, 1
									// calls syncStatus with 1 or 0, 2 picks a category, and 3
									// calls syncUserStatus with 2, 0 or 1.
									if (which == 0)
										new AlertDialog.Builder(context)
												.setIcon(R.drawable.logosmall)
												.setTitle("删除")
												.setMessage("确定删除这张作品吗？删除后不可恢复。")
												.setPositiveButton("删除", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														App.getInstance().deleteWork(context, number, mPosition);
													}
												})
												.setNegativeButton("取消", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
													}
												}).show();
									else if (which == 1)
										new AlertDialog.Builder(context)
												.setTitle("提示")
												.setIcon(R.drawable.logosmall)
												.setMessage("确定选为精选作品吗？")
												.setPositiveButton("确定", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														App.getInstance().syncStatus(context, number, 1);
													}
												})
												.setNeutralButton("剔除精选", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														App.getInstance().syncStatus(context, number, 0);
													}
												})
												.setNegativeButton("取消", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
													}
												})
												.show();
									else if (which == 2) {
										String[] strings1 = {"无", "二次元", "漫画", "场景", "文字", "趣味", "创意", "知识", "生活", "像素画", "教程", "其他", "绘画", "涂鸦", "线稿", "古风", "头像", "壁纸", "卡通", "新闻", "古风", "写实", "静物", "立绘"};
										new AlertDialog.Builder(context)
												.setTitle("提示")
												.setIcon(R.drawable.logosmall)
												.setItems(strings1, new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														// The category is sent as its index in strings1, so
														// reordering that array changes the value sent.
														App.getInstance().updateStatus(context, number, which);
													}
												})
												.setNegativeButton("取消", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
													}
												})
												.show();
									} else if (which == 3) {
										new AlertDialog.Builder(context)
												.setTitle("提示")
												.setIcon(R.drawable.logosmall)
												.setMessage("广场推荐设置？")
												.setPositiveButton("推荐", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														App.getInstance().syncUserStatus(context, number, 2);
													}
												})
												.setNeutralButton("屏蔽", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														App.getInstance().syncUserStatus(context, number, 0);
													}
												})
												.setNegativeButton("恢复普通", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														App.getInstance().syncUserStatus(context, number, 1);
													}
												})
												.show();
									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								})
								.show();
					} else {
						/* 非调试模式下与点击头像相同 */
						App.getInstance().loadAvatar(activity, infoList.get(mPosition).getUid(), 2);
					}
					break;
				case R.id.likeTxt:
				case R.id.like:
					/* 点击爱心切换收藏 */
					ImageButton view1 = (ImageButton) ((View) view.getParent()).findViewById(R.id.like);
					TextView likeNum = (TextView) ((View) view.getParent()).findViewById(R.id.likeTxt);
					if (view1 == null || likeNum == null)
						return;
					boolean doLike;
					// A directory named by the work number under like/ marks the work as liked,
					// and its existence is the local like state.
					File like = new File(App.getStoragePath() + "/like/" + infoList.get(mPosition).getNumber());
					// In debug mode the marker is never removed, so every tap counts as a like.
					if (like.exists() && !App.getInstance().isDebugMode) {
						App.getInstance();
						App.deleteRecursive(like);
						doLike = false;
					} else {
						like.mkdirs();
						doLike = true;
					}
					if (doLike) {
						view1.setImageResource(R.drawable.xingbiaoj);

						/* 后台更新点赞人数显示 */
						int likeNO = infoList.get(mPosition).getLikeNum();
						likeNO = likeNO + 1;
						if (likeNO < 0)
							likeNO = 0;
						if (likeNO < 10000)
							likeNum.setText(likeNO + "");
						else {
							int wan = likeNO / 10000;
							int qianwan = (likeNO / 1000) % 10;
							String show = wan + "." + qianwan + "w";
							likeNum.setText(show + "");
						}
						App.getInstance().reportLikeStatus(1, infoList.get(mPosition).getNumber());
						MobclickAgent.onEvent(getActivity(), "likeClick");
					} else {
						view1.setImageResource(R.drawable.xingbiao);
						/* 后台更新点赞人数显示 */
						int likeNO =  infoList.get(mPosition).getLikeNum();
						// Same formatting as above, applied to the stored count minus one.
						likeNO = likeNO - 1;
						if (likeNO < 0)
							likeNO = 0;
						if (likeNO < 10000)
							likeNum.setText(likeNO + "");
						else {
							int wan = likeNO / 10000;
							int qianwan = (likeNO / 1000) % 10;
							String show = wan + "." + qianwan + "w";
							likeNum.setText(show + "");
						}
						App.getInstance().reportLikeStatus(0, infoList.get(mPosition).getNumber());
					}
					/* 点赞动画 */

					if (doLike) {
						// The stored count changes only after the text is set, which is why the
						// text above used the old value plus or minus one.
						infoList.get(mPosition).setLikeNum(infoList.get(mPosition).getLikeNum() + 1);

						// The animation starts at the horizontal centre of the button. Its y is
						// the button's top minus achor's top, or the raw screen y when achor is
						// null, because r then stays at zero.
						int[] l = new int[2];
						view1.getLocationOnScreen(l);
						l[0] += view1.getWidth() / 2;

						int[] r = new int[2];
						if (achor != null)
							achor.getLocationOnScreen(r);
						l[1] -= r[1];
						App.getInstance().flyOutAndHide(l[0], l[1], 1, numplus);
					} else {
						infoList.get(mPosition).setLikeNum(infoList.get(mPosition).getLikeNum() - 1);
					}
					break;
				default:
					break;
			}
		});
		searchPaintRv.setAdapter(paintAdapter);
	}


	private void setSearchView() {
		searchView.setSubmitButtonEnabled(true);
		// Keeps the field expanded instead of collapsing it to an icon.
		searchView.setIconifiedByDefault(false);
		searchView.setSubmitButtonEnabled(true);
		searchView.setFocusable(false);
		searchView.setQueryHint(getString(R.string.enter_work_keywords));
		searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				MobclickAgent.onEvent(getContext(), "findUser");
				find(query);
				// Returning false lets SearchView also carry out its default submit action after
				// find runs.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Typing alone never starts a search.
				return true;
			}
		});

		// search_src_text is SearchView's inner text field, styled here directly.
		SearchView.SearchAutoComplete theTextArea = searchView.findViewById(R.id.search_src_text);
		theTextArea.setTextColor(getResources().getColor(R.color.dark));
		theTextArea.setHintTextColor(getResources().getColor(R.color.lightgrey));
		theTextArea.setTextSize(16);
	}

	private void find(String s) {
		searchView.clearFocus();
		if (s.equals("")) {
			App.getInstance().showToast(context, getString(R.string.content_can_not_empty));
			return;
		}
		// A query of 31 or more characters is rejected; one of exactly 30 passes.
		if (s.length() > 30) {
			App.getInstance().showToast(context, getString(R.string.max_30_character));
			return;
		}
		// searchStr changes only for accepted queries, so a rejected query leaves the refresh
		// target as it was.
		searchStr = s;
		searchPaint(s);
	}

	private void searchPaint(String s) {
		if (s.equals(""))
			return;
		MobclickAgent.onEvent(getContext(), "searchPaint");
		ApiClient.fetchPaintArrayByString(s, new ResultCallback() {
			@Override
			public <T> void callback(T result) {
				PaintArrayBean bean = (PaintArrayBean) result;
				// A null result is ignored, and any return code other than 66 leaves the list and
				// the views unchanged.
				if (bean == null) return;
				try {
					int return_code = bean.getReturn_code();
					if (return_code == 66) {
						int size = bean.getSize();
						if (size > 0) {
							nothing.setVisibility(View.GONE);
							searchPaintRv.setVisibility(View.VISIBLE);
							infoList = bean.getData();
							for (int i = 0; i < infoList.size(); i++) {
								// Every item gets type 1 before the adapter sees the list.
								infoList.get(i).setType(1);
							}
							// infoList is replaced rather than filled, so from here on the click
							// handler, the decoration and onActivityResult all read the new list.
							paintAdapter.setNewInstance(infoList);
							paintAdapter.notifyDataSetChanged();
						} else {
							// A size of zero swaps the grid for the nothing image.
							App.getInstance().showToast(getContext(), getString(R.string.not_found_works));
							nothing.setVisibility(View.VISIBLE);
							searchPaintRv.setVisibility(View.GONE);
						}

					}
				} catch (Throwable throwable) {
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 123:
				/* 从详情界面回来获取信息刷新列表 */
				int likeNum = DetailActivity.likeNum;/* 获取点赞信息 */

				// DetailActivity.likeNum is a static value read after the detail screen returns.
				// -1 keeps the stored count, but the item is refreshed in the adapter either way.
				if (likeNum != -1) {
					infoList.get(mPosition /* 点中的位置 */).setLikeNum(likeNum);
				}
				paintAdapter.setData(mPosition, infoList.get(mPosition));/* 刷新这条作品 */
				break;
			default:
				break;
		}
	}

	public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
		public int space;

		public SpacesItemDecoration(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// The last item gets 60dp below it instead of the usual space. Each side gets the
			// space passed in, so neighbouring cards sit twice that far apart.
			if (parent.getChildAdapterPosition(view) == (infoList.size() - 1)) {
				outRect.top = space;
				outRect.bottom = App.getInstance().dpToPx2(null, 60);
			} else {
				outRect.top = space;
				outRect.bottom = space;
			}
			outRect.left = space;
			outRect.right = space;
		}
	}

	@Override
	public void onPause() {
		// Dropping focus before the pause keeps the search field from holding focus when the
		// fragment is shown again.
		searchView.clearFocus();
		super.onPause();
	}
}
