/*
 * Shows a paged ranking of gift senders, drawn as one bitmap inside an image button. loadRank asks
 * ApiClient for a page, and its callback fills shared 20-slot arrays. Slots 0 to 9 hold the page's
 * ten rows and slots 10 to 12 hold the winners. The callback draws at once without avatars, then
 * starts AvatarLoadTask, which downloads and circle-crops avatars off the UI thread and redraws
 * after each one. drawRank places everything at fixed coordinates on a 720-px-wide template, and
 * RankTouchListener maps taps back onto those coordinates to open profiles. Every page change
 * cancels the running task before loading the next page.
 */
package com.symera.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.rank.RankBean;
import com.umeng.analytics.MobclickAgent;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.config.ServerConfig;
import app.ui.task.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceType")
public class Giftphb extends BaseActivity {
	public ImageButton rankImageButton;
	/**
	 * Sent as "uidtarget" with every request; onCreate replaces it with the intent extra "uid"
	 * when one is present.
	 */
	public String targetUid = "";
	public ImageButton backgroundButton;
	public ImageButton backButton;
	public ImageButton forwardButton;
	public Spinner pageSpinner;
	public Spinner secondSpinner;
	public TextView loadingText;
	public ScrollView scrollView;
	public ImageView imageView;
	public AsyncTask loadTask;
	
	/**
	 * These four arrays share one layout: indices 0 to 9 are the current page's rows and indices
	 * 10 to 12 are the three winners, matching the avatar slots drawRank reads.
	 */
	public String[] names = new String[20];
	public int[] vipFlags = new int[20];
	public int[] numbers = new int[20];
	public String[] uids = new String[20];
	/**
	 * The viewer's own rank from the last response; 0 makes drawRank show the not-ranked text
	 * instead of a number.
	 */
	public int rank = 0;
	/**
	 * Timestamp for openUserProfile's one-second debounce.
	 */
	public long lastClickTime = 0L;
	/**
	 * One-based page number, kept between 1 and 100 by the back and forward handlers and by the
	 * 100-entry spinner.
	 */
	public int page = 1;
	/**
	 * Runs at the end of every drawRank when non-null.
	 */
	public Runnable drawListener = null;
	/**
	 * Requests one page of ten entries for the current user and target, then fills the shared
	 * arrays in the callback.
	 */
	public final void loadRank(int pageNumber) {
	    Map map = new HashMap<>();
	    map.put("uid", App.userId);
	    map.put("uidtarget", targetUid);
	    map.put("page", "" + pageNumber);
	    map.put("number", "10");
	    ApiClient.fetchRankAlt(map, new ResultCallback() {
	        @Override
	        public <T> void callback(T result) {
	        	RankBean bean = (RankBean) result;
	            // A null response returns early, so the previous page's data and drawing stay on
	            // screen.
	            if (bean == null)
	            {
	                return;
	            }
	            // All 20 slots are cleared first, so a shorter page does not keep rows left over
	            // from the page before.
	            for (int j = 0; j < 20; j++)
	            {
	                Giftphb.this.numbers[j] = 0;
	                Giftphb.this.names[j] = "";
	                Giftphb.this.uids[j] = "";
	                Giftphb.this.vipFlags[j] = 0;
	            }
	            // The uid list sets the row count, and the number and name lists are read at the
	            // same indices. The arrays hold 20 entries, so responses are expected to stay
	            // within that.
	            int k = bean.getUidarray().size();
	            if (k > 0)
	            {
	                for (int j = 0; j < k; j++)
	                {
	                	Giftphb.this.numbers[j] = ((Integer)bean.getNumberarray().get(j));
	                	Giftphb.this.names[j] = ((String)bean.getNamearray().get(j));
	                	Giftphb.this.uids[j] = ((String)bean.getUidarray().get(j));
	                }
	            }
	            List<Integer> vipArray = bean.getVipArray();
	            if (!vipArray.isEmpty()) {
	                for (int i = 0; i < vipArray.size(); i++)
	                {
	                	// Page VIP flags land in slots 0 onward, in the same order as the rows.
	                	Giftphb.this.vipFlags[i] = ((Integer)vipArray.get(i)).intValue();
	                }
	            }
	            List<Integer> winnerVipArray = bean.getWinnerVipArray();
	            if (!winnerVipArray.isEmpty()) {
	                for (int i = 0; i < winnerVipArray.size(); i++)
	                {
	                	// Winner flags are offset by 10, so the first winner's flag sits in slot
	                	// 10 beside avatars[10] in drawRank.
	                	Giftphb.this.vipFlags[(10 + i)] = ((Integer)winnerVipArray.get(i)).intValue();
	                }
	            }
	            Giftphb.this.rank = bean.getRank();
	            // The page uids go first and the winner uids second, the order doInBackground
	            // unpacks them in. Winner uids reach the uids array only inside the task.
	            Giftphb.this.loadTask = new AvatarLoadTask().execute(new List[] { bean.getUidarray(), bean.getWinner() });
	            MobclickAgent.onEvent(Giftphb.this, "giftphb");
	            // Draws right away with an empty 13-slot array, so text rows appear before any
	            // avatar has downloaded.
	            Giftphb.this.drawRank(new Bitmap[13]);
	        }
	    });
	}
	/**
	 * Fills a 13-slot bitmap array with the same index layout as the shared arrays, and asks for a
	 * redraw after each avatar.
	 */
	public class AvatarLoadTask extends AsyncTask<List<String>, Integer, Void> {
	    public Bitmap[] bitmaps = null;
	    @Override
	    public void onPreExecute() {}
	    @Override
	    public void onPostExecute(Void result) {
	        // A task cancelled by a page change or by onDestroy does not draw over the newer
	        // state.
	        if (isCancelled()) {
	            return;
	        }
	        Giftphb.this.drawRank(this.bitmaps);
	    }
	    /**
	     * Tries the download twice, then falls back to a 1x1 transparent pixel. The returned
	     * bitmap is therefore never null, and its slot is always filled.
	     */
	    public final Bitmap loadAvatarOrDefault(String uid) {
	        Bitmap bitmap = downloadAvatar(uid);
	        if (bitmap == null) {
	            bitmap = downloadAvatar(uid);
	        }
	        if (bitmap == null) {
	            bitmap = Bitmap.createBitmap(new int[1], 1, 1, Bitmap.Config.ARGB_8888);
	        }
	        return bitmap;
	    }
	    
