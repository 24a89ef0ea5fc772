/*
 * Settings screen that reads and writes global state kept on the App singleton. onCreate inflates
 * the layout and calls initViews, which shows or hides rows according to App flags such as the
 * login state. The handler methods that take a View open dialogs, web pages or the edit-profile
 * screen, or send requests through ApiClient. Sign-out and feedback post parameter maps and handle
 * the reply in callbacks; sign-out resets many App fields and stored keys. Rating is tracked
 * across a trip out of the app: showRateDialog sets rateState, and onResume acts on it when the
 * user returns.
 */
package com.symera.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.ResultBean;
import com.umeng.analytics.MobclickAgent;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.ui.task.BaseActivity;
import app.share.ImageZoomHelper;
import app.user.sync.UserInfoTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("ResourceType")
public class Set extends BaseActivity {

    public Button logoutButton;
	/**
	 * Time of the last accepted edit tap, used to ignore repeat taps within one second.
	 */
	public long lastEditTime=0;
	/**
	 * Set to 1 by the rate dialog's positive button; onResume checks it and clears it.
	 */
	public int rateState = 0; //是否刚从应用市场评分
	public TextView rateText;
	/**
	 * 1 while a feedback request is waiting, set back to 0 when a reply arrives.
	 */
	public int sendState;
	public long lastSendTime;
	public RelativeLayout editLayout;
	/**
	 * Last text entered in the feedback dialog; onCreate resets it to empty.
	 */
	public String suggestion = "";
	/**
	 * Overlay image; hidden at start, and the back key closes it while it is visible.
	 */
	public ImageView imageView;
	public Set(){
		// Maps message 7 to the send-success toast and 8 to the send-failure toast; both clear
		// sendState.
		new Handler() {//消息机制
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 7:
					sendState = 0;
					App.getInstance().showToast(Set.this,getString(R.string.send_success));		
					break;
				case 8:
					sendState = 0;
					App.getInstance().showToast(Set.this,getString(R.string.send_fail));
					break;
				}
			}
		};
	}
	
	/**
	 * Must run after setContentView, because every lookup here searches the activity's layout.
	 */
	public void initViews(){

		editLayout = (RelativeLayout)findViewById(R.id.edit);
		rateText = (TextView)findViewById(R.id.ratetext);
		// isDownloading3 is the flag onResume sets after a rating, so this text shows whether the
		// user has rated.
		if(App.getInstance().isDownloading3)
			rateText.setText(R.string.has_praise);
		else
			rateText.setText(R.string.not_praise);
		logoutButton = (Button)findViewById(R.id.logout);


		// collectState 2 counts as logged in; only then are the logout and edit rows shown, and
		// edit and logout check for 2 as well.
		if(App.getInstance().collectState != 2){
			logoutButton.setVisibility(View.GONE);
			editLayout.setVisibility(View.GONE);

		}else{
			logoutButton.setVisibility(View.VISIBLE);
			editLayout.setVisibility(View.VISIBLE);
		}
		imageView = (ImageView)findViewById(R.id.imageview);
		imageView.setVisibility(View.GONE);

		// isLoading2 hides both the tuse and sketch rows; isErasing hides only the sketch row.
		if(App.getInstance().isLoading2){
			RelativeLayout tuseLayout = (RelativeLayout)findViewById(R.id.tuse);
			tuseLayout.setVisibility(View.GONE);
			RelativeLayout sketchLayout=(RelativeLayout)findViewById(R.id.sketch);
			sketchLayout.setVisibility(View.GONE);
		}
		if(App.getInstance().isErasing){
			RelativeLayout sketchLayout=(RelativeLayout)findViewById(R.id.sketch);
			sketchLayout.setVisibility(View.GONE);
		}
			// The tuse row is hidden regardless of the flags checked above.
			RelativeLayout tuseLayout = (RelativeLayout)findViewById(R.id.tuse);
			tuseLayout.setVisibility(View.GONE);//隐藏视图

	}
	
	public void edit(View view){
		// Requires the logged-in state and a 32-character user id; otherwise the tap does nothing.
		if(App.getInstance().collectState == 2 && App.getInstance().userId.length()==32){
			// Example: taps at 5000 ms and 5600 ms are 600 ms apart, under 1000, so the second tap
			// returns without opening the screen.
			if(System.currentTimeMillis() - lastEditTime < 1000)
				return;
			lastEditTime = System.currentTimeMillis();												
			Intent intent = new Intent(this,Changedata.class);
			// Request code 44; onActivityResult only passes results on to super.
			startActivityForResult(intent, 44);
			overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
		}
	}
	
	/**
	 * Posts uid and token, and on any non-null reply clears the session on the device.
	 */
	public final void signOut(){
		Map<String, String> params = new HashMap<>();
		params.put("uid", App.getInstance().userId);
		params.put("token",App.getInstance().token);

		ApiClient.postMapResultY(params,new ResultCallback() {
			@Override
			public <T> void callback(T content) {
				ResultBean who = (ResultBean)content;
				// A null reply leaves all state untouched, so the user stays logged in on the
				// device.
				if(who == null) return;
				// An exception stops the reset partway, and fields assigned after that point keep
				// their values.
				try{						
					who.getReturn_code();
					App.getInstance().guestName = getString(R.string.visitor);						
					App.getInstance().likeCount = 0;
					App.getInstance().collectState = 0;
					App.getInstance().userId = "";
					App.getInstance().previewBitmap = null;
					App.getInstance().lastPaintName = "";
					App.getInstance().selectedColorIndex = 0;
					App.getInstance().nickname = "";
					App.getInstance().likeNum = 0;
					App.getInstance().paintNum = 0;
					App.getInstance().downloadCount = 0;
					App.getInstance().fansNum = 0;
					App.getInstance().clickCount = 0;
					// Removes the stored copies of the login fields.
					App.getInstance().dialogHelper.remove(Set.this, "uid");
					App.getInstance().dialogHelper.remove(Set.this, "name");
					App.getInstance().dialogHelper.remove(Set.this, "gender");
					App.getInstance().dialogHelper.remove(Set.this, "idnumber");
					App.getInstance().dialogHelper.remove(Set.this, "token");
					
					App.getInstance().showToast(Set.this,getString(R.string.sign_out));
					MobclickAgent.onEvent(Set.this, "logout");
					// Only the logout button is hidden here; the edit row keeps its visibility
					// until initViews runs again.
					logoutButton.setVisibility(View.GONE);
					
					App.getInstance().token = "";
					App.getInstance().thumbnailSize = 0;
					App.getInstance().columnCount = 0;
					App.getInstance().rowCount = 0;
					App.getInstance().lastCode = 0;
					App.getInstance().deviceId = "";
					App.getInstance().lastName = "";
					App.getInstance().profileLabel = "";
					App.getInstance().recentItems = new ArrayList<>();
					// Called with thumbnailSize, which was just reset to 0.
					App.getInstance().onIndexChanged(App.getInstance().thumbnailSize);
					App.getInstance().dialogHelper.put(Set.this, "huiyuan", 0);
					new UserInfoTimer().stop();
					
				}catch(Throwable t){}
		    }
		});
	}

	
