/*
 * Lets the user edit profile data (name, gender, signature, avatar, banner, mentoring permission
 * and the shown phone number) and request account cancellation. Each edit starts in a view click
 * handler that opens a dialog or picker and checks the input. It then calls an ApiClient method
 * whose callback treats return code 66 as success, updates fields on the App singleton and shows a
 * message. Images flow through onActivityResult: a picker result (code 3 or 4) opens
 * ImageCropActivity, and its crop result (20 or 21) is decoded, scaled, JPEG-encoded and uploaded.
 * Successful changes set isChange, which back() hands to the caller with result code 101.
 */
package com.symera.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.ResultBean;
import com.symera.view.CropView;
import com.umeng.analytics.MobclickAgent;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.share.AppUtil;
import app.ui.task.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Network callbacks read the bitmap fields and the App singleton when the response arrives, not
 * when the request was sent, so they see whatever those fields hold at that moment.
 */
@SuppressLint("ResourceType")
public class Changedata extends BaseActivity {

	/**
	 * Bound in initViews; refreshProfileViews dereferences them, so it must not run before
	 * initViews.
	 */
	public TextView nameText;
	public TextView genderText;
	public TextView signatureText;
	public TextView phoneText;

	/**
	 * Set in onActivityResult for crop code 20 to the 150x150 avatar, read again by uploadAvatar's
	 * success callback, and recycled in onDestroy.
	 */
	public Bitmap avaBitmap = null;
	/**
	 * Set for crop code 21, saved locally by uploadBanner's success callback, and recycled in
	 * onDestroy.
	 */
	public Bitmap bannerBitmap = null;
	/**
	 * Becomes true after any successful server-side change and is never reset here; back() returns
	 * it so the caller knows the profile changed.
	 */
	public boolean isChange = false;

	/**
	 * Sends the JPEG bytes built in onActivityResult as the request body, with uid and token in a
	 * separate map; only after code 66 is the same banner stored locally.
	 */
	@SuppressLint("CheckResult")

	//上传横幅图片
	public final void uploadBanner(byte[] bytes) {

		HashMap map = new HashMap();

        map.put("uid",App.getInstance().userId);
        map.put("token", App.getInstance().token);


		// The raw encoded bytes form the whole body; the media type only labels them.
		RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"),bytes);

		ApiClient.postBodyResultThree(map, requestBody, new ResultCallback() {
			@Override
			public <T> void callback(T response) {
				try {
					// A null or non-ResultBean response throws here and is swallowed by the outer
					// catch, so the user sees no message at all.
					if (((ResultBean) response).getReturn_code() == 66) {

						//保存横幅图片到本地
						try {
							// Stored as PNG under the "/banner/" folder, named by user id; a
							// failed save is ignored, and the success dialog still shows.
							App.getInstance().saveBitmapPng(bannerBitmap, "/banner/", App.getInstance().userId);
						} catch (Throwable e) {

						}

						App.getInstance().showAlertDialog(Changedata.this,getString(R.string.banner_change_successfully));
						isChange = true;

					} else {
						App.getInstance().showToast(Changedata.this,getString(R.string.change_failed));
					}
				} catch (Throwable e) {
				}
			}
		});

	}


	/**
	 * Sends the numeric gender (1 or 0 from gender()) and, on success, stores it locally and
	 * redraws the views, so the label only changes once the server accepts it.
	 */
	public final void changeGender(int gender) {

		ApiClient.postResultStrIntB(App.getInstance().userId,
				App.getInstance().token, gender, new ResultCallback() {
					@Override
					public <T> void callback(T response) {


						try {
							ResultBean result = (ResultBean) response;

							if (result == null) {
								return;
							}

							//66是正常通知
							if (result.getReturn_code() == 66) {
								App.getInstance().showAlertDialog(Changedata.this,getString(R.string.gender_change_successfully));
								// likeCount is the field refreshProfileViews reads to pick the
								// gender label, so it must be set before that refresh.
								App.getInstance().likeCount = gender;
								App.getInstance().dialogHelper.put(Changedata.this, "gender",gender);
								isChange = true;
								refreshProfileViews();
							} else {
								App.getInstance().showToast(Changedata.this,getString(R.string.change_failed));
							}
						} catch (Throwable e) {
						}


					}
				});

	}

