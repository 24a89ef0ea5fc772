/*
 * A VideoView that takes whatever size its parent's measure specs give it rather than the size
 * from the video. The key and prepared-listener overrides only delegate to VideoView.
 */
package app.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {  
	  
    public CustomVideoView(
			Context context) {
		super(context);
	}

	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        return super.onKeyDown(keyCode, event);  
    }  
  
  
    @Override  
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
        // getDefaultSize with 0 returns the spec size for EXACTLY and AT_MOST, and 0 for
        // UNSPECIFIED.
        int width = getDefaultSize(0, widthMeasureSpec);  
        int height = getDefaultSize(0, heightMeasureSpec);  
        // This overrides the size VideoView measured just above, which drops its aspect fitting.
        setMeasuredDimension(width, height);  
    }  
  
  
    @Override  
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {  
        super.setOnPreparedListener(l);  
    }  
}
