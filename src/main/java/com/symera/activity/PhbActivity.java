/*
 * Shows a paged, date-selectable ranking of users as one composed bitmap. setupLayout sizes the
 * views, fills the date spinner, installs the spinner listeners and makes the first loadRank call.
 * loadRank fills the shared parallel arrays with ten ranked entries, draws at once with no
 * avatars, and starts AvatarLoadTask, which posts a full redraw through drawRankImage after each
 * avatar it downloads. drawRankImage paints text and avatars onto a copy of the background in a
 * 720-pixel-wide coordinate space, and RankTouchListener maps taps back into that space to open a
 * profile. The paging buttons and both spinners cancel the running avatar task before reloading,
 * so the old task stops at its next cancellation check.
 */
package com.symera.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.rank.RankBean;
import com.umeng.analytics.MobclickAgent;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.config.ServerConfig;
import app.ui.task.BaseActivity;
import app.widget.dialog.loading.LoadingDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhbActivity extends BaseActivity {

	@BindView(R.id.phb)
	public ImageButton phb;

	// 链接的相关变量
	public AsyncTask loadTask;
	/**
	 * One-based page number; drawn rank labels are (page - 1) * 10 + slot, so page 3, slot 1 shows
	 * NO.21, and the page spinner position is page - 1.
	 */
	public int page = 1;// 分页用的
	/**
	 * Days before today for the queried date; it equals the spinner2 position because that list
	 * starts at the newest day and steps back one day per item.
	 */
	public int dayOffset = 1;
	/**
	 * names, counts and uids are parallel: slots 0-9 hold the current page's ten entries and uids
	 * 10-12 hold the three winners.
	 */
	public String[] names = new String[20];
	public int[] vipFlags = new int[20]; // 1表示亮 0表示暗，0-9对应榜单用户，10-12对应winner
	public int[] counts = new int[20];
	public String uids[] = new String[20];
	public boolean loading;
	/**
	 * Rank reported by the server for the current user; zero or below is drawn as the not-on-list
	 * message.
	 */
	public int myRank = 0;
	@BindView(R.id.spinner)
	public Spinner spinner;
	@BindView(R.id.spinner2)
	public Spinner spinner2;
	@BindView(R.id.yxzptext)
	public TextView yxzptext;
	/**
	 * Time of the last accepted profile open, used by openUserProfile to drop taps within 1000 ms
	 * of it.
	 */
	public long lastClickTime = 0;

	@BindView(R.id.yxzpbackground)
	public ImageButton yxzpbackground;
	@BindView(R.id.yxzpback)
	public ImageButton yxzpback;
	@BindView(R.id.yxzpforward)
	public ImageButton yxzpforward;

	@BindView(R.id.hscrol)
	public ScrollView hscroll;
	public LoadingDialog loadingDialog3 = null;
	public long spinnerChangeTime;

	// 设置日期spinner（要求日期范围为：3月29日至今(yesterday为true则可显示到昨天)）
	public int startMonth = 3;
	public int startDay = 29;

	// 获取两个日期之间相差的天数
	public int daysBetween(Date smdate, Date bdate) {
		// Compares day-of-year values; across years it adds each full year length from year1 up to
		// year2 - 1, then the day-of-year difference. Example: 31 Dec 2021 (day 365) to 1 Jan 2022
		// (day 1) gives 365 + (1 - 365) = 1. Time of day is ignored, and an earlier bdate gives a
		// negative result.
		Calendar cal = Calendar.getInstance();
		cal.setTime(smdate);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(bdate);
		int day1 = cal.get(Calendar.DAY_OF_YEAR);
		int day2 = cal2.get(Calendar.DAY_OF_YEAR);

		int year1 = cal.get(Calendar.YEAR);
		int year2 = cal2.get(Calendar.YEAR);
		if (year1 == year2) {
			int day = day2 - day1;
			System.out.println("判断day2 - day1 : " + day);
			return day;
		}
		int timeDistance = 0;
		for (int i = year1; i < year2; i++) {
			// Gregorian leap rule: 2000 counts 366 days, 1900 counts 365.
			if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
				timeDistance += 366;

			} else {
				timeDistance += 365;
			}
		}

		int day = timeDistance + (day2 - day1);
		return day;
	}

	// 获取排行数据，date为日期(yyyy_MM_dd格式)，page为页数
	public void loadRank(String date, int page) {
		// Requests ten entries for the given page and date key, tagged with the current user id.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", App.userId);
		params.put("page", "" + page);
		params.put("number", "10");
		params.put("keywords", date);
		params.put("spare", "winner");
		if (loadingDialog3 != null) {
			loadingDialog3.dismiss();
		}
		ApiClient.fetchRank(params, new ResultCallback() {

			@Override
			public <T> void callback(T resultData) {

				RankBean rankBean = (RankBean) resultData;
				// A null result returns before any array is touched, so the previous ranking and
				// image stay as they were.
				if (rankBean == null) {
					return;
				}

				int size;
				// Clears slots 0-9 first so a short page leaves count 0 in the unused slots, which
				// drawRankImage skips.
				for (int i = 0; i < 10; i++) {
					counts[i] = 0;
					names[i] = "";
					uids[i] = "";
				}
				size = rankBean.getUidarray().size();
				if (size <= 0)
					;
				else {
					// Copies as many entries as the uid list holds, reading the count and name
					// lists at the same index.
					for (int i = 0; i < size; i++) {
						counts[i] = rankBean.getNumberarray().get(i);
						names[i] = rankBean.getNamearray().get(i);
						uids[i] = rankBean.getUidarray().get(i);
					}
				}
				// Clears flags 0-12 so nothing carries over from the previous page; ranked flags
				// then fill from index 0 and winner flags from index 10.
				for (int i = 0; i < 13; i++) {
					vipFlags[i] = 0;// 先全部清空
				}
				List<Integer> vipArray = rankBean.getVipArray();
				if (!vipArray.isEmpty()) {

					for (int i = 0; i < vipArray.size(); i++) {
						vipFlags[i] = vipArray.get(i);
					}
				}
				vipArray = rankBean.getWinnerVipArray();
				if (!vipArray.isEmpty()) {
					for (int i = 0; i < vipArray.size(); i++) {
						vipFlags[i + 10] = vipArray.get(i);

					}
				}

				myRank = rankBean.getRank();

				/* 开始异步加载 */
				loadTask = new AvatarLoadTask().execute(rankBean.getUidarray(),
						rankBean.getWinner());

				// Draws immediately with an all-null avatar array so text appears before any
				// download finishes; uids 10-12 are filled later by AvatarLoadTask.
				Bitmap bitmaps[] = new Bitmap[13];
				drawRankImage(bitmaps);

			}

		});

	}

	// ------------------------------------------------------------------------------------------------
	// 分页和昨天信息的数据处理
	public String formatDateOffset(int days) {
		// Returns today shifted by days in yyyy_MM_dd form; callers pass -dayOffset, so an offset
		// of 1 yields yesterday's date string.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");
		Date currentTime = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentTime);
		calendar.add(Calendar.DATE, days);
		Date yesterday = calendar.getTime();
		String yesterdayTime = dateFormat.format(yesterday);
		return yesterdayTime;
	}

	// spinner为需要设置的spinner，spinnerSelectedId为需要设置selection的id
	public void setupDateSpinner(Context context, int startYear,
			int startMonth, int startDay, Spinner spinner,
			int spinnerSelectedId, boolean yesterday, boolean hourProcessed,
			int cutHour) {

		// Builds newest-first labels from today (or yesterday) back to the start date inclusive.
		// Example: start 29 Mar, today 31 Mar, yesterday false: dataSize 2, labels 31, 30, 29,
		// with positions 0-2 matching dayOffset 0-2.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");

		Date currentTime = new Date();
		Calendar smCalendar = Calendar.getInstance();
		// Calendar months are zero-based, hence the -1.
		smCalendar.set(startYear, startMonth - 1, startDay);
		Date smDate = smCalendar.getTime();

		Calendar dateCalendar = Calendar.getInstance();
		dateCalendar.setTime(currentTime);

		if (yesterday) {// 显示到昨天
			dateCalendar.add(Calendar.DATE, -1);
		}
		// 获取从开始天数到现在（或到昨天）之间的天数
		int dataSize = daysBetween(smDate, dateCalendar.getTime());

		List<String> dates = new ArrayList<String>();

		// Before cutHour the list starts one day earlier and dataSize drops by one, so it still
		// ends at the start date; with cutHour 12 at 09:00 the first label is yesterday.
		if (hourProcessed) {
			SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH");
			String hourFixed = dateFormat2.format(currentTime);
			int hour = Integer.parseInt(hourFixed);
			if (hour < cutHour) {
				dateCalendar.add(Calendar.DATE, -1);
				dataSize--;
			}
		}

		dates.add(dateFormat.format(dateCalendar.getTime()));
		for (int i = 0; i < dataSize; i++) {
			dateCalendar.add(Calendar.DATE, -1);
			dates.add(dateFormat.format(dateCalendar.getTime()));

		}

		DateSpinnerAdapter dataAdapter = new DateSpinnerAdapter(context,
				android.R.layout.simple_spinner_dropdown_item,
				dates.toArray(new String[dates.size()]), 13, 13);

		spinner.setAdapter(dataAdapter);

		// Clamps the requested selection into 0..count-1; the list always has at least the first
		// label, even when dataSize is negative.
		if (spinnerSelectedId < 0) {// 异常处理
			spinnerSelectedId = 0;
		} else if (spinnerSelectedId > spinner.getCount() - 1) {
			spinnerSelectedId = spinner.getCount() - 1;
		}

		spinner.setSelection(spinnerSelectedId);
	}

	/**
	 * Inflates the platform dropdown item layout for both the closed and the dropdown view,
	 * reusing convertView when given, and shows each label centered in black at its own sp size;
	 * items keeps the same array the superclass was built with, so positions match.
	 */
	public class DateSpinnerAdapter extends ArrayAdapter<String> {

		public Context context;
		public String[] items = {};
		public int viewTextSize = 13;
		public int dropdownTextSize = 13;

		public DateSpinnerAdapter(Context context, int viewId, String[] items, int viewTextSize,
				int dropdownTextSize) {
			super(context, viewId, items);
			this.items = items;
			this.context = context;
			this.viewTextSize = viewTextSize;
			this.dropdownTextSize = dropdownTextSize;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);

				convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent,
						false);
			}

			TextView tv = convertView.findViewById(android.R.id.text1);
			tv.setText(items[position]);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, dropdownTextSize);

			return convertView;
		}

		/**
		 * The closed spinner shows the selected label at viewTextSize and otherwise matches the
		 * dropdown row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);

				convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent,
						false);
			}

			TextView tv = convertView.findViewById(android.R.id.text1);
			tv.setText(items[position]);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, viewTextSize);

			return convertView;
		}
	}

	/**
	 * Rebuilds the whole image from the background on every call, so repeated calls from the
	 * avatar task redraw everything. avatars holds slots 0-9 for ranked users and 10-12 for
	 * winners, and null entries are skipped.
	 */
	public void drawRankImage(Bitmap avatars[]) {
		ViewGroup.LayoutParams para = phb.getLayoutParams();

		// Keeps the 720:1703 background ratio; with screenWidth 1080 the width is 1060 and the
		// height 1703 * 1060 / 720 = 2507.
		para.width = screenWidth - 20;
		para.height = 1703 * para.width / 720;

		phb.setLayoutParams(para);
		phb.setMaxWidth(para.width);
		phb.setMaxHeight(para.height);

		// Each call installs a fresh listener that replaces the previous one.
		phb.setOnTouchListener(new RankTouchListener());
		MobclickAgent.onEvent(PhbActivity.this, "giftphb");

		// 开始绘图
		Bitmap b = App.decodeRaw(this, R.drawable.phb).copy(
				Bitmap.Config.ARGB_8888, true);
		Bitmap vipBm = ((BitmapDrawable) getDrawable(R.drawable.vip)).getBitmap();
		Canvas canvas = new Canvas(b);
		Paint paint = new Paint();// 创建画笔

		paint.setAlpha(255);// 不透明
		paint.setAntiAlias(true);// 去锯齿
		paint.setDither(true);// 防抖动
		paint.setFilterBitmap(true);// 对位图进行滤波处理。

		// 填充标题
		String str = getString(R.string.Popularity_ranking);
		Bitmap t = App.getInstance().renderTextBitmap(str, 0xff7d2500, 0);
		Rect rectSrc = new Rect(0, 0, t.getWidth(), t.getHeight());

		// Scales the title to 50 px high, keeping its aspect ratio.
		int w = 50 * t.getWidth() / t.getHeight(), h = 50;
		Rect rectDst = new Rect(190, 275, 190 + w, 275 + h);

		canvas.drawBitmap(t, rectSrc, rectDst, paint);


		// 填自己的排名或者未上榜信息
		String strPre = getString(R.string.this_week_fans_added_number);
		// The own-rank line is shown only when collectState is 2 and a user id is set; every
		// variant is 28 px high at (110, 369).
		if(App.getInstance().collectState == 2 && !App.userId.equals("")){
			if (myRank <= 0) {
				str = String.format(getString(R.string.status_not_on_list),strPre);
				t = App.getInstance().renderTextBitmap(str, 0xff7d2500, 0);
				rectSrc = new Rect(0, 0, t.getWidth(), t.getHeight());
				w = 28 * t.getWidth() / t.getHeight();
				h = 28;
				rectDst = new Rect(110, 369, 110 + w, 369 + h);
				canvas.drawBitmap(t, rectSrc, rectDst, paint);
			} else {
				str = String.format(getString(R.string.status_my_ranking),strPre);
				t = App.getInstance().renderTextBitmap(str + myRank, 0xff7d2500, 0);
				rectSrc = new Rect(0, 0, t.getWidth(), t.getHeight());
				w = 28 * t.getWidth() / t.getHeight();
				h = 28;
				rectDst = new Rect(110, 369, 110 + w, 369 + h);
				canvas.drawBitmap(t, rectSrc, rectDst, paint);
			}
		} else {
			str = String.format(getString(R.string.status_not_login),strPre);
			t = App.getInstance().renderTextBitmap(str, 0xff7d2500, 0);
			rectSrc = new Rect(0, 0, t.getWidth(), t.getHeight());
			w = 28 * t.getWidth() / t.getHeight();
			h = 28;
			rectDst = new Rect(110, 369, 110 + w, 369 + h);
			canvas.drawBitmap(t, rectSrc, rectDst, paint);
		}


		// 填头像
		try {// 如果某个头像有错误，只会跳过填头像，不至于整个排行都出不来
			// Winner slot 10 goes into a fixed 64x64 square, with the VIP badge over its
			// lower-right corner; the tap region for it is x 280-390, y 490-581.
			if (avatars[10] != null) {
				rectSrc = new Rect(0, 0, avatars[10].getWidth(), avatars[10].getHeight());
				rectDst = new Rect(298, 505, 362, 569);
				canvas.drawBitmap(avatars[10], rectSrc, rectDst, paint);
				if (vipFlags[10] >= 1) {
					Rect rectSrc2 = new Rect(0, 0, vipBm.getWidth(), vipBm.getHeight());
					Rect rectDst2 = new Rect(338, 545, 362, 569);
					canvas.drawBitmap(vipBm, rectSrc2, rectDst2, paint);
				}
			}
			if (avatars[11] != null) {
				rectSrc = new Rect(0, 0, avatars[11].getWidth(), avatars[11].getHeight());
				// Slot 11 is centered on x 221, its width taken from the avatar aspect at 63 px
				// while the height is 62.
				w = 63 * avatars[11].getWidth() / avatars[11].getHeight();
				h = 62;
				rectDst = new Rect(221 - w / 2, 534, 221 + w / 2, 534 + h);
				canvas.drawBitmap(avatars[11], rectSrc, rectDst, paint);
				if (vipFlags[11] >= 1) {
					Rect rectSrc2 = new Rect(0, 0, vipBm.getWidth(), vipBm.getHeight());
					Rect rectDst2 = new Rect(221 + w / 8, 534 + 38, 221 + w / 2, 534 + h);
					canvas.drawBitmap(vipBm, rectSrc2, rectDst2, paint);
				}

			}
			if (avatars[12] != null) {
				rectSrc = new Rect(0, 0, avatars[12].getWidth(), avatars[12].getHeight());
				w = 60 * avatars[12].getWidth() / avatars[12].getHeight();
				h = 60;
				rectDst = new Rect(449 - w / 2, 552, 449 + w / 2, ((int) 552) + h);
				canvas.drawBitmap(avatars[12], rectSrc, rectDst, paint);
				if (vipFlags[12] >= 1) {
					Rect rectSrc2 = new Rect(0, 0, vipBm.getWidth(), vipBm.getHeight());
					Rect rectDst2 = new Rect(449 + w / 8, 552 + 37, 449 + w / 2, ((int) 552) + h);
					canvas.drawBitmap(vipBm, rectSrc2, rectDst2, paint);
				}

			}
		} catch (Throwable e) {
			;
		}

		// 填上姓名和人数
		for (int i = 1; i <= 10; i++) {
			// Only slots with a positive count are drawn, so cleared or short-page slots stay
			// blank.
			if (counts[i - 1] > 0) {
				str = "NO." + ((page - 1) * 10 + i);

				t = App.getInstance().renderTextBitmap(str, 0xff7d2500, 0);
				rectSrc = new Rect(0, 0, t.getWidth(), t.getHeight());
				// Two columns, five rows 146 px apart: odd slots sit at x 93, even ones at 406.
				// Example: slot 4 gives basey 796 + 1 * 146 = 942, basex 406.
				int basey = 796 + ((i - 1) / 2) * 146;
				int basex = (i % 2 == 0) ? (93 + 313) : 93;
				// 排名
				h = 25;
				w = t.getWidth() * 25 / t.getHeight();

				rectDst = new Rect(basex, basey - 65 - h / 2, basex + w, basey - 65 + h / 2);

				canvas.drawBitmap(t, rectSrc, rectDst, paint);
				if (!t.isRecycled()) {
					t.recycle();
				}

				// Center x for count, name and avatar is 198 on the left or 510 on the right; the
				// count goes 40 px below basey, the name 42 px above and the avatar is 56 px high,
				// centered on basey.
				basex = 198 + (i % 2 == 0 ? 312 : 0);
				str = counts[i - 1] + getString(R.string.people);
				t = App.getInstance().renderTextBitmap(str, 0xff7d2500, 0);
				rectSrc = new Rect(0, 0, t.getWidth(), t.getHeight());

				h = 25;
				w = t.getWidth() * 25 / t.getHeight();

				rectDst = new Rect(basex - w / 2, basey + 40 - h / 2, basex + w / 2,
						basey + 40 + h / 2);
				canvas.drawBitmap(t, rectSrc, rectDst, paint);
				if (!t.isRecycled()) {
					t.recycle();
				}

				h = 25;
				str = "" + names[i - 1];
				t = App.getInstance().renderTextBitmap(str, 0xff7d2500, 0);
				rectSrc = new Rect(0, 0, t.getWidth(), t.getHeight());

				w = t.getWidth() * h / t.getHeight();
				// Caps the name at 200 px wide: a 500x50 render would be 250 wide at h 25, so h
				// becomes 200 * 50 / 500 = 20 and w 200.
				if (w > 200) {
					h = 200 * t.getHeight() / t.getWidth();
					w = 200;
				}
				rectDst = new Rect(basex - w / 2, basey - 42 - h / 2, basex + w / 2,
						basey - 42 + h / 2);
				canvas.drawBitmap(t, rectSrc, rectDst, paint);

				if (avatars[i - 1] != null) {
					rectSrc = new Rect(0, 0, avatars[i - 1].getWidth(), avatars[i - 1].getHeight());

					h = 56;
					w = h * avatars[i - 1].getWidth() / avatars[i - 1].getHeight();
					rectDst = new Rect(basex - w / 2, basey - 28, basex + w / 2, basey + 28);

					canvas.drawBitmap(avatars[i - 1], rectSrc, rectDst, paint);

					if (vipFlags[i - 1] >= 1) {

						Rect rectSrc2 = new Rect(0, 0, vipBm.getWidth(), vipBm.getHeight());
						Rect rectDst2 = new Rect(basex + w / 6, basey + 9, basex + w / 2, basey + 28);

						canvas.drawBitmap(vipBm, rectSrc2, rectDst2, paint);

					}
				}
				if (!t.isRecycled()) {
					t.recycle();
				}

			}

		}

		// Shows the finished image, hides the status text and brings the spinners back.
		phb.setImageBitmap(b);
		phb.setVisibility(View.VISIBLE);
		yxzptext.setVisibility(View.GONE);

		// Resetting the page spinner to page - 1 does not reload, since its listener only reloads
		// when the position differs from the current page.
		App.getInstance().setupPageSpinner(PhbActivity.this, 100, spinner, page - 1);
		spinner.setVisibility(View.VISIBLE);
		spinner2.setVisibility(View.VISIBLE);
		if (loadingDialog3 != null) {
			loadingDialog3.dismiss();
		}

	}

	/**
	 * Counts only taps shorter than 1000 ms. It scales them into the 720-wide image space, checks
	 * the three winner regions first and then the ten grid cells, and opens a profile only for a
	 * 32-character uid. It always returns true, so the view consumes every event.
	 */
	public final class RankTouchListener implements View.OnTouchListener {
		public long downTime;
		public long upTime;

		public RankTouchListener() {
			super();
			new PointF();
			new Matrix();
			new Matrix();
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				downTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_UP:
				upTime = System.currentTimeMillis();
				if (upTime - downTime > 1000) {
					break;
				}

				// Uses the same divisor as drawRankImage's width; with screenWidth 1080 a tap at x
				// 530 maps to 360. y uses the same factor because the image keeps its aspect
				// ratio.
				float x = event.getX() * 720 / (screenWidth - 20);
				float y = event.getY() * 720 / (screenWidth - 20);

				// 点击区域检查区域,先检查是否点击了三大金刚
				if (x >= 280 && x <= 390) {
					if (y >= 490 && y <= 581) {
						// 是否越界待查
						if (uids != null) {
							if (uids[10] != null && uids[10].length() == 32) {
								// openUserProfile takes a one-based number, so uid slot 10 is
								// passed as 11.
								openUserProfile(11);
							}
						}
						break;
					}

				}
				if (x >= 170 && x <= 275) {
					if (y >= 520 && y <= 610) {
						// 是否越界待查
						if (uids != null) {
							if (uids[11] != null && uids[11].length() == 32) {
								openUserProfile(12);
							}
						}
						break;
					}

				}
				if (x >= 395 && x <= 505) {
					if (y >= 536 && y <= 630) {
						// 是否越界待查
						if (uids != null) {
							if (uids[12] != null && uids[12].length() == 32) {
								openUserProfile(13);
							}
						}
						break;
					}
				}

				// 再检查下面10个普通用户
				int i;
				for (i = 1; i <= 10; i++) {
					// Each cell spans 105 px starting 53 px above the drawing base 796; slot 3
					// covers y 889-994 and x 93-304.
					int basey = 743 + ((i - 1) / 2) * 146;
					int y2 = basey + 105;
					int basex, x2;
					if (i % 2 == 0) {
						basex = 406;
						x2 = 617;
					} else {
						basex = 93;
						x2 = 304;
					}
					if (x >= basex && x <= x2) {
						if (y >= basey && y <= y2) {
							if (uids != null) {
								if (uids[i - 1] != null && uids[i - 1].length() == 32) {
									openUserProfile(i);
								}
							}
							// This break leaves only the loop; the outer break ends the switch
							// case.
							break;
						}
					}

				}

				break;
			default:
				break;
			}
			return true;
		}
	}

	/**
	 * num is one-based into uids. Calls within 1000 ms of the last accepted one are ignored, and
	 * Math.abs keeps a backwards clock change from blocking taps.
	 */
	public void openUserProfile(int num) {
		String myAct = "tzuidphb:" + num;


		long currentClickTime = System.currentTimeMillis();
		long timeInterval = Math.abs(currentClickTime - lastClickTime);

		if (timeInterval < 1000) {
			return;
		} else {
			lastClickTime = System.currentTimeMillis();
		}

		if (uids[num - 1].length() == 32) {

			App.getInstance().loadAvatar(PhbActivity.this, uids[num - 1], 2);
		} else {
			App.getInstance().showCenteredToast(PhbActivity.this, getString(R.string.Incorrect_user_information_jump_failed));
		}
	}

	/**
	 * Here phb fills the full screen width; drawRankImage later narrows it by 20 px. The bar is
	 * 95% of the width with a 40 dp minimum height, and the back and forward buttons are squares
	 * at 80% of the bar height.
	 */
	public void setupLayout() {
		ViewGroup.LayoutParams para = phb.getLayoutParams();

		para.width = screenWidth;
		para.height = 1703 * para.width / 720;

		phb.setLayoutParams(para);
		phb.setMaxWidth(para.width);
		phb.setMaxHeight(para.height);
		phb.setImageBitmap(null);

		para = yxzpbackground.getLayoutParams();
		para.width = screenWidth * 95 / 100;
		para.height = (int) (para.width / 7.9365077f);
		int minHeight = (int) App.getInstance().dpToPx2(PhbActivity.this, 40);
		if (para.height < minHeight) {
			para.height = minHeight;
		}
		yxzpbackground.setLayoutParams(para);
		yxzpbackground.setMaxWidth(para.width);
		yxzpbackground.setMaxHeight(para.height);

		ViewGroup.LayoutParams para1 = yxzpback.getLayoutParams();
		ViewGroup.LayoutParams para2 = yxzpforward.getLayoutParams();

		para1.height = para.height * 8 / 10;
		para1.width = para1.height;
		if (((float) para1.width) / para1.height >= 1.0f) {
			para1.width = (int) (para1.height * (1.0f));
		} else {
			para1.height = (int) (para1.width / (1.0f));
		}
		para2.width = para1.width;
		para2.height = para1.height;

		yxzpback.setLayoutParams(para1);
		yxzpback.setMaxWidth(para1.width);
		yxzpback.setMaxHeight(para1.height);

		yxzpforward.setLayoutParams(para2);
		yxzpforward.setMaxWidth(para2.width);
		yxzpforward.setMaxHeight(para2.height);

		active = true;

		// 设置spinner的选择监听，首次回调忽略

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Skips the first selection callback, which fires once the spinner has an adapter, so
			// it does not trigger a second load.
			boolean first = true;

			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int pos, long arg3) {
				if (first) {
					first = false;
					return;
				}

				// Reloads only when the chosen page differs from the current one.
				if (page != pos + 1) {
					spinner.setVisibility(View.GONE);
					spinner2.setVisibility(View.GONE);
					yxzptext.setVisibility(View.VISIBLE);
					yxzptext.setText(R.string.getting);
					page = pos + 1;
					String date = formatDateOffset(-dayOffset);
					if (loadTask != null)
						loadTask.cancel(true);
					loadRank(date, page);

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			boolean first = true;

			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int pos, long arg3) {
				if (first) {
					first = false;
					return;
				}

				// A new date resets to page 1 and uses the position directly as dayOffset.
				if (dayOffset != pos) {
					spinner.setVisibility(View.GONE);
					spinner2.setVisibility(View.GONE);
					yxzptext.setVisibility(View.VISIBLE);
					yxzptext.setText(R.string.getting);
					page = 1;
					dayOffset = pos;
					spinnerChangeTime = System.currentTimeMillis();
					loading = true;
					String date = formatDateOffset(-dayOffset);
					if (loadTask != null)
						loadTask.cancel(true);
					loadRank(date, page);

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		spinner.setVisibility(View.GONE);
		spinner2.setVisibility(View.GONE);
		yxzptext.setVisibility(View.VISIBLE);
		yxzptext.setText(R.string.getting);
		page = 1;

		// Starts at offset 0 so the first load is today's date, which is position 0 of spinner2.
		dayOffset = 0;
		// dayOffset 指的是相对今天往前的天数（昨天为1）

		setupDateSpinner(PhbActivity.this, 2021, startMonth, startDay, spinner2, 0, false, false,
				12);

		long currentTime = System.currentTimeMillis();

		String dateInput = formatDateOffset(-dayOffset);
		if (loadTask != null)
			loadTask.cancel(true);
		// Makes the first load after spinner2 is filled.
		loadRank(dateInput, page);

	}

	/**
	 * params[0] holds the ranked uids and params[1] the winner uids. Avatars download one by one,
	 * and after each a full redraw is posted that shares this task's bitmaps array. Winner uids
	 * are written into the activity's uids[10..12] only as each winner loads, so winner taps work
	 * only after that point. Any throwable ends the loop silently.
	 */
	public class AvatarLoadTask extends AsyncTask<List<String>, Integer, Void> {
		public Bitmap bitmaps[] = null;

		@Override
		public Void doInBackground(List<String>... params) {
			List<String> uids = params[0];
			List<String> winners = params[1];

			bitmaps = new Bitmap[13];
			int i;
			try {
				for (i = 0; i < uids.size(); i++) {
					if (this.isCancelled()) {
						return null;
					}
					// cropCircle receives a non-null bitmap because downloadAvatarOrDefault never
					// returns null.
					bitmaps[i] = App.getInstance().cropCircle(downloadAvatarOrDefault(uids.get(i)));
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							drawRankImage(bitmaps);
						}
					});

				}
				for (i = 0; i < winners.size(); i++) {
					if (this.isCancelled()) {
						return null;
					}
					PhbActivity.this.uids[i + 10] = winners.get(i);
					bitmaps[i + 10] = App.getInstance().cropCircle(
							downloadAvatarOrDefault(winners.get(i)));
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							drawRankImage(bitmaps);
						}
					});

				}

			} catch (Throwable e) {

			}
			return null;
		}

		/**
		 * Tries the download twice, then falls back to a 1x1 bitmap built from a zero-filled pixel
		 * array, so callers never get null.
		 */
		public final Bitmap downloadAvatarOrDefault(String uid) {
			Bitmap bitmap = downloadAvatar(uid);

			if (bitmap == null) {
				bitmap = downloadAvatar(uid);
			}

			if (bitmap == null) {
				int[] defaultColorArray = new int[1];
				bitmap = Bitmap.createBitmap(defaultColorArray, 1, 1, Bitmap.Config.ARGB_8888);
			}

			return bitmap;
		}

		/**
		 * Builds the address through ServerConfig.url, connects and decodes the stream; any
		 * IOException returns null, and decodeStream also returns null for data it cannot decode.
		 */
		public final Bitmap downloadAvatar(String uid) {
			String url = ServerConfig.url("http://images.example/pic/profile?uid=" + uid);
			try {
				URL uri = new URL(url);
				URLConnection conn;
				conn = uri.openConnection();
				// The connect and each read of the stream have a 3-second limit.
				conn.setConnectTimeout(3000);
				conn.setReadTimeout(3000);
				conn.setRequestProperty("User-agent", "None");
				conn.setRequestProperty("User-Agent", "None");
				// 开始连接
				conn.connect();
				InputStream in = conn.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				return bitmap;
			} catch (IOException e) {
				return null;
			}
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(Void result) {
			// A cancelled task skips the final redraw so it cannot overwrite a newer load;
			// otherwise it draws once more and clears loading.
			if (this.isCancelled()) {
				return;
			}
			drawRankImage(bitmaps);
			loading = false;
		}
	}

	// 返回键
	public void back(View v) {
		// Closes the screen with a custom exit animation.
		finish();
		this.overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
		return;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Views are bound before setupLayout because it reads the bound fields.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_phb);
		ButterKnife.bind(this);

		MobclickAgent.onEvent(PhbActivity.this, "phbActivity");

		// draw the layout
		setupLayout();
		return;
	}

	// 上一页
	public void yxzpback(View v) {
		// Steps back one page and reloads; on page 1 it shows an alert instead.
		if (page > 1) {
			page--;
			spinner.setVisibility(View.GONE);
			spinner2.setVisibility(View.GONE);
			yxzptext.setVisibility(View.VISIBLE);
			yxzptext.setText(R.string.getting);
			long currentTime = System.currentTimeMillis();
			String date = formatDateOffset(-dayOffset);
			if (loadTask != null)
				loadTask.cancel(true);
			loadRank(date, page);
		} else {
			App.getInstance().showAlertDialog(PhbActivity.this, getString(R.string.already_page_one));
		}

	}

	// 下一页
	public void yxzpforward(View v) {

		// Allows up to 100 pages, the same count the page spinner is built with.
		if (page < 100) {
			page++;
			spinner.setVisibility(View.GONE);
			spinner2.setVisibility(View.GONE);
			yxzptext.setVisibility(View.VISIBLE);
			yxzptext.setText(R.string.getting);
			long currentTime = System.currentTimeMillis();
			String date = formatDateOffset(-dayOffset);
			if (loadTask != null)
				loadTask.cancel(true);
			loadRank(date, page);
		} else {
			App.getInstance().showAlertDialog(PhbActivity.this, getString(R.string.last_page));
		}

	}

}