	/**
	 * Updates the display name on the server; the local guestName and the views change only in the
	 * success callback.
	 */
	public final void changeName(String data) {

		// Captures the submitted name for the callback, which runs later and writes it to
		// guestName.
		String tempdata = data;
		ApiClient.postStringsForResult(App.getInstance().userId,
				App.getInstance().token, data, new ResultCallback() {
					@Override
					public <T> void callback(T response) {


						try {
							ResultBean result = (ResultBean) response;

							if (result == null) {
								return;
							}

							//66是正常通知
							if (result.getReturn_code() == 66) {
								App.getInstance().showAlertDialog(Changedata.this,getString(R.string.name_change_successfully));
								App.getInstance().guestName = tempdata;
								App.getInstance().dialogHelper.put(Changedata.this, "name", App.getInstance().guestName);
								isChange = true;
								refreshProfileViews();
							} else {
								App.getInstance().showToast(Changedata.this,getString(R.string.change_failed));
							}
						} catch (Throwable e) {
						}


					}
				});

	}


	//设置上传头像
	public final void uploadAvatar(byte[] bytes) {

		HashMap map = new HashMap();

		map.put("uid",App.getInstance().userId);
		map.put("token", App.getInstance().token);

		RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"),bytes);

		// Same uid/token map and raw JPEG body as the banner upload, but through
		// postBodyForResult.
		ApiClient.postBodyForResult(map, requestBody, new ResultCallback() {
			@Override
			public <T> void callback(T response) {
				try {
					// The local copy is built only after the server accepts the avatar, so a
					// failed upload leaves the stored avatar untouched.
					if (((ResultBean) response).getReturn_code() == 66) {

						//在黑色底图上绘制头像
						App.getInstance().previewBitmap = Bitmap.createBitmap(avaBitmap.getWidth(), avaBitmap.getHeight(),
								Bitmap.Config.ARGB_8888);

						// The new previewBitmap has avaBitmap's size and is filled black first, so
						// any transparent pixels of the avatar come out black in the saved PNG.
						Canvas canvas = new Canvas(App.getInstance().previewBitmap);
						canvas.drawColor(Color.BLACK);

						Paint paint = new Paint();
						paint.setAntiAlias(true);
						paint.setDither(true);
						paint.setFilterBitmap(true);

						Rect rect = new Rect(0, 0, avaBitmap.getWidth(), avaBitmap.getHeight());

						// Source and destination are the same full rectangle, so the avatar is
						// copied 1:1 with no scaling; for a 150x150 avatar both are (0,0,150,150).
						canvas.drawBitmap((Bitmap) avaBitmap, rect, rect, paint);

						//保存头像到本地
						try {
							// Stored as PNG under "/getavator/", named by user id, while the
							// upload itself used JPEG at quality 90.
							App.getInstance().saveBitmapPng(App.getInstance().previewBitmap, "/getavator/", App.getInstance().userId);
						} catch (Throwable e) {

						}



						App.getInstance().showAlertDialog(Changedata.this,getString(R.string.photo_change_successfully));
						isChange = true;

					} else {
						App.getInstance().showToast(Changedata.this,getString(R.string.change_failed));
					}
				} catch (Throwable e) {
				}
			}
		});

	}