	    /**
	     * Connects with a 3-second connect timeout and decodes the response as a bitmap. An
	     * IOException gives null, and BitmapFactory also returns null for data it cannot decode,
	     * so the caller's retry covers both cases.
	     */
	    public final Bitmap downloadAvatar(String uid) {
	        try {
	            URLConnection connection = new URL(ServerConfig.url("http://images.example" + "/pic/profile?uid=" +
	                    uid)).openConnection();
	            connection.setConnectTimeout(3000);
	            connection.setRequestProperty("User-agent", "None");
	            connection.setRequestProperty("User-Agent", "None");
	            connection.connect();
	            InputStream inputStream = connection.getInputStream();
	            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
	            inputStream.close();
	            return bitmap;
	        } catch (IOException e) {
	        }
	        return null;
	    }
	    
	    @Override
	    public Void doInBackground(List<String>... lists) {
	        List<String> uidList = lists[0];
	        List<String> winnerList = lists[1];
	        this.bitmaps = new Bitmap[13];
	        // Any Throwable in either loop ends loading quietly, and the avatars loaded so far
	        // stay in the array.
	        try {
	            for (int i = 0; i < uidList.size(); i++) {
	                // Checked before each download, so a cancelled task stops within one avatar.
	                if (isCancelled()) {
	                    return null;
	                }
	                this.bitmaps[i] = App.getInstance().cropCircle(loadAvatarOrDefault(((String)uidList.get(i))));
	                // The posted runnable reads the same array this loop keeps filling, so each
	                // redraw shows every avatar finished so far.
	                Giftphb.this.runOnUiThread(new Runnable() {
	                    @Override
	                    public void run() {
	                        if (AvatarLoadTask.this.isCancelled()) {
	                            return;
	                        }
	                        Giftphb.this.drawRank(AvatarLoadTask.this.bitmaps);
	                    }
	                });
	            }
	            for (int j = 0; j < winnerList.size(); j++) {
	                if (isCancelled()) {
	                    return null;
	                }
	                // Winner uids are stored here, so a tap on a winner can only open a profile
	                // once that winner's iteration has started.
	                Giftphb.this.uids[(10 + j)] =
	                        ((String)winnerList.get(j));
	                // Winner j goes to slot 10 + j; the array holds 13 slots, so at most three
	                // winners fit.
	                this.bitmaps[(10 + j)] = App.getInstance().cropCircle(loadAvatarOrDefault(((String)winnerList.get(j))));
	                Giftphb.this.runOnUiThread(new Runnable() {
	                    @Override
	                    public void run() {
	                        if (AvatarLoadTask.this.isCancelled()) {
	                            return;
	                        }
	                        Giftphb.this.drawRank(AvatarLoadTask.this.bitmaps);
	                    }
	                });
	            }
	        } catch (Throwable e) {

	        }
	        return null;
	    }
	}
	/**
	 * Rebuilds the whole ranking image from the shared arrays and the given avatars; it touches
	 * views, so it runs on the UI thread.
	 */
	public void drawRank(Bitmap[] avatars) {
	    ViewGroup.LayoutParams rankParams = rankImageButton.getLayoutParams();
	    int w = this.screenWidth - 20;
	    // Keeps the template's 720:1703 aspect ratio. For screenWidth 1080, w is 1060 and the
	    // height is 1060 * 1703 / 720 = 2507.
	    rankParams.height = (w * 1703 / 720);
	    rankParams.width = w;
	    this.rankImageButton.setLayoutParams(rankParams);
	    this.rankImageButton.setMaxWidth(rankParams.width);
	    this.rankImageButton.setMaxHeight(rankParams.height);
	    // A fresh listener is attached on each draw, so touch timing restarts with every redraw.
	    this.rankImageButton.setOnTouchListener(new RankTouchListener());
	    // The decoded resource is copied as a mutable ARGB_8888 bitmap, because a Canvas can only
	    // draw into a mutable bitmap.
	    Bitmap mutableBitmap = App.decodeRaw(this, R.drawable.phb)
	    		.copy(Bitmap.Config.ARGB_8888, true);
	    Bitmap vipBitmap = ((BitmapDrawable)getDrawable(R.drawable.vip)).getBitmap();
	    Canvas canvas = new Canvas(mutableBitmap);
	    Paint paint = new Paint();
	    paint.setAlpha(255);
	    paint.setAntiAlias(true);
	    paint.setDither(true);
	    paint.setFilterBitmap(true);
	    String title = getString(R.string.gift_rank);
	    Bitmap titleBitmap = App.getInstance().renderTextBitmap(title, -8575744, 0);
	    Rect titleSrc = new Rect(0, 0, titleBitmap.getWidth(), titleBitmap.getHeight());
	    // Scales the title to 50 px high at its own aspect ratio. A 200x40 text bitmap becomes 250
	    // wide, drawn at 190..440 by 275..325.
	    int titleWidth = titleBitmap.getWidth() * 50 / titleBitmap.getHeight();
	    Rect titleDst = new Rect(190, 275, 190 + titleWidth, 275 + 50);
	    canvas.drawBitmap(titleBitmap, titleSrc, titleDst, paint);
	    // The rank line appears only when collectState is 2 and userId is non-empty; every other
	    // case shows the not-logged-in text in the same box.
	    if ((App.getInstance().collectState == 2) && (!App.userId.equals(""))) {
	        if (this.rank == 0) {
	            Bitmap notRankedBitmap = App.getInstance().renderTextBitmap(getString(R.string.weirubang), -8575744, 0);
	            Rect notRankedSrc = new Rect(0, 0, notRankedBitmap.getWidth(), notRankedBitmap.getHeight());
	            int notRankedWidth = notRankedBitmap.getWidth() * 49 / notRankedBitmap.getHeight();
	            Rect notRankedDst = new Rect(190, 359, 190 + notRankedWidth, 359 + 48);
	            canvas.drawBitmap(notRankedBitmap, notRankedSrc, notRankedDst, paint);
	        } else {
	            Bitmap myRankBitmap = App.getInstance().renderTextBitmap(getString(R.string.my_ranking) + this.rank, -8575744, 0);
	            Rect myRankSrc = new Rect(0, 0, myRankBitmap.getWidth(), myRankBitmap.getHeight());
	            int myRankWidth = myRankBitmap.getWidth() * 49 / myRankBitmap.getHeight();
	            Rect myRankDst = new Rect(190, 359, 190 + myRankWidth, 359 + 48);
	            canvas.drawBitmap(myRankBitmap, myRankSrc, myRankDst, paint);
	        }
	    }
	    else
	    {
	        Bitmap loginBitmap = App.getInstance().renderTextBitmap(getString(R.string.not_logged_in), -8575744, 0);
	        Rect loginSrc = new Rect(0, 0, loginBitmap.getWidth(), loginBitmap.getHeight());
	        int loginWidth = loginBitmap.getWidth() * 49 / loginBitmap.getHeight();
	        Rect loginDst = new Rect(190, 359, 190 + loginWidth, 359 + 48);
	        canvas.drawBitmap(loginBitmap, loginSrc, loginDst, paint);
	    }
	    // Avatars of the three winners (slots 10 to 12)
	    try {
	    	// Any exception while drawing the three winner avatars is swallowed, so the page rows
	    	// below are still drawn.
	    	Rect srcRect;
	        Rect dstRect;
	        if (avatars[10]!= null) {
	            srcRect = new Rect(0, 0, avatars[10].getWidth(), avatars[10].getHeight());
	            // Winner slot 10 is a fixed 64x64 box. Its 24x24 VIP badge fills the box's
	            // lower-right corner, from 338 to 362 of an avatar spanning 298 to 362.
	            dstRect = new Rect(298, 505, 298 + 64, 505 + 64);
	            canvas.drawBitmap(avatars[10], srcRect, dstRect, paint);
	            if (this.vipFlags[10] >= 1) {
	                canvas.drawBitmap(vipBitmap, new Rect(0, 0, vipBitmap.getWidth(), vipBitmap.getHeight()), new Rect(338, 545, 338 + 24, 545 + 24), paint);
	            }
	        }
	        if (avatars[11]!= null) {
	            srcRect = new Rect(0, 0, avatars[11].getWidth(), avatars[11].getHeight());
	            // Slots 11 and 12 keep the avatar's aspect ratio at a fixed height and are centred
	            // on x = 221 and x = 449. Each badge runs from an eighth of the width right of
	            // centre to the right edge.
	            int avatarWidth = avatars[11].getWidth() * 63 / avatars[11].getHeight();
	            dstRect = new Rect(221 - avatarWidth / 2, 534, 221 + avatarWidth / 2, 534 + 62);
	            canvas.drawBitmap(avatars[11], srcRect, dstRect, paint);
	            if (this.vipFlags[11] >= 1) {
	                canvas.drawBitmap(vipBitmap, new Rect(0, 0, vipBitmap.getWidth(), vipBitmap.getHeight()), new Rect(221 + avatarWidth / 8, 572, 221 + avatarWidth / 2, 572 + 24), paint);
	            }
	        }
	        if (avatars[12]!= null) {
	            srcRect = new Rect(0, 0, avatars[12].getWidth(), avatars[12].getHeight());
	            int avatarWidth = avatars[12].getWidth() * 60 / avatars[12].getHeight();
	            dstRect = new Rect(449 - avatarWidth / 2, 552, 449 + avatarWidth / 2, 552 + 60);
	            canvas.drawBitmap(avatars[12], srcRect, dstRect, paint);
	            if (this.vipFlags[12] >= 1) {
	                canvas.drawBitmap(vipBitmap, new Rect(0, 0, vipBitmap.getWidth(), vipBitmap.getHeight()), new Rect(449 + avatarWidth / 8, 589, 449 + avatarWidth / 2, 612), paint);
	            }
	        }
	    } catch (Throwable e) {
	      }
	    // Draws only rows with a positive count. Odd i goes in the left column and even i in the
	    // right, and each pair of rows moves down 146 px.
	    for (int i = 1; i <= 10; i++) {
	        if (this.numbers[(i - 1)] > 0) {
	        	// The label shows the overall position. On page 3, i = 4 gives "NO.24".
	        	Bitmap numberBitmap = App.getInstance().renderTextBitmap("NO." + (10 * (page - 1) + i), -8575744, 0);
	        	Rect srcRect = new Rect(0, 0, numberBitmap.getWidth(), numberBitmap.getHeight());
	            // For i = 4, (4 - 1) / 2 = 1, so centerY = 942, numberX = 406 and centerX = 510.
	            int centerY = 796 + (i - 1) / 2 * 146;
	            int textHeight = 25;
	            int numberX = 93;
	            if (i % 2 == 0) {
	                numberX = 406;
	            }
	            int scaledWidth = numberBitmap.getWidth() * textHeight / numberBitmap.getHeight();
	            // The number label is 25 px high, spanning centerY - 77 to centerY - 53, and
	            // left-aligned at numberX.
	            Rect numberDst = new Rect(numberX, centerY - 12 - 65, numberX + scaledWidth, centerY + 12 - 65);
	            canvas.drawBitmap(numberBitmap, srcRect, numberDst, paint);
	            Bitmap giftBitmap = App.getInstance().renderTextBitmap(this.numbers[(i - 1)] + getString(R.string.candy_gift), -8575744, 0);
	            srcRect = new Rect(0, 0, giftBitmap.getWidth(), giftBitmap.getHeight());
	            int centerX = 198;
	            if (i % 2 == 0) {
	                centerX = 510;
	            }
	            scaledWidth = giftBitmap.getWidth() * textHeight / giftBitmap.getHeight();
	            // The gift count line is centred on centerX, spanning centerY + 28 to centerY +
	            // 52.
	            Rect giftDst = new Rect(centerX - scaledWidth / 2, centerY - 12 + 40, centerX + scaledWidth / 2, centerY + 12 + 40);
	            canvas.drawBitmap(giftBitmap, srcRect, giftDst, paint);
	            Bitmap nameBitmap = App.getInstance().renderTextBitmap("" + this.names[(i - 1)], -8575744, 0);
	            srcRect = new Rect(0, 0, nameBitmap.getWidth(), nameBitmap.getHeight());
	            scaledWidth = nameBitmap.getWidth() * textHeight / nameBitmap.getHeight();
	            // Long names are capped at 200 px wide with the height shrunk to match. A 480x30
	            // text bitmap first scales to 400 wide, then is capped to 200 wide and 30 * 200 /
	            // 480 = 12 high.
	            if (scaledWidth > 200) {
	                scaledWidth = 200;
	                textHeight = nameBitmap.getHeight() * scaledWidth / nameBitmap.getWidth();
	            }
	            Rect nameDst = new Rect(centerX - scaledWidth / 2, centerY - 42 - textHeight / 2, centerX + scaledWidth / 2, centerY - 42 + textHeight / 2);
	            canvas.drawBitmap(nameBitmap, srcRect, nameDst, paint);
	            if (avatars[(i - 1)] != null) {
	                Rect avatarSrc = new Rect(0, 0, avatars[(i - 1)].getWidth(), avatars[(i - 1)].getHeight());
	                scaledWidth = avatars[(i - 1)].getWidth() * 56 / avatars[(i - 1)].getHeight();
	                // The avatar is 56 px high and centred on (centerX, centerY); the badge covers
	                // its lower-right area.
	                Rect avatarDst = new Rect(centerX - scaledWidth / 2, centerY - 28, centerX + scaledWidth / 2, centerY + 28);
	                canvas.drawBitmap(avatars[(i - 1)], avatarSrc, avatarDst, paint);
	                if (this.vipFlags[(i - 1)] >= 1) {
	                    canvas.drawBitmap(vipBitmap, new Rect(0, 0, vipBitmap.getWidth(), vipBitmap.getHeight()), new Rect(centerX + scaledWidth / 6, centerY + 9, centerX + scaledWidth / 2, 28 + centerY), paint);
	                }
	            }
	            // The per-row text bitmaps are rendered anew on each redraw, so they are recycled
	            // once drawn into the canvas.
	            if (!numberBitmap.isRecycled()) {
	                numberBitmap.recycle();
	            }
	            if (!giftBitmap.isRecycled()) {
	                giftBitmap.recycle();
	            }
	            if (!nameBitmap.isRecycled()) {
	                nameBitmap.recycle();
	            }
	        }
	    }
	    this.rankImageButton.setImageBitmap(mutableBitmap);
	    // 0 is View.VISIBLE and 8 is View.GONE; the finished image replaces the loading text.
	    this.rankImageButton.setVisibility(0);
	    this.loadingText.setVisibility(8);
	    // The spinner is rebuilt with 100 pages and selects page - 1. Its listener reloads only
	    // when the chosen position differs from page, so this selection does not start a new load.
	    App.getInstance().setupPageSpinner(this, 100, this.pageSpinner, page - 1);
	    this.pageSpinner.setVisibility(0);
	    if (this.drawListener != null) {
	        this.drawListener.run();
	    }
	}
	  /**
	   * position is one-based: 1 to 10 are page rows and 11 to 13 are winners, so uids[position -
	   * 1] is the matching slot.
	   */
	  public void openUserProfile(int position) {
		  String TAG = "tzuidphb:" + position;
		    long currentTime = System.currentTimeMillis();
		    // Taps within one second of the last accepted one are ignored. Math.abs also lets a
		    // tap through if the clock moved backwards.
		    if (Math.abs(currentTime - this.lastClickTime) < 1000L)
		    {
		        return;
		    }
		    this.lastClickTime = currentTime;
		    // Only a 32-character uid is opened; any other value shows a toast instead.
		    if (this.uids[(position - 1)].length() == 32) {
		        App.getInstance().loadAvatar(this, this.uids[(position - 1)], 2);
		    } else {
		        App.getInstance().showCenteredToast(this, getString(R.string.Incorrect_user_information_jump_failed));
		    }
		  }
	  public final class RankTouchListener implements View.OnTouchListener {
		    public long lastDownTime;
		    public long upTime;
		    private PointF lastPoint = new PointF();
		    private Matrix savedMatrix = new Matrix();
		    private Matrix matrix = new Matrix();
		    @Override
		    public boolean onTouch(View view, MotionEvent event) {
		        // Action 0 is ACTION_DOWN and 1 is ACTION_UP. Only an up within 1000 ms of the
		        // down is hit-tested; a longer press falls through and is consumed without action.
		        switch (event.getAction() & 0xFF) {
		            case 0:
		                this.lastDownTime = System.currentTimeMillis();
		                break;
		            case 1:
		                this.upTime = System.currentTimeMillis();
		                if (this.upTime - this.lastDownTime <= 1000L)
		                {
		                    float x = event.getX();
		                    float y = event.getY();
		                    // Map the touch point onto the 720px wide rank image
		                    float width = Giftphb.this.screenWidth - 20;
		                    // Both axes are scaled by 720 / width because the image keeps the
		                    // template's aspect ratio. With width 1060, a tap at (440, 800) maps
		                    // to (298.9, 543.4), inside the first winner box, and opens profile
		                    // 11.
		                    float c = x * 720.0F / width;
		                    float d = y * 720.0F / width;
		                    // Winner boxes are tested first and roughly cover the avatar positions
		                    // drawn for slots 10, 11 and 12. A box whose uid is not 32 characters
		                    // falls through to the row tests.
		                    if ((c >= 280.0F) && (c <= 390.0F) && (d >= 490.0F) && (d <= 581.0F) &&
		                            (Giftphb.this.uids != null) && (Giftphb.this.uids[10] != null))
		                    {
		                        if (Giftphb.this.uids[10].length() == 32) {
		                            Giftphb.this.openUserProfile(11);
		                            return true;
		                        }
		                    }
		                    if ((c >= 170.0F) && (c <= 275.0F) && (d >= 520.0F) && (d <= 610.0F) &&
		                            (Giftphb.this.uids != null) && (Giftphb.this.uids[11] != null))
		                    {
		                        if (Giftphb.this.uids[11].length() == 32) {
					                Giftphb.this.openUserProfile(12);
		                            return true;
		                        }
		                    }
		                    if ((c >= 395.0F) && (c <= 505.0F) && (d >= 536.0F) && (d <= 630.0F) &&
		                            (Giftphb.this.uids != null) && (Giftphb.this.uids[12] != null))
		                    {
		                        if (Giftphb.this.uids[12].length() == 32) {
		                            Giftphb.this.openUserProfile(13);
		                            return true;
		                        }
		                    }
		                    // Each row box is 105 px high, from 743 to 848, moving down 146 px per
		                    // pair of rows. Its columns are 93..304 and 406..617, aligned with
		                    // drawRank's numberX positions.
		                    for (int i = 1; i <= 10; i++)
		                    {
		                        int left;
		                        int top = 743 + (i - 1) / 2 * 146;
		                        int right;
		                        int bottom = 848 + (i - 1) / 2 * 146;
		                        if (i % 2 == 0)
		                        {
		                            left = 406;
		                            right = 617;
		                        }
		                        else
		                        {
		                            left = 93;
		                            right = 304;
		                        }
		                        if ((c < left) || (c > right) || (d < top) || (d > bottom))
		                        {
		                            continue;
		                        }
		                        if ((Giftphb.this.uids != null) && (Giftphb.this.uids[(i - 1)] != null) && (Giftphb.this.uids[(i - 1)].length() == 32)) {
			                        Giftphb.this.openUserProfile(i);
		                        }
		                        // A hit on a row box consumes the tap even when its uid is
		                        // invalid, so no further rows are tested.
		                        return true;
		                    }
		                    // Taps outside every box are still consumed.
		                    return true;
		                }
		            case 2:
		            default:
		        }
		        return true;
		    }
		  }
	/**
	 * Looks up and sizes the views before the first draw. Here the rank image uses the full screen
	 * width, and drawRank later resizes it to screenWidth - 20.
	 */
	public void initViews() {
	    this.rankImageButton = ((ImageButton)findViewById(R.id.phb));
	    ViewGroup.LayoutParams layoutParams = this.rankImageButton.getLayoutParams();
	    int w = this.screenWidth;
	    layoutParams.height = (w * 1703 / 720);
	    layoutParams.width = w;
	    this.rankImageButton.setLayoutParams(layoutParams);
	    this.rankImageButton.setMaxWidth(layoutParams.width);
	    this.rankImageButton.setMaxHeight(layoutParams.height);
	    this.rankImageButton.setImageBitmap(null);

	    this.backgroundButton= ((ImageButton)findViewById(R.id.yxzpbackground));
	    layoutParams = this.backgroundButton.getLayoutParams();
	    // The bar takes 95% of the screen width at a fixed aspect ratio, with a 40 dp minimum
	    // height. For screenWidth 1080 it is 1026 wide and 1026 / 7.9365077 = 129 high.
	    layoutParams.width = (this.screenWidth * 95 / 100);
	    layoutParams.height = ((int)(layoutParams.width / 7.9365077F));
	    float height = App.getInstance().dpToPx2(this, 40.0F);
	    if (layoutParams.height < height) {
	    	layoutParams.height = ((int)height);
	    }
	    this.backgroundButton.setLayoutParams(layoutParams);
	    this.backgroundButton.setMaxWidth(layoutParams.width);
	    this.backgroundButton.setMaxHeight(layoutParams.height);
	    
	    this.backButton = ((ImageButton)findViewById(R.id.yxzpback));
	    this.forwardButton = ((ImageButton)findViewById(R.id.yxzpforward));
	    ViewGroup.LayoutParams bl = this.backButton.getLayoutParams();
	    ViewGroup.LayoutParams fl = this.forwardButton.getLayoutParams();
	    // The back and forward buttons are squares 80% of the bar's height; 129 gives 103. With
	    // yxzSaveRate at 1.0 the ratio branch keeps them square.
	    int h = layoutParams.height * 8 / 10;
	    bl.height = h;
	    bl.width = h;
	    float yxzSaveRate = 1.0F;
	    if ((float) bl.height / bl.width >= yxzSaveRate) {
	        bl.width = ((int)(bl.height * yxzSaveRate));
	    } else {
		    bl.height = (int)(bl.width / yxzSaveRate);
	    }
	    fl.width = bl.width;
	    fl.height = bl.height;
	    this.backButton.setLayoutParams(bl);
	    this.backButton.setMaxWidth(bl.width);
	    this.backButton.setMaxHeight(bl.height);
	    this.forwardButton.setLayoutParams(fl);
	    this.forwardButton.setMaxWidth(fl.width);
	    this.forwardButton.setMaxHeight(fl.height);
	    this.loadingText = ((TextView)findViewById(R.id.yxzptext));
	    this.loadingText.setText(R.string.loading);
	    this.pageSpinner = ((Spinner)findViewById(R.id.spinner));
	    // Both spinners stay hidden until the first drawRank shows the page spinner.
	    this.pageSpinner.setVisibility(8);
	    this.secondSpinner = ((Spinner)findViewById(R.id.spinner2));
	    this.secondSpinner.setVisibility(8);
	    this.scrollView = ((ScrollView)findViewById(R.id.hscrol));
	    this.imageView = ((ImageView)findViewById(R.id.imageview));
	    // The image view is a hidden overlay that onKeyDown closes before leaving the screen.
	    this.imageView.setVisibility(8);
	  }

