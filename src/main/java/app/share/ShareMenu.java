/*
 * Builds a captioned share card from a drawing and offers a dialog to share it to QQ, Qzone,
 * WeChat or WeChat Moments, save it, toggle its collected state, or report the post. The
 * constructors compose shareBitmap once through composeShareImage, and the share and save paths
 * then read shareBitmap or rawBitmap. Collect and report requests go to ApiClient only after a
 * login check on App.collectState and a 32-character App.userId. Results come back through
 * ResultCallback as toasts and, for collecting, the optional CollectListener. shareChannel is
 * written by the share methods and read by shareListener to pick which tip to show.
 */
package app.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.EditText;

import com.symera.App;
import com.symera.R;
import com.symera.internet.bean.ResultBean;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import app.paint.feed.PaintFeedAdapter;
import app.paint.feed.PaintAdapter2;
import app.api.ApiClient;
import app.api.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("ResourceType")
public class ShareMenu {
	/**
	 * Host activity used by every dialog, toast and share action; the static getActivity lets
	 * inner callbacks reach it.
	 */
	public Activity activity=null;
	/**
	 * shareBitmap is the composed card that gets shared; rawBitmap is the drawing as passed in,
	 * kept so authors can save their own work without the card.
	 */
	public Bitmap shareBitmap=null,rawBitmap=null;
	/**
	 * Circle-cropped copy of the author's avatar, or null when none was given.
	 */
	public Bitmap avatar=null;
	public int postId=-1;
	public boolean collected=false;
	/**
	 * Each constructor fills only one of these two; toggleCollect uses collectHandler when it is
	 * non-null and otherwise falls back to collectCallback.
	 */
	public PaintAdapter2 collectHandler=null;
	public PaintFeedAdapter collectCallback=null;
	public int kind=-1;
	public String authorName="",authorId="";
	/**
	 * Last channel started: 1 WeChat Moments, 2 WeChat, 3 QQ, 4 Qzone, 0 none yet; it only selects
	 * the tip in shareListener.onStart.
	 */
	public int shareChannel=0;
	//分享监听器
	public UMShareListener shareListener=new UMShareListener(){
		@Override
		public void onResult(SHARE_MEDIA arg0) {
		}
		@Override
		public void onStart(SHARE_MEDIA arg0) {
			// Picks the tip from the channel recorded by the share method; channel 0 or any other
			// value shows nothing.
			if(shareChannel==1||shareChannel==2)
				App.getInstance().showTip(ShareMenu.getActivity(ShareMenu.this), true, ShareMenu.getActivity(ShareMenu.this).getString(R.string.goto_wechat));
			else if(shareChannel==3)
				App.getInstance().showTip(ShareMenu.getActivity(ShareMenu.this), true, ShareMenu.getActivity(ShareMenu.this).getString(R.string.goto_qq));
			else if(shareChannel==4)
				App.getInstance().showTip(ShareMenu.getActivity(ShareMenu.this), true, ShareMenu.getActivity(ShareMenu.this).getString(R.string.goto_qzone));
		}

		@Override
		public void onError(SHARE_MEDIA arg0, Throwable arg1) {
			// Any failure reported by the share SDK gives one generic failure tip, whatever the
			// channel.
			App.getInstance().showTip(ShareMenu.getActivity(ShareMenu.this), true, ShareMenu.getActivity(ShareMenu.this).getString(R.string.share_fail));
		}
		@Override
		public void onCancel(SHARE_MEDIA arg0) {
		}
		};
	/**
	 * Takes the PaintAdapter2 handler, so collect toggles go through confirmCollect and
	 * sendCollectRequest in this class.
	 */
	public ShareMenu(Activity activity,Bitmap bitmap,int postId,int kind,boolean collected,PaintAdapter2 collectHandler,Bitmap avatar,String authorName,String authorId){
		this.activity=activity;
		this.postId=postId;
		this.kind=kind;
		this.collected=collected;
		this.collectHandler=collectHandler;
		// The avatar is cropped before composing so the card shows the circular version.
		if(avatar!=null)this.avatar=App.getInstance().cropCircle(avatar);
		this.authorName=authorName;
		this.authorId=authorId;
		rawBitmap=bitmap;
		//合成分享界面 成一个bitmap
		shareBitmap=composeShareImage(bitmap,authorName,this.avatar,this.activity,authorId);
	}
	/**
	 * Same as the other constructor but stores a PaintFeedAdapter, so toggles go through
	 * startCollect and App.confirmUncollect instead.
	 */
	public ShareMenu(Activity activity,Bitmap bitmap,int postId,int kind,boolean collected,PaintFeedAdapter collectCallback,Bitmap avatar,String authorName,String authorId){
		this.activity=activity;
		this.postId=postId;
		this.kind=kind;
		this.collected=collected;
		this.collectCallback=collectCallback;
		if(avatar!=null)this.avatar=App.getInstance().cropCircle(avatar);
		this.authorName=authorName;
		this.authorId=authorId;
		rawBitmap=bitmap;
		//合成分享界面 成一个bitmap
		shareBitmap=composeShareImage(bitmap,authorName,this.avatar,this.activity,authorId);
	}	
	//获取化的绘图bitmap
	public static Bitmap composeShareImage(Bitmap imageBitmap,String authorName,Bitmap avatar,Context context,String authorId){
		// Stacks three background slices, then draws the drawing scaled to 600 px wide, the
		// avatar, the author name and, for other people's work, a half-transparent caption; any
		// exception, including division by a zero width, makes it return null. Example: a 1200x800
		// drawing gives imageHeight 800*600/1200 = 400 and a 750x1174 canvas, with the drawing
		// placed from x 75 to 675, centred in the 750 px width.
		if(imageBitmap!=null){
			try{
	    	int imageWidth=imageBitmap.getWidth();
    	// Height the drawing takes once scaled to 600 px wide, keeping its aspect ratio.
    	int imageHeight=imageBitmap.getHeight()*600/imageWidth;
    	int bitmapWidth=750,bitmapHeight=imageHeight;
	    	//建立底图
	    	Bitmap top=App.decodeRaw(context,R.drawable.sharetop);
	    	Bitmap middle=App.decodeRaw(context,R.drawable.sharemiddle);
	    	Bitmap bottom=App.decodeRaw(context,R.drawable.sharebottom);
	    
	    	// 774 px is the fixed space added for the slices above and below the drawing.
	    	bitmapHeight+=774;
    	Bitmap another=Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
	    			Canvas canvas=new Canvas(another);
	    	Paint paint=new Paint();
	    	paint.setAlpha(255);
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setFilterBitmap(true);
			//绘制三部分图像
			canvas.drawBitmap(top,new Rect(0,0,top.getWidth(),top.getHeight()), new Rect(0,0,top.getWidth(),top.getHeight()),  paint);
			// The middle slice is stretched to the drawing's height, and the bottom slice is
			// stretched to fill whatever remains below it down to the canvas bottom.
			canvas.drawBitmap(middle,new Rect(0,0,middle.getWidth(),middle.getHeight()), new Rect(0,top.getHeight(),middle.getWidth(),top.getHeight()+imageHeight),  paint);
			canvas.drawBitmap(bottom,new Rect(0,0,bottom.getWidth(),bottom.getHeight()), new Rect(0,top.getHeight()+imageHeight,bottom.getWidth(),another.getHeight()),  paint);
			//绘制图片
			canvas.drawBitmap(imageBitmap, new Rect(0,0,imageBitmap.getWidth(),imageBitmap.getHeight()),new Rect(75,top.getHeight(),675,top.getHeight()+imageHeight),paint);
			//绘制头像
			if(avatar!=null){
				// The avatar goes into a fixed 82x82 box with its top-left corner at (74,258).
				canvas.drawBitmap(avatar, new Rect(0,0,avatar.getWidth(),avatar.getHeight()),new Rect(74,258,156,340),paint);
			}
			//绘制作者名字
			Bitmap authorStr=App.getInstance().renderTextBitmap(authorName, 0xfffa7296, 0);
			// Name text is scaled to 40 px tall with its width kept in proportion; a 200x50 text
			// bitmap becomes 160 px wide, spanning x 180 to 340.
			canvas.drawBitmap(authorStr, new Rect(0,0,authorStr.getWidth(),authorStr.getHeight()),new Rect(180,279,180+40*authorStr.getWidth()/authorStr.getHeight(),319),paint);
			//原图不属于自己增加标记
			if(!App.userId.equals(authorId)){
					Bitmap originalText=App.getInstance().renderTextBitmap(authorName+context.getString(R.string.myt), 0xfffa7296, 0);
					Rect src=new Rect(0,0,originalText.getWidth(),originalText.getHeight());
					int imageHeightI=50;
					// The caption is 50 px tall and centred at x 375 and at the vertical middle of
					// the drawing; a 300x75 text bitmap becomes 200x50, drawn from x 275 to 475.
					int imageWidthI=originalText.getWidth()*imageHeightI/originalText.getHeight();
					Rect dst=new Rect(375-imageWidthI/2,top.getHeight()+imageHeight/2-imageHeightI/2,375+imageWidthI/2,top.getHeight()+imageHeight/2+imageHeightI/2);
					// Alpha 0x80 draws the caption at about half opacity over the drawing.
					paint.setAlpha(0x80);
					canvas.drawBitmap(originalText,src,dst,paint);					
			}
			return another;
			}catch(Throwable e){return null;}
		}else{
			return null;
		}
	}
	//保存图片
	public static void saveImage(ShareMenu menu){
		// Static wrappers like this one let anonymous callbacks reach instance members through
		// ShareMenu.this.
		menu.saveImageLocally();
	}
	public static Activity getActivity(ShareMenu menu){
		return menu.activity;
	}
	//发送收藏到服务器
	public static void sendCollect(ShareMenu menu,final Context context,final int status,final int number,final int kind,final PaintAdapter2 handler){
		menu.sendCollectRequest(context,status, number,kind, handler);
	}
public void toggleCollect(){
		// Status 0 asks to remove the collection and 1 asks to add it; the collected field is not
		// changed here, so callers learn the outcome through CollectListener.
		if(collected){
			//原先是收藏变现在是非收藏
			if(collectHandler!=null)startCollectWithHandler(postId,0,kind,collectHandler); else startCollect(postId,0,kind,collectCallback);
		}else{
			//变成收藏事件
			if(collectHandler!=null)startCollectWithHandler(postId,1,kind,collectHandler); else startCollect(postId,1,kind,collectCallback);
		}
	}
/**
 * Posts the collect or uncollect request. Only return code 66 counts as success, and the success
 * messages and listener call also require a non-empty authorId and App.collectState equal to 2. It
 * is reached from confirmCollect, directly or through the static sendCollect wrapper.
 */
public final void sendCollectRequest(final Context context,final int status,final int number,final int kind,final PaintAdapter2 handler){
		Map<String, String> map=new HashMap<String, String>();
		map.put("token",App.token);
		map.put("uid",App.userId);
		map.put("status",""+status);
		map.put("number",""+number);
		ApiClient.postResultByMap(map, new ResultCallback() {
			@Override
			public <T> void callback(T result) {
				ResultBean resultBean=(ResultBean)result;
				if(resultBean==null){return;}
				// Any exception from the UI or file calls in this block is swallowed.
				try{
				if(resultBean.getReturn_code()==66){
					if(authorId.length()>0&&App.collectState==2){
						if(status==1){
							//收藏成功
							File flag=new File(App.getStoragePath()+"/flag/collect");
							if(!flag.exists()){
								flag.mkdirs();
								App.getInstance().showAlertDialog(context, context.getString(R.string.collection_success_check_mypage));
							}else{
								App.getInstance().showToast(context, context.getString(R.string.collection_success));
							}
							// Without a listener the toast is the only feedback.
							if(ShareMenu.getListener(ShareMenu.this)==null)return;	
							ShareMenu.getListener(ShareMenu.this).onCollectChanged(true);
						}else{
							App.getInstance().showToast(context, context.getString(R.string.uncollection_success));
							if(ShareMenu.getListener(ShareMenu.this)==null)return;							
							ShareMenu.getListener(ShareMenu.this).onCollectChanged(false);
						}
					}
					
				}
				else{
					App.getInstance().showToast(context, context.getString(R.string.operate_failed));
				}
				}catch(Throwable w){}
			}
		});
	}
//状态确认后开始收集
	public final boolean startCollect(int number,int status,int kind,PaintFeedAdapter handler){
		// When not signed in (collectState other than 2, or a userId not 32 characters long), this
		// sends the user to login and returns false without any request.
		if(App.collectState!=2||App.userId.length()!=32){App.getInstance().startLoginActivity(activity, activity);return false;}
		// Hands the whole confirm-and-send flow to App, which takes the PaintFeedAdapter path.
		App.getInstance().confirmUncollect(activity,status,number,kind,handler);
		return true;
	}
	public final boolean startCollectWithHandler(int number,int status,int kind,PaintAdapter2 handler){
		if(App.collectState!=2||App.userId.length()!=32){App.getInstance().startLoginActivity(activity, activity);return false;}
		// Goes through this class's own confirmCollect, which asks for confirmation only before a
		// removal.
		confirmCollect(activity,status,number,kind,handler);
		return true;
	}
	//监听器
	public CollectListener listener=null;
	//收藏状态通知
	public interface CollectListener{
		/**
		 * Called from the network callback with the new state after a successful toggle.
		 */
		public void onCollectChanged(boolean collected);
	}
	public void shareQQ(){
		// A null card, from a failed composition, makes this a no-op with no event logged.
		if(shareBitmap!=null){
			ShareMenu.shareImageToQQ(activity, shareBitmap);
			// Recorded for shareListener, though QQ sharing reports through its own IUiListener.
			shareChannel=3;
			HashMap mapBuilder = new HashMap();
			mapBuilder.put("kind","qq");
			// Logs an analytics event named sharePublish with the channel in its kind attribute.
			MobclickAgent.onEvent(activity,"sharePublish",mapBuilder);
		}
	}
	public void shareQzone(){
		if(shareBitmap!=null){
			ShareMenu.shareImageToQzone(activity, shareBitmap);
			shareChannel=4;
			HashMap mapBuilder = new HashMap();
			mapBuilder.put("kind","qzone");
			MobclickAgent.onEvent(activity,"sharePublish",mapBuilder);			
		}
	}
	public void showReportDialog(){
		// Same login gate as collecting.
		if(App.collectState!=2||App.userId.length()!=32){App.getInstance().startLoginActivity(activity, activity);return;}
		final EditText reportInput=new EditText(activity);
		reportInput.setText("");
		reportInput.setHint(R.string.enter_report_reason);
		AlertDialog.Builder builder=new AlertDialog.Builder(activity);
		builder.setTitle(R.string.report)
		.setView(reportInput)
		.setIcon(R.drawable.logosmall)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {					
			@Override
			public void onClick(DialogInterface dialog, int which) {		
				String report=reportInput.getText().toString();
				// Accepts 1 to 99 characters; empty or 100+ characters shows a toast instead. The
				// positive button also closes the dialog, so the user has to open it again to
				// retry.
				if(report.length()==0){
					App.getInstance().showCenteredToast(ShareMenu.getActivity(ShareMenu.this), ShareMenu.getActivity(ShareMenu.this).getString(R.string.report_reason_cannot_empty));
				}else if(report.length()>=100){
					App.getInstance().showCenteredToast(ShareMenu.getActivity(ShareMenu.this), ShareMenu.getActivity(ShareMenu.this).getString(R.string.not_exceed_max100));					
				}else{
					sendReport(report);
				}
			}
		})
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
	/**
	 * Sends the post number from postId and the reason text; return code 66 shows success, any
	 * other code shows failure, and a null result shows nothing.
	 */
	public void sendReport(String report){
		//发送数据给服务器
		Map<String, String> map=new HashMap<String, String>();
		map.put("token",App.token);
		map.put("uid",App.userId);
		map.put("number",""+this.postId);
		map.put("keywords",""+report);		
		ApiClient.postMapResultQ(map, new ResultCallback() {
			@Override
			public <T> void callback(T result) {
				ResultBean resultBean=(ResultBean)result;
				if(resultBean==null){return;}
				if(resultBean.getReturn_code()==66){
					App.getInstance().showToast(ShareMenu.getActivity(ShareMenu.this), ShareMenu.getActivity(ShareMenu.this).getString(R.string.send_success));
				}else{
					App.getInstance().showToast(ShareMenu.getActivity(ShareMenu.this), ShareMenu.getActivity(ShareMenu.this).getString(R.string.send_fail));
				}
			}
		});
		
	}
	public final void saveImageLocally(){
		//自己的作品保存原图
		if(authorId.equals(App.userId)&&authorId.length()==32){
			if(rawBitmap==null)return;
			App.getInstance().saveImageJpg(activity, rawBitmap, false);
		//否则保存合成后的分享图
		}else{
			if(shareBitmap==null)return;
			App.getInstance().saveImageJpg(activity, shareBitmap, false);
		}
		// Logged only when a bitmap was handed to saveImageJpg, since both branches return early
		// on null.
		MobclickAgent.onEvent(activity,"savePublish");
	}
	//设置通知
	public void setListener(CollectListener listener){
		this.listener=listener;
	}
	//获取通知
	public static CollectListener getListener(ShareMenu menu){
		return menu.listener;
	}
	public void showOptionsDialog(){
		// Item order defines the which indices handled below: 0 QQ, 1 WeChat, 2 Moments, 3 Qzone,
		// 4 save, 5 collect toggle, 6 report.
		String[] options={activity.getString(R.string.share_qq),activity.getString(R.string.share_wechat),activity.getString(R.string.share_wechat_moments),activity.getString(R.string.share_qzone),activity.getString(R.string.save),activity.getString(R.string.collect),activity.getString(R.string.report)};
		// Only index 5 differs, showing uncollect when the post is already collected.
		if(collected){final String[] options2={activity.getString(R.string.share_qq),activity.getString(R.string.share_wechat),activity.getString(R.string.share_wechat_moments),activity.getString(R.string.share_qzone),activity.getString(R.string.save),activity.getString(R.string.uncollect),activity.getString(R.string.report)};
		options=options2;
		}
		String optionsTitle=activity.getString(R.string.options);
		// No dialog is shown on a finishing activity, where adding a window would fail.
		if(activity==null||activity.isFinishing())return;
		AlertDialog.Builder builder=new AlertDialog.Builder(activity);
		builder.setTitle(optionsTitle)
		.setIcon(R.drawable.logosmall)
		.setItems(options,new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
		// Index 0 sits in its own if, but no later branch can also match it, so each click runs
		// one action.
		if (which==0) {
			shareQQ();
		}
		if(which==1){
			shareWechat();
		}else if(which==2){
			shareWechatMoments();
		}else if (which==3) {
		shareQzone();	
		}
		else if(which==4){
			//保存图片
			ShareMenu.saveImage(ShareMenu.this);
		}else if(which==5){
			ShareMenu.this.toggleCollect();	
		}else if(which==6){
			ShareMenu.this.showReportDialog();
		}
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
	public void confirmCollect(final Context context,final int status,final int number,final int kind,final PaintAdapter2 handler){		
		// Collecting goes straight to the server; uncollecting first asks for confirmation.
		if(status==1)
		sendCollectRequest(context,status, number,kind, handler);
		else{
			 AlertDialog.Builder builder = new AlertDialog.Builder(context);
			 builder.setTitle(R.string.uncollect)
			 .setIcon(R.drawable.logosmall)
			  .setMessage(R.string.confirm_uncollect);  
			 builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
			// Reached only on OK; cancel drops the request.
			sendCollect(ShareMenu.this,context,status, number,kind, handler);
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.show();
		}
	}
	public void shareWechat(){
	if(shareBitmap!=null){
		UMImage image=new UMImage(activity,shareBitmap);
		// The thumbnail comes from the card through App.scaleBitmapToArea with arguments 500 and
		// 500; the full card stays the shared media.
		Bitmap thumBmp=App.getInstance().scaleBitmapToArea(shareBitmap, 500, 500);
		//缩略图
		image.setThumb(new UMImage(activity,thumBmp));
			// Sent through Umeng's ShareAction, so shareListener receives its start, error, result
			// and cancel events.
			new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withText("hello").withMedia(image)
			.setCallback(shareListener).share();
    //记录这个用户分享的次数和基本信息
			shareChannel=2;
			HashMap mapBuilder = new HashMap();
			mapBuilder.put("kind","wechat");
			MobclickAgent.onEvent(activity,"sharePublish",mapBuilder);
			}
	}
	public void shareWechatMoments(){
		if(shareBitmap!=null){
					UMImage image=new UMImage(activity,shareBitmap);
					//缩略图
					Bitmap thumBmp=App.getInstance().scaleBitmapToArea(shareBitmap, 500, 500);
					image.setThumb(new UMImage(activity,thumBmp));
					// Same as shareWechat but with the WEIXIN_CIRCLE platform and channel 1.
					new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText("hello").withMedia(image)
					.setCallback(shareListener).share();
				
					//记录这个用户分享的次数和基本信息
					shareChannel=1;
					HashMap mapBuilder = new HashMap();
					mapBuilder.put("kind","wechatm");
					MobclickAgent.onEvent(activity,"sharePublish",mapBuilder);
					
		     }		
	}
	/**
	 * Shares through the Tencent SDK directly rather than Umeng. It writes the card as a PNG under
	 * the storage path and passes that local path. Any exception is swallowed with no message.
	 */
	public static void shareImageToQQ(final Activity activity,Bitmap bmp){
		try{
		Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID",  activity.getApplicationContext());
		if (!tencent.isQQInstalled(activity)) {
			App.getInstance().showToast(activity, "未安装QQ"); 
		} else { 
			if (tencent.isSessionValid()){
				App.getInstance().showToast(activity, "登录失败");
			} else{
		String appName = "漫芽糖指绘";  
		String path = App.getStoragePath() + "/share/pic";
		// The file must be written before shareToQQ reads imageLocalUrl; QQ and Qzone use the same
		// /share/pic path, so each share overwrites the previous file.
		App.getInstance().saveBitmapPng(bmp,"/share/","pic");
		Bundle params = new Bundle();  
		params.putString("imageLocalUrl", path);  
		params.putString("appName", appName);  
		params.putInt("req_type", 5);   
		params.putInt("cflag", 2);
		// Completion and error show toasts; cancel and warnings are ignored.
		tencent.shareToQQ(activity, params, new IUiListener(){  
		    @Override  
		    public void onCancel() {  
		    	
		    }
			@Override
			public void onComplete(Object arg0) {
				App.getInstance().showToast(activity, "分享成功！");
			}
			@Override
			public void onError(UiError arg0) {     	
		    	App.getInstance().showToast(activity, "分享失败");
			}

			@Override
			public void onWarning(int arg0) {				
			}  
		});  
		
	}
 }}
catch(Throwable e){

}
}
	/**
	 * Qzone counterpart: saves the card to the same file and passes it as the single entry of the
	 * imageUrl list, along with a title, summary and target page.
	 */
	public static void shareImageToQzone(final Activity activity,Bitmap bmp){
		 try{
			 Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID",  activity.getApplicationContext()); 
			 if (!tencent.isQQInstalled(activity)) { 
				 App.getInstance().showToast(activity, "未安装QQ"); 
			 } else {
		         if (tencent.isSessionValid()) {
		        	 App.getInstance().showToast(activity, "登录失败");
				} else{
					//文件生成到本地
					String appName = "漫芽糖指绘";
					String path = App.getStoragePath() + "/share/pic";	
					App.getInstance().saveBitmapPng(bmp,"/share/","pic");				
					final ArrayList<String> arrayList = new ArrayList<String>();
					arrayList.add(path);		
					Bundle bundle = new Bundle();
					bundle.putString("title", appName);
					bundle.putString("summary", "超好用的画画软件");
					bundle.putString("targetUrl","https://a.app.qq.com/o/simple.jsp?pkgname=com.symera");
					bundle.putStringArrayList("imageUrl", arrayList);
					tencent.shareToQzone(activity,bundle, new IUiListener() {  
						@Override  
						public void onCancel() {  
							 
						}
						@Override
						public void onComplete(Object arg0) {
							App.getInstance().showToast(activity, "分享成功！");
						}
		
						@Override
						public void onError(UiError arg0) {
							App.getInstance().showToast(activity, "分享失败");
						}  
						@Override  
						public void onWarning(int arg0) {  
						}  
					});  
       }
    }
}catch(Throwable e){

}
}}
