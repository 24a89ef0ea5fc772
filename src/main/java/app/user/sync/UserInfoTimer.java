/*
 * Polls the server every ten minutes for the user's counters, copies them into fields of the App
 * singleton, and then posts the string "haveUpdate" on the default EventBus so subscribers can
 * refresh. start creates a CountDownTimer whose Long.MAX_VALUE length makes it run without end;
 * stop cancels it and drops the reference.
 */
package app.user.sync;

import android.os.CountDownTimer;

import com.symera.App;
import com.symera.internet.bean.log.LogBean;

import app.api.ApiClient;
import app.api.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UserInfoTimer {
	public CountDownTimer timer;
	public void start(){
		// CountDownTimer ticks once right after start, so the first refresh is immediate and later
		// ones follow every 600000 ms, ten minutes.
		timer=new CountDownTimer(Long.MAX_VALUE,600000) {
			@Override
			public void onTick(long millisUntilFinished) {
			    refreshUserInfo();
			}
			
			@Override
			public void onFinish() {
			
			}
		};
		timer.start();
	}
	
	/**
	 * Calling stop() before start(), or twice in a row, does nothing.
	 */
	public void stop(){
		if(timer!=null) {
			timer.cancel();
			timer = null;
		}
	}
	
	
	public final void refreshUserInfo() {
		Map<String, String> params = new HashMap<>();
		// Session and device values are read from App at each call, so each poll uses the current
		// login.
		params.put("uid", App.getInstance().userId);
		params.put("token",App.getInstance().token);
		params.put("imei",App.getInstance().imei);
		params.put("platform",App.getInstance().marketIndex+"");
		params.put("code",App.getInstance().versionCode+"");
		ApiClient.fetchLog(params, new ResultCallback() {
			@Override
			public <T> void callback(T result) {
				try{
					LogBean logBean=(LogBean) result;
					if(logBean==null){
						return;
					}
					// Only return code 66 applies the counters; other codes and a null result are
					// ignored, and any exception, such as a failed cast, is swallowed.
					if(logBean.getReturn_code()==66){
						App.getInstance().downloadCount=logBean.getFollowNum();
						App.getInstance().fansNum=logBean.getFansNum();
						App.getInstance().thumbnailSize=logBean.getUnreadMessage();
						App.getInstance().paintNum=logBean.getPaintNum();
						App.getInstance().likeNum=logBean.getLikeNum();
						App.getInstance().lastCode=logBean.getCoin();
						App.getInstance().redoCount=logBean.getChallengeNoticeVersion();
						EventBus.getDefault().post("haveUpdate");
					}
				}catch(Throwable t){
				
				}
			}
		});
	}
}