	  /**
	   * Closes the screen with the left and right zoom animations.
	   */
	  public void back(View view) {
	    finish();
	    overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
	  }

	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // initViews needs the inflated layout, and targetUid must be read before loadRank sends
	    // it.
	    setContentView(R.layout.activity_giftphb);
	    App.getInstance().addActivity(this);
	    initViews();
	    try {
	        Bundle extras = getIntent().getExtras();
	        if (extras != null) {
	        	targetUid = extras.getString("uid", "");
	        }
	    } catch (Throwable e) {
	    }
	    active = true;
	    this.pageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	    {
	      private boolean firstSelection = true;

	      @Override
	      public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	      {
	        // The first callback is skipped, since the spinner reports its initial selection on
	        // its own. Later, reselecting the current page does not reload.
	        if (this.firstSelection) {
	          this.firstSelection = false;
	        } else if (Giftphb.this.page != pos + 1) {
	          Giftphb.this.pageSpinner.setVisibility(8);
	          Giftphb.this.loadingText.setVisibility(0);
	          Giftphb.this.loadingText.setText(R.string.getting);
	          Giftphb.this.page = (pos + 1);
	          // Cancelling stops the old task's pending redraws from painting the previous page
	          // over the new one, since both onPostExecute and the posted runnables check
	          // isCancelled.
	          if (Giftphb.this.loadTask != null) {
	            Giftphb.this.loadTask.cancel(true);
	          }
	          Giftphb.this.loadRank(Giftphb.this.page);
	        }
	      }

	      @Override
	      public void onNothingSelected(AdapterView<?> parent)
	      {
	      }
	    });
	    this.pageSpinner.setVisibility(8);
	    this.loadingText.setVisibility(0);
	    this.loadingText.setText(R.string.getting);
	    page = 1;
	    // Shows the loading text and requests page 1.
	    loadRank(1);
	    this.secondSpinner.setVisibility(8);
	    MobclickAgent.onEvent(this, "GiftPhbActivity");
	  }

	  @Override
	  public void onDestroy()
	  {
	    active = false;
	    // Cancelling lets the background loop stop at its next isCancelled check instead of
	    // downloading the remaining avatars.
	    if (this.loadTask != null) {
	      this.loadTask.cancel(true);
	    }
	    App.getInstance().removeActivity(this);
	    super.onDestroy();
	  }

	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event){
	    // keyCode 4 is KEYCODE_BACK and action 0 is ACTION_DOWN. Back first closes a visible image
	    // overlay and leaves the screen only when none is shown.
	    if ((keyCode == 4) && (event.getAction() == 0))
	    {
	      if (this.imageView.getVisibility() == 0) {
	        this.imageView.setVisibility(8);
	        this.imageView.setImageBitmap(null);
	      } else {
	        back(null);
	      }
	      return true;
	    }
	    return super.onKeyDown(keyCode, event);
	  }

	  public void plus(View view) {
	  }

	  /**
	   * Steps back one page and shows an alert when already on page 1.
	   */
	  public void yxzpback(View view) {
	    if (this.page > 1) {
	      this.page -= 1;
	      this.pageSpinner.setVisibility(8);
	      this.secondSpinner.setVisibility(8);
	      this.loadingText.setVisibility(0);
	      this.loadingText.setText(R.string.getting);
	      if (this.loadTask != null) {
	        this.loadTask.cancel(true);
	      }
	      loadRank(this.page);
	    } else {
	      App.getInstance().showAlertDialog(this, getString(R.string.already_page_one));
	    }
	  }

	  /**
	   * Steps forward one page up to 100, the same count the page spinner offers, and shows an
	   * alert at the last page.
	   */
	  public void yxzpforward(View view) {
	    if (this.page < 100) {
	      this.page += 1;
	      this.pageSpinner.setVisibility(8);
	      this.secondSpinner.setVisibility(8);
	      this.loadingText.setVisibility(0);
	      this.loadingText.setText(R.string.getting);
	      if (this.loadTask != null) {
	        this.loadTask.cancel(true);
	      }
	      loadRank(this.page);
	    } else {
	      App.getInstance().showAlertDialog(this, getString(R.string.last_page));
	    }
	  }
}