	/**
	 * The signature is kept in App.lastPaintName. Unlike name and gender, it is not passed to
	 * dialogHelper.put here.
	 */
	public final void changeSignature(String data) {

		// Holds the already-cleaned text from signature(), with line breaks replaced by spaces,
		// for the callback.
		String tempdata = data;
		ApiClient.postStringsForResultAlt(App.getInstance().userId,
				App.getInstance().token, data, new ResultCallback() {
					@Override
					public <T> void callback(T response) {


						try {
							ResultBean result = (ResultBean) response;

							if (result == null) {
								return;
							}

							//66是正常通知
							if (result.getReturn_code() == 66) {
								App.getInstance().showAlertDialog(Changedata.this,getString(R.string.data_change_successfully));
								App.getInstance().lastPaintName = tempdata;
								isChange = true;
								refreshProfileViews();

							} else {
								App.getInstance().showToast(Changedata.this,getString(R.string.change_failed));
							}
						} catch (Throwable e) {
						}


					}
				});

	}

	/**
	 * Reads name, phone and gender only from the App singleton, so callers must update those
	 * fields first; signatureText is not touched here.
	 */
	public void refreshProfileViews() {

		nameText.setText(App.getInstance().guestName);
		phoneText.setText(App.nickname);
		// Only the value 1 shows the boy label; 0 or any other value shows girl, matching
		// gender(), which sends 1 for the first list item.
		if (App.getInstance().likeCount == 1) {
			genderText.setText(R.string.boy);
		} else {
			genderText.setText(R.string.girl);
		}

	}

	/**
	 * Status 0 allows mentoring and status 1 forbids it, and it is sent as a string. On code 66
	 * any other value shows nothing and leaves mentorEnabled unchanged.
	 */
	public final void setMentorStatus(final int status) {

		Map mapForm = new HashMap();
		mapForm.put("uid", App.userId);
		mapForm.put("token", App.token);
		// Concatenating with an empty string sends the status as text, e.g. 0 becomes "0".
		mapForm.put("status", "" + status);
		ApiClient.postMapResultLogged(mapForm, new ResultCallback() {
			@Override
			public <T> void callback(T response) {
				try {
					ResultBean result = (ResultBean) response;
					if (result == null) {
						return;
					}

					//66是正常通知
					if (result.getReturn_code() == 66) {

						if (status == 0) { //可以教画

							App.getInstance().showToast(Changedata.this,
									getString(R.string.successfully_set_allow));
							App.getInstance().mentorEnabled = true;

						} else if (status == 1) {//不能教画

							App.getInstance().showToast(Changedata.this,
									getString(R.string.successfully_set_no));
							App.getInstance().mentorEnabled = false;
						}

					} else {//设置失败

						App.getInstance().showToast(Changedata.this,
								getString(R.string.set_failed_check_network));
					}
				} catch (Throwable e) {
				}
			}
		});
	}