//	手动退出登录
	public void logout(View view){
		// Only logged-in users (collectState 2) get the confirm dialog; other users see a
		// not-logged-in alert.
		if(App.getInstance().collectState == 2){
	        AlertDialog.Builder builder = new AlertDialog.Builder(this); 
	        builder.setTitle(R.string.tishi).setIcon(R.drawable.logosmall).setMessage(R.string.sure_log_out);
	        builder.setPositiveButton(getString(R.string.ok), new android.content.DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					// Sign-out runs only after the user confirms; the negative button does
					// nothing.
					signOut();		
				}
	        });
	        builder.setNegativeButton(R.string.shouhua, new android.content.DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {}
	        });
	        builder.show();
		}else
			App.getInstance().showAlertDialog(this,getString(R.string.not_logged));
	}
	

	/**
	 * Opens the privacy policy image in the Webview screen, passing url and title extras; request
	 * code 42 is shared with the user agreement.
	 */
	public void banquan(View view){
		Intent intent = new Intent(this, Webview.class); //privatepolicy
		intent.putExtra("url", "http://paint.example:51702/privatepolicy.png");
		intent.putExtra("title", getString(R.string.privacy_policy));
		startActivityForResult(intent, 42);
		overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
	}
	
	public void user_agreement(View view){
		Intent intent = new Intent(this, Webview.class);
		intent.putExtra("url", "http://paint.example:51702/useragreement.png");
		intent.putExtra("title", getString(R.string.user_agreement));
		startActivityForResult(intent, 42);
		overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
	}


	/**
	 * Offers two ways to get the sketch app: a browser download through an ACTION_VIEW intent, or
	 * the app store. Each choice logs an event whose kind value records which way was picked.
	 */
	public void sketch(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(this); 
        builder.setTitle(R.string.myt_sketch).setIcon(R.drawable.logosmall).setMessage(R.string.myt_sketch_content);
        builder.setPositiveButton(R.string.web_download, new android.content.DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(); 
				intent.setAction("android.intent.action.VIEW"); 
				Uri content_url = Uri.parse("http://paint.example:51702/sketch.apk"); 
				intent.setData(content_url); 
				startActivity(intent); 
				HashMap<String, String> map = new HashMap<String, String>();
	            map.put("kind", "liulanqi");
				MobclickAgent.onEvent(Set.this, "downSketchApp", map);
			}
        });
        builder.setNegativeButton(R.string.appstore_download, new android.content.DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				App.getInstance().rateSketchApp();
				HashMap<String, String> map = new HashMap<>();
	            map.put("kind", "market");
				MobclickAgent.onEvent(Set.this, "downSketchApp", map);
			}
        });           
        builder.show();
	}
	/**
	 * Same two-choice pattern as sketch, for the tuse app, with its own download address and store
	 * method.
	 */
	public void tuse(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(this); 
        builder.setTitle(R.string.myt_tuse).setIcon(R.drawable.logosmall).setMessage(R.string.myt_tuse_content);
        builder.setPositiveButton(R.string.web_download, new android.content.DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(); 
				intent.setAction("android.intent.action.VIEW"); 
				Uri content_url = Uri.parse("http://www.downloads.example/tuse.apk"); 
				intent.setData(content_url); 
				startActivity(intent); 
				HashMap<String, String> map = new HashMap<>();
	            map.put("kind", "liulanqi");
				MobclickAgent.onEvent(Set.this, "downTuseApp", map);
			}
        });
        builder.setNegativeButton(R.string.appstore_download, new android.content.DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				App.getInstance().rateTianTianApp();
				HashMap<String, String> map = new HashMap<>();
					map.put("kind", "market");
				MobclickAgent.onEvent(Set.this, "downTuseApp", map);
			}
        });     
        
        builder.show();
	}
	/**
	 * When both logging flags are true, the dialog reports the latest version with only an ok
	 * button. Otherwise it shows App.cachePrefix after the version text and offers a browser
	 * download, plus a store download only when enableLogging is false.
	 */
	public void version(View view){
		String normalMsg = getString(R.string.current_version);
		String welcomeMsg = getString(R.string.welcome_your_suggestions);
		if(App.enableLogging2 && App.enableLogging){
	        AlertDialog.Builder builder = new AlertDialog.Builder(this); 
	        builder.setTitle(R.string.version_status).setIcon(R.drawable.logosmall).setMessage(normalMsg+ getString(R.string.current_latest_version)+ "\r\n\r\n\r\n" + welcomeMsg);
	        builder.setPositiveButton("ok", new android.content.DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {}});

	        builder.show();
	    }else{
	        AlertDialog.Builder builder = new AlertDialog.Builder(this); 
	        builder.setTitle(R.string.version_status).setIcon(R.drawable.logosmall).setMessage(normalMsg + App.cachePrefix + "\r\n" + welcomeMsg);
	        builder.setPositiveButton(R.string.web_download_new, new android.content.DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(); 
					intent.setAction("android.intent.action.VIEW"); 
					Uri content_url = Uri.parse("http://paint.example:51702/paint.apk"); 
					intent.setData(content_url); 
					startActivity(intent); 
				}
	        });
	        if(!App.enableLogging){
		        builder.setNegativeButton(R.string.appstore_download_new, new android.content.DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						App.getInstance().rateInMarket();
					}
		        });
	        }
	        builder.show();
	    }
	}
	
	public void rate(View view){
		showRateDialog(getString(R.string.five_star_to_store));
	}
	/**
	 * The positive button sets rateState before sending the user to the market, so the next
	 * onResume can thank them.
	 */
	public void showRateDialog(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.five_star)
				.setIcon(R.drawable.logosmall)
				.setMessage(msg)
				.setPositiveButton(R.string.go_praise, new android.content.DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						rateState = 1;
						App.getInstance().rateInMarket();
						HashMap<String, String> map = new HashMap<>();
						map.put("kind", "set");
						MobclickAgent.onEvent(Set.this, "rate",map);
					}
				}).setNegativeButton(R.string.give_up, new android.content.DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {}
		        }).show();
	}
	
    
	public void suggest(View view){
		// The EditText is final so the button listener can read its text.
		final EditText cell_edit = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);		
		builder.setTitle(R.string.dialog_title_enter_suggestions).setIcon(R.drawable.logosmall).setView(cell_edit);
		builder.setPositiveButton(getString(R.string.ok), new android.content.DialogInterface.OnClickListener(){
		    public void onClick(DialogInterface dialog, int which){
		    	suggestion = cell_edit.getText().toString();
		    	// Empty input sends nothing and shows no toast.
		    	if(!suggestion.equals("")){
			    	lastSendTime = System.currentTimeMillis();
			    	// sendState is set before the request, so it reads 1 while waiting; the
			    	// callback sets it back to 0.
			    	sendState = 1;
			    	sendFeedback(suggestion);
					App.getInstance().showToast(Set.this,getString(R.string.toast_sending));
		    	}
		    }
		});
		builder.setNegativeButton(getString(R.string.cancel), new android.content.DialogInterface.OnClickListener(){
		    public void onClick(DialogInterface dialog, int which){}
		});
		builder.show();
	}
	
	public final void sendFeedback(final String keyword){
		ApiClient.urlEncode(keyword);
		// Joins version code, market index, brand and device model with a fixed separator; for
		// example, values a, b, c and d become a_!@!_b_!@!_c_!@!_d.
		String spare = App.versionCode + "_!@!_"
				+ App.marketIndex + "_!@!_" + App.getInstance().brand + "_!@!_" + App.getInstance().deviceModel + "";
		
	    Map<String, String> params = new HashMap<>();
		params.put("uid", App.getInstance().userId);
		// The keyword text is followed by a fixed label line and then the selected color index as
		// an id line.
		params.put("keywords", keyword + "\r\n示例绘画\r\nid:"  + App.getInstance().selectedColorIndex);
		params.put("spare", spare);
		ApiClient.postRequestWithHost(params, new ResultCallback() {
			@Override
			public <T> void callback(T content) {
				ResultBean who = (ResultBean)content;
				// With a null reply, sendState stays 1 and no toast appears.
				if(who == null) return;
				try{
					// Return code 66 counts as success; any other code shows the failure toast.
					if(who.getReturn_code() == 66){
						sendState = 0;				
						App.getInstance().showToast(Set.this,getString(R.string.send_success));

					}
					else{
						sendState = 0;
						App.getInstance().showToast(Set.this,getString(R.string.send_fail));
					}
				}catch(Throwable t){}
		    }
		});		
	}
	
	/**
	 * Shows a bundled drawable in the overlay image view on a white background; any failure while
	 * decoding or showing it is ignored.
	 */
	public void manyajiang(View view){
    	try{
    	imageView.setBackgroundColor(Color.WHITE);
    	Bitmap bitmap = App.decodeRaw(this, R.drawable.manyajiang);
    	new ImageZoomHelper().showBitmap(this,bitmap, imageView, true);
    	MobclickAgent.onEvent(this, "manyajiang");
    	}catch(Throwable t){}
	}
	
	public void back(View view){
		finish();
		// Uses the left/right variant of the zoom animations used when opening child screens.
		overridePendingTransition(R.anim.zoominleft,R.anim.zoomoutright);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	     super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onResume() {
		// Runs only on the first resume after the rate dialog sent the user out; rateState is
		// cleared so later resumes skip this block.
		if(rateState == 1){
			rateState = 0;
			// Both branches show the same thanks; only the first rating also sets the flag and
			// stores it under "rate".
			if(!App.getInstance().isDownloading3){
				App.getInstance().showTitledDialog(Set.this, getString(R.string.dialog_title_ratings_success), getString(R.string.thank_you_five_stars));
				App.getInstance().isDownloading3 = true;
				App.getInstance().dialogHelper.put(Set.this, "rate", true);
			}
			else
				App.getInstance().showTitledDialog(Set.this, getString(R.string.dialog_title_ratings_success), getString(R.string.thank_you_five_stars));
			// Updates the row text to match the flag that may have just been set.
			refreshRateText();		
		}
		super.onResume();
	}

	public void refreshRateText(){
		if(App.getInstance().isDownloading3)
			rateText.setText(R.string.has_praise);
		else
			rateText.setText(R.string.not_praise);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up its views.
		setContentView(R.layout.activity_set);
		initViews();
		suggestion="";
		active = true;
		MobclickAgent.onEvent(this, "setActivity");
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// On key-down, back closes the overlay if it is open and otherwise leaves the screen; both
    	// cases consume the event. A back event that is not ACTION_DOWN falls through to the
    	// default branch and goes to super.
    	switch(keyCode) {
    	case KeyEvent.KEYCODE_BACK:
    		if(event.getAction() == KeyEvent.ACTION_DOWN){
				if(imageView.getVisibility() == View.VISIBLE)
					imageView.setVisibility(View.GONE);
				else
					back(null); 
    			return true;
    		}
    	default:
    		return super.onKeyDown(keyCode, event);
    	}
    }
	
}
