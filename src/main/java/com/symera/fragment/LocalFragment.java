/*
 * Shows the drafts saved under the app's "jianbi" storage folder as a two-column grid, newest
 * first, and acts on the grid's buttons. A thumbnail tap goes through a PaintSaveManager helper,
 * which calls back into openPaint. openPaint picks a pixel, paint or sketch editor from the files
 * in the draft folder, and offers a playback restore when opening fails. The share button copies a
 * draft into a new numbered folder or uploads it through ApiClient. The delete button removes the
 * folder after the user confirms. dataChange rebuilds the list and adapter after each change, and
 * onActivityCreated must run first so that the views it uses exist.
 */
package com.symera.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import androidx.recyclerview.widget.DefaultItemAnimator;


import com.symera.App;
import com.symera.R;
import com.symera.activity.Login;
import com.symera.activity.PaintActivity;
import com.symera.activity.PaintPlayBack;
import com.symera.activity.PaintSketchActivity;
import com.symera.activity.PixelActivity;
import com.symera.internet.bean.UploadBean;
import com.symera.internet.bean.local.LocalBean;
import com.umeng.analytics.MobclickAgent;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.brush.BrushSettings;
import app.paint.feed.LocalDraftAdapter;
import app.paint.model.PaintSaveManager;
import app.paint.model.PlaybackSource;
import app.paint.model.SaveDirectory;
import app.share.AppUtil;
import app.ui.task.BaseActivity;