	@SuppressLint("LongLogTag")

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		// Request codes chain: 3 (avatar pick) leads to crop 20, 4 (banner pick) leads to crop 21,
		// and 222 is the phone screen; other codes are ignored.
		if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				Uri uri = intent.getData();
				// cropScale is static, so it is set again before every crop launch to keep an
				// avatar crop from inheriting the banner value or the reverse.
				CropView.cropScale = 1.0f;
				Intent i = ImageCropActivity.createIntent(this, uri);
				startActivityForResult(i, 20);
			}
		} else if (requestCode == 4) {
			if (resultCode == RESULT_OK) {
				Uri uri = intent.getData();
				CropView.cropScale = 0.65625f;
				Intent i = ImageCropActivity.createIntent(this, uri);
				startActivityForResult(i, 21);
			}
		} else if (requestCode == 20) {
			if (resultCode == RESULT_OK) {
				try {
					Uri uri = ImageCropActivity.getImageUri(intent);

					// 缩放到150x150
					avaBitmap = App.getInstance().scaleBitmap(App.getInstance().decodeSampledBitmap(uri, 300, 300), 150.0, 150.0);

					// The decode is bounded at 300x300 and then scaled to exactly 150x150; a null
					// result skips the upload without any message.
					if (avaBitmap != null) {

						ByteArrayOutputStream out = new ByteArrayOutputStream();
						// JPEG at quality 90; these bytes are what the server receives.
						avaBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
						byte[] data = out.toByteArray();

						uploadAvatar(data);

					}

				} catch (Throwable e) {
				}
			}
		} else if (requestCode == 21) {
			if (resultCode == RESULT_OK) {
				try {
					// Decoded with a 1400x1400 bound; if the decode returns null, getWidth throws
					// inside this try and nothing is shown.
					Uri uri = ImageCropActivity.getImageUri(intent);
					bannerBitmap = App.getInstance().decodeSampledBitmap(uri, 1400,
							1400);

					// Portrait images are refused, e.g. 900x1200 shows the toast; square or
					// landscape, e.g. 1200x900, is scaled to 1080x708 and uploaded.
					if (bannerBitmap.getWidth() < bannerBitmap.getHeight()) {
						App.getInstance().showToast(Changedata.this,getString(R.string.please_select_banner_image));
					} else {
						// 缩放到1080x708
						bannerBitmap = App.getInstance().scaleBitmapToArea(bannerBitmap,
								1080, 708);

						if (bannerBitmap != null) {

							ByteArrayOutputStream out = new ByteArrayOutputStream();
							bannerBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
							byte[] data = out.toByteArray();

							uploadBanner(data);

						}
					}
				} catch (Throwable e) {
				}
			}
		} else if (requestCode == 222) {
			// Only result code 333 from the phone screen carries the "phone" extra; it updates the
			// text view but not App.nickname, which refreshProfileViews reads.
			if (resultCode == 333) {
				try {

					String phone = intent.getStringExtra("phone");

					phoneText.setText(phone);

				} catch (Throwable e) {
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changedata);

		// Binds the views and fills them from App before the user can interact.
		initViews();
	}

	@Override
	public void onDestroy() {

		// Both bitmaps are recycled and cleared before super.onDestroy; App.previewBitmap is a
		// separate bitmap and is left alone.
		if (null != avaBitmap && !avaBitmap.isRecycled()) {
			avaBitmap.recycle();
			avaBitmap = null;
		}
		if (null != bannerBitmap && !bannerBitmap.isRecycled()) {
			bannerBitmap.recycle();
			bannerBitmap = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 按回退键

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			// Routing through back(null) keeps the isChange result; returning true stops the
			// default back handling from finishing without it.
			back(null);

			return true;

		}

		return super.onKeyDown(keyCode, event);
	}

	public void avator(View view) {
		// An empty App.nickname blocks the avatar change and shows the bind-phone dialog instead;
		// banner, name and signature edits use the same gate.
		if (App.nickname.isEmpty()) {
			AppUtil.showBindPhoneDialog(this);
			return;
		}

		// Set before handing off to the system picker, which then returns through onActivityResult
		// with code 3.
		skipSplash = true;
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, 3);

	}


	public void initViews() {

		nameText = (TextView) findViewById(R.id.nichengtext);
		genderText = (TextView) findViewById(R.id.gendertext);
		signatureText = (TextView) findViewById(R.id.signaturetext);
		phoneText = (TextView) findViewById(R.id.phonetext);

		refreshProfileViews();

	}


	public void back(View view) {

		// Puts isChange into this activity's own start intent and returns it as result 101.
		setResult(101,getIntent().putExtra("isChange",isChange));
		finish();

		// Called after finish() so the closing animation replaces the default one.
		overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
	}


	public void banner(View view) {
		if (App.nickname.isEmpty()) {
			AppUtil.showBindPhoneDialog(this);
			return;
		}
		skipSplash = true;
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, 4);

	}

	/**
	 * Shared between the cancellation dialogs and requestCancellation; the final confirm reads it
	 * when the user taps OK.
	 */
	public String cancelReason = "";
	public final void requestCancellation(final String reason) {
		cancelReason = reason;

		ApiClient.postStringsResultAlt(App.userId,App.token, reason, new ResultCallback() {
			@Override
			public <T> void callback(T response) {
				// The cast and null check run outside the try, so a non-ResultBean response throws
				// here rather than being swallowed.
				ResultBean result = (ResultBean) response;
				if (result == null) {
					return;
				}
				try {
					// 66是正常通知
					if (result.getReturn_code() == 66) {
						App.getInstance().showAlertDialog(Changedata.this,getString(R.string.successfully_apply_cancellation));
						// Records a "cancellation" analytics event only after the server accepted
						// the request.
						MobclickAgent.onEvent(Changedata.this,"cancellation");
					} else {
						App.getInstance().showToast(Changedata.this,getString(R.string.send_fail));
					}
				} catch (Throwable e) {
				}
			}
		});


	}

	public void gender(View view) {

		if (isFinishing()) return;
		//创建AlertDialog对象
		String[] genderlist={getString(R.string.boy),getString(R.string.girl)};
		new AlertDialog.Builder(this)
				.setTitle(R.string.set_gender)
				.setIcon(R.drawable.logosmall)

				.setItems(genderlist, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						// The first item (boy) sends 1 and the second (girl) sends 0, the values
						// refreshProfileViews expects.
						if (arg1 == 0) {
							changeGender(1);
						} else if (arg1 == 1) {
							changeGender(0);
						}

					}

				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialogInterface, int i)
					{



					}
				})
				.show();
	}

	public void nicheng(View view) {
		if (App.nickname.isEmpty()) {
			AppUtil.showBindPhoneDialog(this);
			return;
		}

		if (isFinishing()) return;

		//弹出编辑框
		final EditText input = new EditText(this);

		// Pre-fills the current name so the user edits it rather than typing from scratch.
		input.setText((App.getInstance().guestName));

		new AlertDialog.Builder(this).setTitle(R.string.enter_new_name).setIcon(R.drawable.logosmall).setView(input)

				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

						String data = input.getText().toString();

						// Only spaces are stripped for the blank test, so "   " is rejected but a
						// tab or line break counts as content.
						if (data.replaceAll(" ", "").equals("")) {

							App.getInstance().showAlertDialog(Changedata.this,getString(R.string.failed_name_cannot_empty));

							try{
								// The field is looked up on the dialog's superclass; if that
								// fails, the stack trace is printed and the handler simply
								// returns.
								Field field = dialog.getClass().getSuperclass().getDeclaredField(
										"mShowing" );
								field.setAccessible(true);
								// 将mShowing变量设为false，使对话框不被关闭
								field.set(dialog, false);
							}catch (Exception e){
								e.printStackTrace();
							}

						} else if (data.length() > 12) {

							// The limit counts UTF-16 chars of the untrimmed text, so 13
							// characters, including spaces, end up here.
							App.getInstance().showAlertDialog(Changedata.this,getString(R.string.failed_name_max12));

							try{
								Field field = dialog.getClass().getSuperclass().getDeclaredField(
										"mShowing" );
								field.setAccessible(true);
								// 将mShowing变量设为false，使对话框不被关闭
								field.set(dialog, false);
							}catch (Exception e){
								e.printStackTrace();
							}

						} else {
							String tempString = data;
							// The dialog is allowed to close before the server answers; success or
							// failure is reported later by changeName's callback.
							changeName(tempString);

							try{
								// Restoring mShowing to true lets the normal close after this
								// click take effect, undoing a false left by an earlier rejected
								// attempt.
								Field field = dialog.getClass().getSuperclass().getDeclaredField(
										"mShowing" );
								field.setAccessible(true);
								// 将mShowing变量设为true，表示对话框已经打开
								field.set(dialog, true);
							}catch (Exception e){
								e.printStackTrace();
							}

						}
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				try{
					// Cancel also restores mShowing to true so the dialog can close after earlier
					// rejected input.
					Field field = dialog.getClass().getSuperclass().getDeclaredField(
							"mShowing" );
					field.setAccessible(true);
					// 将mShowing变量设为true，表示对话框已经打开
					field.set(dialog, true);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}).show();

	}

	public void setMentor(View view) {

		String titleString;
		// The message ends with the current setting read from mentorEnabled, so the user sees the
		// state before choosing.
		String yesstring = Changedata.this.getString(R.string.allow);

		// The message ends with the current setting: allow if mentorEnabled, otherwise no.
		if (App.getInstance().mentorEnabled) {
			titleString = yesstring;
		} else {
			titleString = Changedata.this.getString(R.string.no);
		}

		new AlertDialog.Builder(this).setTitle(R.string.whether_allow_mentor_set).setIcon(R.drawable.logosmall).setMessage(Changedata.this.getString(R.string.whether_allow_mentor_set_content) + titleString)

				.setPositiveButton(Changedata.this.getString(R.string.allow), (dialog, which) -> {


					// Allow sends status 0; mentorEnabled changes only in setMentorStatus's
					// success callback.
					setMentorStatus(0);

				})
				.setNegativeButton(Changedata.this.getString(R.string.no), (dialog, which) -> {


					// No sends status 1; closing the dialog any other way sends nothing.
					setMentorStatus(1);


				})

				.show();
	}

	public void phone(View view) {

			// Unlike the other editors, this has no empty-nickname check; the result comes back
			// through onActivityResult with code 222.
			Intent intent = new Intent(this, PhoneActivity.class);

			startActivityForResult(intent, 222);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);


	}

	public void signature(View view) {
		if (App.nickname.isEmpty()) {
			AppUtil.showBindPhoneDialog(this);
			return;
		}

		//创建编辑框
		final EditText input = new EditText(this);

		// An empty stored signature shows the hint; otherwise the current text is pre-filled for
		// editing.
		if ((App.getInstance().lastPaintName).length() == 0) {
			input.setHint(R.string.please_enter_your_signature);
		} else {
			input.setText((App.getInstance().lastPaintName));
		}

		// The EditText is built before this check, but no dialog is shown once the activity is
		// finishing.
		if (isFinishing()) return;
		new AlertDialog.Builder(this).setTitle(R.string.enter_signature).setIcon(R.drawable.logosmall).setView(input)

				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

						String data = input.getText().toString();

						if (data.replaceAll(" ", "").equals("")) {

							App.getInstance().showCenteredToast(Changedata.this,getString(R.string.failed_signature_cannot_empty));

							try{
								Field field = dialog.getClass().getSuperclass().getDeclaredField(
										"mShowing" );
								field.setAccessible(true);
								// 将mShowing变量设为false，使对话框不被关闭
								field.set(dialog, false);
							}catch (Exception e){
								e.printStackTrace();
							}

						} else if (data.length() > 32) {

							// Checked before line breaks are replaced, which keeps the length the
							// same, so at most 32 chars are sent.
							App.getInstance().showCenteredToast(Changedata.this,getString(R.string.failed_signature_max32));

							try{
								Field field = dialog.getClass().getSuperclass().getDeclaredField(
										"mShowing" );
								field.setAccessible(true);
								// 将mShowing变量设为false，使对话框不被关闭
								field.set(dialog, false);
							}catch (Exception e){
								e.printStackTrace();
							}

						} else {
							String tempString = data;
							// Carriage returns and newlines each become one space, e.g. "a\r\nb"
							// becomes "a  b", so the stored signature stays on one line.
							tempString = tempString.replace("\r"," ");
							tempString = tempString.replace("\n"," ");
							changeSignature(tempString);

							try{
								Field field = dialog.getClass().getSuperclass().getDeclaredField(
										"mShowing" );
								field.setAccessible(true);
								// 将mShowing变量设为true，表示对话框已经打开
								field.set(dialog, true);
							}catch (Exception e){
								e.printStackTrace();
							}

						}
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				try{
					Field field = dialog.getClass().getSuperclass().getDeclaredField(
							"mShowing" );
					field.setAccessible(true);
					// 将mShowing变量设为true，表示对话框已经打开
					field.set(dialog, true);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}).show();

		// This toast shows right after the dialog opens, on every call, as a reminder of the
		// 32-char limit.
		App.getInstance().showToast(Changedata.this,getString(R.string.enter_signature_max32));

	}

	public void zhanghaozhuxiao(View view) {
		// Account cancellation takes three steps: a warning, a reason input, then a final confirm
		// that calls requestCancellation.
		if (isFinishing()) return;

		new AlertDialog.Builder(this)
				.setTitle(R.string.user_cancellation)
				.setIcon(R.drawable.logosmall)
				.setMessage(R.string.cancellation_clear_all_user_data)
				.setPositiveButton(R.string.cancellation, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {

						//弹出编辑框
						final EditText input = new EditText(Changedata.this);

						new AlertDialog.Builder(Changedata.this).setTitle(R.string.enter_cancellation_reason).setIcon(R.drawable.logosmall).setView(input)

								.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int whichButton) {

										// Unlike the name and signature checks, the reason is not
										// trimmed, so a reason made only of spaces passes.
										cancelReason = input.getText().toString();

										if (cancelReason.length() == 0) {

											App.getInstance().showCenteredToast(Changedata.this,getString(R.string.please_enter_cancellation_reason));

											try{
												Field field = dialog.getClass().getSuperclass().getDeclaredField(
														"mShowing" );
												field.setAccessible(true);
												// 将mShowing变量设为false，使对话框不被关闭
												field.set(dialog, false);
											}catch (Exception e){
												e.printStackTrace();
											}

										} else if (cancelReason.length() >= 100) {
											// The check is ">= 100", so the longest accepted
											// reason has 99 chars; exactly 100 is refused.
											App.getInstance().showCenteredToast(Changedata.this,getString(R.string.not_exceed_max100));

											try{
												Field field = dialog.getClass().getSuperclass().getDeclaredField(
														"mShowing" );
												field.setAccessible(true);
												// 将mShowing变量设为false，使对话框不被关闭
												field.set(dialog, false);
											}catch (Exception e){
												e.printStackTrace();
											}

										} else {
											// The final confirm is a new dialog; the reason dialog
											// closes after this click because mShowing is set back
											// to true below.
											new AlertDialog.Builder(Changedata.this)
													.setTitle(R.string.cancellation_ok)
													.setIcon(R.drawable.logosmall)
													.setMessage(R.string.final_confirmation_cancellation)
													.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface arg0, int arg1) {

															// Reads cancelReason as set when the reason dialog
															// was confirmed.
															requestCancellation(cancelReason);
														}

													})
													.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface arg0, int arg1) {

														}
													})
													.show();

											try{
												Field field = dialog.getClass().getSuperclass().getDeclaredField(
														"mShowing" );
												field.setAccessible(true);
												// 将mShowing变量设为true，表示对话框已经打开
												field.set(dialog, true);
											}catch (Exception e){
												e.printStackTrace();
											}
										}
									}
								}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int whichButton) {
								try{
									Field field = dialog.getClass().getSuperclass().getDeclaredField(
											"mShowing" );
									field.setAccessible(true);
									// 将mShowing变量设为true，表示对话框已经打开
									field.set(dialog, true);
								}catch (Exception e){
									e.printStackTrace();
								}
							}
						}).show();

					}
				})
				.setNegativeButton(R.string.shouhua, new DialogInterface.OnClickListener() {
					// The negative button only closes the warning; no request is sent.
					public void onClick(DialogInterface arg0, int arg1) {

					}
				})
				.show();
	}
}