import kotlin.Unit;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class LocalFragment extends Fragment {
	//草稿箱中的缩略图集合
	public RecyclerView localRv;
	//接上面，草稿箱中的缩略图集合
	public LocalDraftAdapter localRvAdapter;
	//接上面，草稿箱的数据集合
	public ArrayList<LocalBean> localList;
	//草稿箱数据是空的时候，显示的画
	public ImageButton blank;
	//草稿目录下的文件
	public File[] list;
	//记录草稿箱路径
	public String dir = App.getStoragePath() + "/jianbi/";
	//防止短时间内重复点击缩略图
	public long timepicclick = 0;
	//判断是否已经初始化了
	public boolean haveInit = false;
	//打开草稿箱图片后，后台要加载的信息
	public PlaybackSource paintSaveLoadingHelper = null;
	public SwipeRefreshLayout swiperefreshlayout;
	/**
	 * Captured in onCreateView and used later for dialogs, intents and the loading dialog; the
	 * code casts activity to BaseActivity wherever it uses that dialog.
	 */
	public Context context;
	public Activity activity;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, final @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		context = this.getContext();
		activity = this.getActivity();
		View view = inflater.inflate(R.layout.fragment_local, container, false);
		return view;
	}

	/**
	 * 加载草稿箱数据
	 * 找到草稿box
	 */
	public File[] loadXiangao() {
		// Precondition: localList must already be a list, as dataChange makes sure, because each
		// file found is added to it below.
		File file = new File(dir);
		if (file.exists()) {
			list = file.listFiles();

			//排序
			if (list != null && list.length > 1) {
				// Sorts newest first by lastModified; for files modified at 200 and 100 the
				// compare returns -1, so the 200 file comes first, and equal times keep a 0
				// result.
				Arrays.sort(list, new Comparator<File>() {
					@Override
					public int compare(File o1, File o2) {
						try {
							if (o2.lastModified() > o1.lastModified()) {
								return 1;
							} else if (o2.lastModified() < o1.lastModified()) {
								return -1;
							} else {
								return 0;
							}
						} catch (Throwable e) {
							return 0;
						}
					}
				});
			}
		} else {
			list = new File[0];
		}
		// listFiles can return null even when the folder exists, so this keeps the loop below from
		// running on null.
		if (list == null) {
			list = new File[0];
		}
		if (null != localList) {
			if (!localList.isEmpty()) {
				localList.clear();
			}
		}
		for (int i = 0; i < list.length; i++) {
			// Each entry gets a relative date label from the file time, the full path built from
			// dir, and the bare folder name, which the handlers later parse as the draft number.
			String jianzhuandname = AppUtil.formatRelativeDate(list[i].lastModified());
			String picName = list[i].getName();
			String picpath = dir + picName;
			localList.add(new LocalBean(jianzhuandname, picpath, picName));
		}
		return list;
	}

	/**
	 * 刷新草稿箱列表
	 */
	public void dataChange() {
		//如果还没有加载
		if (localRv != null) {
			//先隐藏数据
			localRv.setVisibility(View.GONE);
			//新建列表
			localList = new ArrayList<>();
			// Fills the new list before the adapter is built over it, so the adapter starts with
			// the current drafts.
			loadXiangao();
			//两列，垂直方向
			StaggeredGridLayoutManager staggereGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
			localRv.setLayoutManager(staggereGridLayoutManager);
			staggereGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
			localRv.setItemAnimator(new DefaultItemAnimator());
			// A fresh adapter and click listeners are made on every refresh, so positions always
			// match the list just loaded.
			localRvAdapter = new LocalDraftAdapter(localList);
			//对草稿图片点击响应
			localRvAdapter.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				}
			});
			//要设置这个监听接口
			localRvAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
				@Override
				public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
					switch (view.getId()) {
						case R.id.rv_img:
							try {
								// Locks on this anonymous listener. The 1000 ms check and the new
								// time stamp happen together, so two taps in a row cannot both get
								// through.
								synchronized (this) {
									if (Math.abs(System.currentTimeMillis() - timepicclick) < 1000) {
										return;
									}
									timepicclick = System.currentTimeMillis();
								}
								if (null == activity) {
									return;
								}
								// A folder name that is not a number throws here, and the catch
								// below shows the open-failed toast with the exception text.
								final int picnum = Integer.parseInt(localList.get(position).getPicName());
								// The helper gets the jianbi folder, the draft number and two
								// callbacks. The first opens the draft with the structure and
								// version ids it is given. The second reloads the list, but only
								// while this fragment is visible.
								paintSaveLoadingHelper = new PaintSaveManager(
										new File(App.getStoragePath(), "jianbi"),
										String.valueOf(picnum),
										(baseSaveStructureVersionId, baseSaveVersionId) -> {
											openPaint(picnum, baseSaveStructureVersionId, baseSaveVersionId);
											return Unit.INSTANCE;
										},
										() -> {
											if (isVisible()) dataChange();
											return Unit.INSTANCE;
										}
								);
								paintSaveLoadingHelper.attach(activity);
							} catch (Throwable e) {
								//草稿数据格式错误，程序导致的问题
								App.getInstance().showToast(getContext(), getString(R.string.draft_data_error_open_failed) + e.toString());
							}
							break;
						case R.id.local_rv_share:
							try {
								if (!activity.isFinishing()) {
									final int picnum = Integer.parseInt(localList.get(position).getPicName());
									AlertDialog.Builder builder = new AlertDialog.Builder(context);
									// Item 0 copies the draft and item 1 uploads it; the indexes
									// in the click handler below follow this array's order.
									final String[] its = {getString(R.string.copy_draft), getString(R.string.backup_to_cloud)};
									builder.setTitle(R.string.options).setIcon(R.drawable.logosmall)
											.setItems(its, new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													if (which == 0) {
														copyPaint(picnum);
													} else if (which == 1) {
														uploadDraft(picnum);
													}
												}
											});
									builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {

										}
									});
									builder.show();
								}
							} catch (Throwable e) {
								//草稿数据格式错误，程序导致的问题
								App.getInstance().showToast(context, getString(R.string.number_error));
							}
							break;
						case R.id.local_rv_delete:
							// The number is parsed inside a try, like the two cases above.
							try {
								// The adapter position is passed along, so the item can be removed
								// from the adapter without a full reload.
								recyclePaint(Integer.parseInt(localList.get(position).getPicName()), position);
							} catch (NumberFormatException e) {
								//草稿数据格式错误，程序导致的问题
								App.getInstance().showToast(context, getString(R.string.number_error));
							}
							break;
						default:
							break;
					}
				}
			});

			localRv.setAdapter(localRvAdapter);
			// Toggles between the grid and the blank picture. Both views are set either way, so an
			// earlier state cannot stick around.
			if (localList.size() > 0) {
				//草稿数量大于0时，不显示猫猫
				blank.setVisibility(View.GONE);
				localRv.setVisibility(View.VISIBLE);
			} else {
				//草稿箱没有草稿时显示的画
				localRv.setVisibility(View.GONE);
				blank.setImageResource(R.drawable.blanknormal);
				blank.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 加载fragment时初始化草稿箱
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view4 = getView();
		// Requires the layout made in onCreateView. getView is non-null here, and dataChange
		// depends on these fields being set.
		blank = view4.findViewById(R.id.blank);
		localRv = view4.findViewById(R.id.local_rv);
		swiperefreshlayout = view4.findViewById(R.id.swipereFreshLayout);
		//为SwipeRefreshLayout设置监听事件
		swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				//刷新时加载缩略图
				dataChange();
				//取消刷新图标
				swiperefreshlayout.setRefreshing(false);
			}
		});
		// Spacing of 4 dp is turned into pixels and given to SpacesItemDecoration, which adds it
		// to every side of each item.
		int spacingInPixels = App.getInstance().dpToPx2(null, 4);
		localRv.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
		dataChange();
		haveInit = true;
	}

	/**
	 * 销毁视图时重置初始化标记
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		haveInit = false;
	}

	/**
	 * 打开草稿，打开失败时尝试用回放恢复
	 */
	private void openPaint(int jianbiProjectId, int baseSaveStructureVersionId, String baseSaveVersionId) {
		//记录用户最后访问的是哪个草稿
		App.getInstance().lastStatus = jianbiProjectId;
		// Becomes false on any failure in the paint branch, and the playback fallback at the end
		// checks it.
		boolean ok = true;
		File f = new File(App.getStoragePath() + "/jianbi/" + App.getInstance().lastStatus + "/bm0");
		File pixelF = new File(App.getStoragePath() + "/jianbi/" + App.getInstance().lastStatus + "/data3");
		File picF = new File(App.getStoragePath() + "/jianbi/" + App.getInstance().lastStatus + "/paint");
		// Scans the layer names bm0 to bm49 (50 names) and stops at the first one that exists.
		boolean has1layer = false;
		for (int i = 0; i < 50; i++) {
			if (new File(App.getStoragePath() + "/jianbi/" + App.getInstance().lastStatus + "/bm" + i).exists()) {
				has1layer = true;
				break;
			}
		}
		//没有bm图层、只有像素画数据时按像素画打开
		if (pixelF.exists() && !f.exists() && !has1layer && !picF.exists()) {
			try {
				Bitmap decoded;
				try (FileInputStream is = new FileInputStream(App.getStoragePath() + "/jianbi/" + App.getInstance().lastStatus + "/data3")) {
					decoded = BitmapFactory.decodeStream(is);
				}
				// Decodes data3 and makes a mutable ARGB_8888 copy, which is handed to
				// PixelActivity through a static field, not the intent.
				Bitmap bm = decoded.copy(Bitmap.Config.ARGB_8888, true);
				PixelActivity.pixelBitmap = bm;
				// Any loading dialog already showing is dismissed before a new one is made and
				// stored on the activity.
				if (((BaseActivity) activity).loadingDialog != null) {
					((BaseActivity) activity).loadingDialog.dismiss();
				}
				//调用全局函数
				((BaseActivity) activity).loadingDialog = App.getInstance().createLoadingDialog(activity, ((BaseActivity) activity).loadingDialog, getString(R.string.loading2) + "<（￣▽￣）>");
				Intent newIntent = new Intent(context, PixelActivity.class);
				// The width and height extras are the bitmap size divided by 20 with integer
				// division, so a 400x300 data3 gives 20 and 15.
				newIntent.putExtra("pixelWidth", bm.getWidth() / 20);
				newIntent.putExtra("pixelHeight", bm.getHeight() / 20);
				newIntent.putExtra("local", true);
				activity.startActivityForResult(newIntent, 16);
				activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			} catch (Throwable e) {
				//草稿数据格式错误，程序导致的问题
				App.getInstance().showToast(getContext(), getString(R.string.draft_data_error_open_failed));
			}
		} else {
			File firstBmFile = null;
			int bmlayer = 0;
			// With no version id, bm0 in the draft root is opened. With a version id, bm0 inside
			// edition/<id> is opened and no layer repair happens.
			if (baseSaveVersionId == null || baseSaveVersionId.isEmpty()) {
				firstBmFile = new File(App.getStoragePath() + "/jianbi/" + App.getInstance().lastStatus + "/bm" + bmlayer);
				// bm0不存在时，用后面第一个非空的图层修复bm0
				while (!new File(App.getStoragePath() + "/jianbi/" + App.getInstance().lastStatus + "/bm0").exists()) {
					bmlayer++;
					firstBmFile = new File(App.getStoragePath() + "/jianbi/" + App.getInstance().lastStatus + "/bm" + bmlayer);
					//找到的图层可以被处理
					if (firstBmFile.exists() && firstBmFile.length() > 0) {
						//将该图层拷贝到bm0
						App.getInstance().copyFile(App.getStoragePath() + "/jianbi/" + App.getInstance().lastStatus + "/bm" + bmlayer, App.getStoragePath() + "/jianbi/" + App.getInstance().lastStatus + "/bm0");
						break;
					}
					//一直没有bm0
					if (bmlayer >= 49) {
						break;
					}
				}
				// Always points back at bm0 whether or not a copy happened, so the existence check
				// below decides success.
				firstBmFile = new File(App.getStoragePath() + "/jianbi/" + App.getInstance().lastStatus + "/bm0");
			} else {
				//指定了版本时，打开该版本目录下的bm0
				File editionDir = new File(App.getStoragePath() + "/jianbi/" + App.getInstance().lastStatus + "/edition");
				firstBmFile = new File(new File(editionDir, baseSaveVersionId), "bm0");
			}
			if (firstBmFile.exists()) {
				try (FileInputStream is = new FileInputStream(firstBmFile)) {
					if (((BaseActivity) activity).loadingDialog != null) {
						((BaseActivity) activity).loadingDialog.dismiss();
					}
					//调用全局函数
					((BaseActivity) activity).loadingDialog = App.getInstance().createLoadingDialog(activity, ((BaseActivity) activity).loadingDialog, getString(R.string.loading2) + "<（￣▽￣）>");
					// Before App's initialized flag is set, the bitmap goes to PaintActivity with
					// both version extras. Otherwise it goes to PaintSketchActivity, which gets
					// only the static bitmap.
					if (!App.getInstance().initialized) {
						PaintActivity.pendingPaintBitmap = BitmapFactory.decodeStream(is).copy(Bitmap.Config.ARGB_8888, true);
						Intent newIntent = new Intent(context, PaintActivity.class);
						newIntent.putExtra("EXTRA_BASE_SAVE_STRUCTURE_VERSION", baseSaveStructureVersionId);
						newIntent.putExtra("EXTRA_BASE_SAVE_VERSION_ID", baseSaveVersionId);
						activity.startActivityForResult(newIntent, 16);
					} else {
						PaintSketchActivity.pendingSketchBitmap = BitmapFactory.decodeStream(is).copy(Bitmap.Config.ARGB_8888, true);
						Intent newIntent = new Intent(context, PaintSketchActivity.class);
						activity.startActivityForResult(newIntent, 16);

					}

					activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				} catch (Throwable e) {
					ok = false;
					// A zero-length bm file that failed to decode is deleted, so the next open
					// attempt repeats the bm0 repair.
					if (firstBmFile.length() == 0) {
						App.getInstance().deleteRecursive(firstBmFile);
					}
					//草稿数据格式错误，程序导致的问题
					App.getInstance().showToast(getContext(), getString(R.string.draft_data_error_open_failed) + e.toString());
				}
			} else {
				//草稿数据格式错误
				ok = false;
				App.getInstance().showToast(getContext(), getString(R.string.draft_data_error_open_failed));
			}

			if (!ok) {
				// Playback restore is offered only when a thumbnail file is found and is
				// non-empty, because openPlayback reads the drawing and canvas size from it.
				File thumbnailFile = new SaveDirectory(new File(App.getStoragePath(), "jianbi"), String.valueOf(jianbiProjectId)).findThumbnailFile();
				if (thumbnailFile != null && thumbnailFile.length() > 0) {
					openPlayback(jianbiProjectId, thumbnailFile);
				}
			}
		}
	}

	/**
	 * Adds the same gap on all four sides, so two neighbouring items sit twice that far apart;
	 * with 8 px the gap between two cards is 16 px.
	 */
	public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
		public int space;

		public SpacesItemDecoration(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.top = space;
			outRect.bottom = space;
			outRect.left = space;
			outRect.right = space;
		}
	}

	public void openPlayback(final int jianbiProjectId, final File playbackThumb) {
		// No dialog is built for a finishing activity, because showing one then would have no
		// window to attach to.
		if (activity.isFinishing()) return;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.tishi).setMessage(R.string.error_draft_data_open_failed_try_restore_by_playback).setIcon(R.drawable.logosmall).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Loads the recorded brush steps from the thumbnail file. Only a non-empty list
				// leads to PaintPlayBack; an empty or null result shows the parse-failed toast.
				List<BrushSettings> h = App.getInstance().loadPlayback(activity, playbackThumb.getAbsolutePath());
				if (h != null && h.size() > 0) {
					// Posted as a sticky EventBus event, so the list stays in EventBus after this
					// call returns and later subscribers can still receive it.
					org.greenrobot.eventbus.EventBus.getDefault().postSticky(h);
					Intent newIntent = new Intent(activity, PaintPlayBack.class);
					short width = 0;
					short height = 0;
					// The header is one skipped byte, then width and height as big-endian shorts.
					// If a read fails, height is set to 0 and width keeps any value already read.
					try (DataInputStream dos = new DataInputStream(new FileInputStream(playbackThumb))) {
						dos.readByte();
						width = dos.readShort();
						height = dos.readShort();
						try {
							dos.close();
						} catch (Throwable e) {
						}
					} catch (Throwable e) {
						height = 0;
					}
					newIntent.putExtra("bmWidth", (int) width);
					newIntent.putExtra("bmHeight", (int) height);
					newIntent.putExtra("maskString", "");
					// The reference extra is true only when the draft folder holds a reference
					// file.
					newIntent.putExtra("reference", new File(App.getStoragePath() + "/jianbi/" + jianbiProjectId + "/reference").exists());
					newIntent.putExtra("code", App.getInstance().readHeaderByte(playbackThumb.getAbsolutePath()));
					activity.startActivityForResult(newIntent, 17);
					activity.overridePendingTransition(com.symera.R.anim.zoomin, com.symera.R.anim.zoomout);
				} else {
					//草稿数据格式错误，程序导致的问题
					App.getInstance().showToast(getContext(), getString(R.string.playback_parsing_failed));
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
		});
		builder.show();
	}

	public void copyPaint(final int picnum) {
		// Starts at 1 and takes the largest folder name that parses as an int. Names that are not
		// numbers are skipped by the empty catch.
		int maxpicnum = 1;
		File maxnum = new File(App.getStoragePath() + "/jianbi/");
		if (maxnum.exists()) {
			String[] list = maxnum.list();
			for (int i = 0; i < list.length; i++) {
				try {
					int temp = Integer.parseInt(list[i]);
					if (maxpicnum < temp) {
						maxpicnum = temp;
					}
				} catch (Throwable e) {
				}
			}
		}

		//找到一个还不存在的草稿编号
		maxpicnum++;
		File num = new File(App.getStoragePath() + "/jianbi/" + maxpicnum);
		while (num.exists()) {
			maxpicnum++;
			num = new File(App.getStoragePath() + "/jianbi/" + maxpicnum);
		}
		// Copies the whole source draft folder into the new number. dataChange then reloads the
		// list, and the copy shows up sorted by its own modified time.
		App.getInstance().copyDirectory(App.getStoragePath() + "/jianbi/" + picnum + "/", App.getStoragePath() + "/jianbi/" + maxpicnum);
		App.getInstance().showToast(context, getString(R.string.copy_successfully));
		MobclickAgent.onEvent(activity, "copyDraft");
		dataChange();
	}

	//删除草稿箱
	public void recyclePaint(final int picnum, final int adapterPosition) {
		if (activity.isFinishing()) return;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The folder is deleted only when the delete button is pressed; cancel does nothing.
		builder.setTitle(R.string.tishi).setMessage(R.string.confirm_delete_draft).setIcon(R.drawable.logosmall).setPositiveButton(R.string.delete, (dialog, which) -> {
			//删除草稿目录
			App.getInstance().deleteRecursive(new File(App.getStoragePath() + "/jianbi/" + picnum + "/"));
			// Removes just this one item from the adapter instead of reloading. The blank picture
			// is shown once the adapter holds no data.
			localRvAdapter.removeAt(adapterPosition);
			App.getInstance().showToast(context, getString(R.string.delete_successful));
			if (localRvAdapter.getData().size() == 0) {
				blank.setVisibility(View.VISIBLE);
			}
			MobclickAgent.onEvent(activity, "deleteDraft");
		}).setNegativeButton(R.string.cancel, (dialog, which) -> {
		}).show();
	}

	//上传草稿箱的二次元画
	public void uploadDraft(final int picnum) {
		// Opens Login unless collectState is 2 and userId is 32 characters long; uploading goes no
		// further here.
		if (App.getInstance().collectState != 2 || 32 != App.userId.length()) {
			Intent intent = new Intent(getActivity(), Login.class);
			startActivityForResult(intent, 20);
			return;
		}
		// A logged-in user with an empty nickname gets the bind-phone dialog instead of an upload.
		if (App.nickname.isEmpty()) {
			AppUtil.showBindPhoneDialog(getActivity());
			return;
		}
		//如果当前为debug版本，则认为所有草稿都为已试画，
		if (!App.getInstance().isDebugMode && App.getInstance().initialized) {
			File yishiFile = new File(App.getStoragePath() + "/jianbi/" + picnum + "/shihua");
			if (!yishiFile.exists()) {
				App.getInstance().showAlertDialog(context, getString(R.string.sketch_weishihua));
				return;
			}
		}

		String d = App.getStoragePath() + "/jianbi/" + picnum + "/";
		// A draft with neither a paint nor a pixel file is treated as old and refused.
		boolean old = !(new File(d + "/paint").exists() ||
				new File(d + "/pixel").exists());
		if (old) {
			App.getInstance().showToast(getContext(), getString(R.string.draft_is_draft_old_finger_drawing_cannot_uploaded));
			return;
		}
		ArrayList<File> fileArrays;
		try {
			// The pixel-art branch uploads c.txt, data3 and picture in that order. A null fills
			// any missing slot, so each file keeps its position in the list.
			if (new File(d + "/pixel").exists()) {
				fileArrays = new ArrayList<>();
				// The use time comes from the usetime folder through getFirstFileIndex. The create
				// time is the start file's modified time, or 0 when that file is missing.
				long usetime = App.getInstance().getFirstFileIndex(new File(d + "/usetime/"));
				File start = new File(d + "/start");
				long creationtime = 0;
				if (start.exists()) {
					creationtime = start.lastModified();
				}
				String user_info = "uid=" + App.userId + "&token=" + App.token + "&createTime=" + creationtime + "&useTime=" + usetime;
				String paramsString = "text:" + user_info;
				File c = new File(d + "/c.txt");
				if (c.exists()) {
					fileArrays.add(c);
				} else {
					fileArrays.add(null);
				}
				File data3 = new File(App.getStoragePath() + "/jianbi/" + picnum + "/" + "data3");
				if (data3.exists()) {
					fileArrays.add(data3);
				} else {
					fileArrays.add(null);
				}
				//原图
				Bitmap bm;
				try (FileInputStream data3In = new FileInputStream(data3)) {
					bm = BitmapFactory.decodeStream(data3In);
				}
				// picture is made here from data3, shrunk by getInstance().shrinkPixels with 20,
				// and saved as PNG into the draft folder before it is added.
				Bitmap smallbm = App.getInstance().shrinkPixels(bm, 20);
				App.getInstance().saveBitmapPng(smallbm, "/jianbi/" + picnum + "/", "picture");
				File picture = new File(App.getStoragePath() + "/jianbi/" + picnum + "/picture");
				if (picture.exists()) {
					fileArrays.add(picture);
				} else {
					fileArrays.add(null);
				}
				if (((BaseActivity) activity).loadingDialog != null) {
					((BaseActivity) activity).loadingDialog.dismiss();
				}
				//调用全局函数
				((BaseActivity) activity).loadingDialog = App.getInstance().createLoadingDialog(activity, ((BaseActivity) activity).loadingDialog, getString(R.string.uploading));

				// Only user_info is sent as the text part. Each callback result dismisses the
				// loading dialog before the return code is checked.
				ApiClient.uploadTextWithEncodedFiles(user_info, fileArrays, new ResultCallback() {
					@Override
					public <T> void callback(T result) {
						if (((BaseActivity) activity).loadingDialog != null) {
							((BaseActivity) activity).loadingDialog.dismiss();
						}
						UploadBean bean = (UploadBean) result;
						// A null result returns right after the dialog is dismissed, so the user
						// sees no message.
						if (bean == null) {
							return;
						}
						if (bean.getReturn_code() == 66) {  //上传成功
							// Code 66 is the success branch. When columnCount is 0 the dialog
							// offers a VIP upgrade; otherwise a plain alert shows the remaining
							// space from getChance.
							if (App.getInstance().columnCount == 0) {
								if (!activity.isFinishing()) {
									androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
									//成功上传云端草稿，提示剩余空间并可升级vip
									builder.setTitle(R.string.tishi);
									builder.setMessage(String.format(getString(R.string.Uploaded_successful_cloud_drafts_last_space_vip), bean.getChance()));
									builder.setIcon(R.drawable.logosmall);
									builder.setPositiveButton(R.string.upgrade_vip, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											App.getInstance().startVipOrLogin(getContext(), getActivity());
										}
									});
									builder.setNegativeButton(R.string.give_up, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {

										}
									});
									builder.show();
								}
							} else {
								//“成功上传云端草稿，剩余空间” + bean.getChance() + “个空位。”
								String currentStr = String.format(getString(R.string.Uploaded_successful_cloud_drafts_last_space), bean.getChance());
								App.getInstance().showAlertDialog(getContext(), currentStr);
							}
							MobclickAgent.onEvent(getContext(), "uploadRemoteDraft");
						} else if (bean.getReturn_code() == 6) {  //无空间
							if (App.getInstance().columnCount == 0) {
								if (!activity.isFinishing()) {
									androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
									//空间已满，上传失败，升级vip增加上传空间
									builder.setTitle(R.string.tishi);
									builder.setMessage(R.string.upload_failed_cloud_drafts_space_full_vip);
									builder.setIcon(R.drawable.logosmall);
									builder.setPositiveButton(R.string.upgrade_vip, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											App.getInstance().startVipOrLogin(getContext(), getActivity());
										}
									});
									builder.setNegativeButton(R.string.give_up, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {

										}
									});
									builder.show();
								}
							} else {
								App.getInstance().showAlertDialog(getContext(), getString(R.string.upload_failed_cloud_drafts_space_full));
							}
						} else if (bean.getReturn_code() == 7) {
							App.getInstance().showToast(getContext(), getString(R.string.upload_failed_need_vip));
						} else { //草稿数据解析失败，请稍后再试
							App.getInstance().showToast(getContext(), getString(R.string.upload_failed_parse_draft_data_failed));
						}

					}
				});


				// The pixel branch ends here, so the paint-save path below runs only for drafts
				// without a pixel file.
				return;
			}
			final SaveDirectory.SaveContent content;
			try {
				// A load failure is caught here, so a broken save gives the corrupted toast and
				// not the generic publishing error.
				content = new SaveDirectory(new File(App.getStoragePath(), "jianbi"), String.valueOf(picnum)).loadContent();
			} catch (Throwable e) {
				App.getInstance().showToast(getContext(), getString(R.string.paint_save_save_is_corrupted));
				return;
			}
			// A save counts as usable only with a positive canvas width and height and at least
			// one layer.
			boolean available = content.getInitialCanvasWidth() > 0 && content.getInitialCanvasHeight() > 0 && !content.getLayers().isEmpty();

			if (!available) {
				App.getInstance().showToast(getContext(), getString(R.string.paint_save_save_is_corrupted));
				return;
			}

			doUploadPaintDraft(content);


		} catch (Throwable e) {
			// Catches anything else thrown while preparing either upload, including
			// doUploadPaintDraft's checked exceptions.
			App.getInstance().showToast(getContext(), getString(R.string.data_upload_error_publishing_failed));
		}

	}
	/**
	 * Sends one paint-style draft: the layer settings as JSON, canvas and usage numbers as a
	 * query-style string, and a file list in which each file's position tells the receiver what it
	 * is.
	 */
	private void doUploadPaintDraft(SaveDirectory.SaveContent saveContent) throws Exception {
		final SaveDirectory.FriendlyLayerContent friendlyLayerContent = saveContent.toFriendlyLayerContent();
		JSONObject jsonObject = new JSONObject();

		// Each key holds the per-layer values from the friendly content, one entry per layer in
		// layer order.
		jsonObject.put("alphas", friendlyLayerContent.getAlpha());
		jsonObject.put("visibles", friendlyLayerContent.isVisible());
		jsonObject.put("locks", friendlyLayerContent.isLocked());
		jsonObject.put("lockAlphas", friendlyLayerContent.isAlphaLocked());
		jsonObject.put("mixedModes", friendlyLayerContent.getMixedMode());
		jsonObject.put("clippingMasks", friendlyLayerContent.isUsingClippingMask());

		final String layerInfo = jsonObject.toString();

		// Sent as 1 when the save used a reference and 0 otherwise.
		final int reproduction = saveContent.getDidUseReference() ? 1 : 0;

		// layerNum is the layer count, which matches the number of layer file slots added below.
		final String paramsString = "uid=" + App.userId + "&token=" + App.token
				+ "&ori_width=" + saveContent.getInitialCanvasWidth()
				+ "&ori_height=" + saveContent.getInitialCanvasHeight()
				+ "&layerNum=" + saveContent.getLayers().size()
				+ "&actionCount=" + saveContent.getPaintActionCount()
				+ "&createTime=" + saveContent.getCreatedAtMillis()
				+ "&useTime=" + saveContent.getUsedTimeMillis()
				+ "&layerInfo=" + layerInfo
				+ "&backgroundVisible=" + saveContent.isBackgroundVisible()
				+ "&backgroundColor=" + saveContent.getBackgroundColor()
				+ "&reproduction=" + reproduction;

		// The order is playback, thumbnail, then each layer's source file. With three layers there
		// are five entries, and layer 0 sits at index 2.
		final List<File> files = new ArrayList<>();
		File playbackFile = saveContent.getPlaybackFile();
		if (playbackFile.exists()) {
			files.add(playbackFile);
		} else {
			files.add(null);
		}
		File thumbnailFile = saveContent.getThumbnailFile();
		if (thumbnailFile.exists()) {
			files.add(thumbnailFile);
		} else {
			files.add(null);
		}

		for (SaveDirectory.LayerContent layer : saveContent.getLayers()) {
			File srcFile = layer.getSrcFile();
			if (srcFile.exists()) {
				files.add(srcFile);
			} else {
				// A missing layer file still takes its slot as null, so the layers that follow
				// keep their indexes.
				files.add(null);
			}
		}
		if (((BaseActivity) activity).loadingDialog != null) {
			((BaseActivity) activity).loadingDialog.dismiss();
		}
		//调用全局函数
		((BaseActivity) activity).loadingDialog = App.getInstance().createLoadingDialog(activity, ((BaseActivity) activity).loadingDialog, getString(R.string.uploading));

		// The callback handles return codes the same way as the pixel upload. Success also logs
		// the uploadRemoteDraft event.
		ApiClient.uploadTextWithPictures(paramsString, files, new ResultCallback() {
			@Override
			public <T> void callback(T result) {
				if (((BaseActivity) activity).loadingDialog != null) {
					((BaseActivity) activity).loadingDialog.dismiss();
				}
				UploadBean bean = (UploadBean) result;
				if (bean == null) {
					return;
				}
				if (bean.getReturn_code() == 66) {  //上传成功
					if (App.getInstance().columnCount == 0) {
						if (!activity.isFinishing()) {
							androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
							//成功上传云端草稿，提示剩余空间并可升级vip
							builder.setTitle(R.string.tishi);
							builder.setMessage(String.format(getString(R.string.Uploaded_successful_cloud_drafts_last_space_vip), bean.getChance()));
							builder.setIcon(R.drawable.logosmall);
							builder.setPositiveButton(R.string.upgrade_vip, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									App.getInstance().startVipOrLogin(getContext(), getActivity());
								}
							});
							builder.setNegativeButton(R.string.give_up, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {

								}
							});
							builder.show();
						}
					} else {
						//“成功上传云端草稿，剩余空间” + bean.getChance() + “个空位。”
						App.getInstance().showAlertDialog(getContext(), String.format(getString(R.string.Uploaded_successful_cloud_drafts_last_space), bean.getChance()));
					}
					MobclickAgent.onEvent(getContext(), "uploadRemoteDraft");
				} else if (bean.getReturn_code() == 6) {  //无空间
					if (App.getInstance().columnCount == 0) {
						if (!activity.isFinishing()) {
							androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
							//空间已满，上传失败，升级vip增加上传空间
							builder.setTitle(R.string.tishi);
							builder.setMessage(R.string.upload_failed_cloud_drafts_space_full_vip);
							builder.setIcon(R.drawable.logosmall);
							builder.setPositiveButton(R.string.upgrade_vip, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									App.getInstance().startVipOrLogin(getContext(), getActivity());
								}
							});
							builder.setNegativeButton(R.string.give_up, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {

								}
							});
							builder.show();
						}
					} else {
						App.getInstance().showAlertDialog(getContext(), getString(R.string.upload_failed_cloud_drafts_space_full));
					}
				} else if (bean.getReturn_code() == 7) {
					App.getInstance().showToast(getContext(), getString(R.string.upload_failed_need_vip));
				} else { //草稿数据解析失败，请稍后再试
					App.getInstance().showToast(getContext(), getString(R.string.upload_failed_parse_draft_data_failed));
				}

			}
		});
	}

}
