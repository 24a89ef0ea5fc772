/*
 * A settings screen that shows and toggles drawing options held as public fields on the App
 * singleton. onCreate inflates the layout, binds the four annotated switches, then calls
 * initSwitches, which copies each App flag into its switch and looks up the two gesture switches
 * by id. Most click handlers flip one App flag, store it through dialogHelper.save under a string
 * key, show a toast or dialog, update their switch and report an analytics event with kind on or
 * off. penMode instead creates or deletes a penMode directory under the storage path, and
 * trembleSet picks one of four gridColumns values from a list dialog.
 */
package com.symera.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symera.App;
import com.symera.R;
import com.symera.view.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import app.ui.task.BaseActivity;

import java.io.File;
import java.util.HashMap;

/**
 * ResourceType lint warnings are suppressed for the whole class. The four annotated switches below
 * are filled by ButterKnife.bind in onCreate and are null before that call.
 */
@SuppressLint("ResourceType")
public class PaintSet extends BaseActivity {
	 @BindView(R.id.switch_rotation)
  public SwitchButton switch_rotation;
	 @BindView(R.id.switch_pickcolor)
  public SwitchButton switch_pickcolor;
	 @BindView(R.id.switch_pressuseuse)
  public SwitchButton switch_pressureUse;
	 @BindView(R.id.switch_penMode)
  public SwitchButton switch_penMode;
	 /**
	  * These two are found by id in initSwitches rather than bound, so the gesture click handlers
	  * depend on initSwitches having run first.
	  */
	 public SwitchButton undoGestureSwitch;
	public SwitchButton redoGestureSwitch;



    /**
     * This must run after ButterKnife.bind, because it calls methods on the bound switches. The
     * flags map as follows: isSnapToGrid to rotation, isEnabled to pick color, isEdgeSmooth to
     * pressure, and isMirrored to pen mode. The two gesture switches take isFlipEnabled and
     * isFilterOn through setIsOn instead.
     */
    public void initSwitches() {
    	if(App.getInstance().isSnapToGrid)
			switch_rotation.showOpenState();
    	else
			switch_rotation.showCloseState();
    	if(App.getInstance().isEnabled)
    		switch_pickcolor.showOpenState();
    	else
    		switch_pickcolor.showCloseState();
    	if(App.getInstance().isEdgeSmooth)
    		switch_pressureUse.showOpenState();
    	else
    		switch_pressureUse.showCloseState();
    	if(App.getInstance().isMirrored)
    		switch_penMode.showOpenState();
    	else
    		switch_penMode.showCloseState();


        undoGestureSwitch = (SwitchButton)findViewById(R.id.undoGestureSwitchButton);

        redoGestureSwitch = (SwitchButton)findViewById(R.id.redoGestureSwitchButton);

        undoGestureSwitch.setIsOn(App.getInstance().isFlipEnabled);

        redoGestureSwitch.setIsOn(App.getInstance().isFilterOn);
    }

   /**
    * The View argument is unused, which lets onKeyDown call this with null. The exit animation is
    * set right after finish so that it applies to this close.
    */
   public void back(View v){
		finish();
		overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * The order matters here. The layout must exist before binding, and binding must happen before
     * initSwitches, or the switch fields are still null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paintset);
        ButterKnife.bind(this);
        initSwitches();
        MobclickAgent.onEvent(this,"paintSetActivity");
    }
    /**
     * Only the back key's down event is handled. It goes through back so the exit uses the same
     * animation, and returning true stops the default back handling.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			back(null);
			return true; 
		}
		return super.onKeyDown(keyCode, event);
	}

     /**
      * The flag is flipped and the new value kept in opened in one expression, so the saved key,
      * the toast text and the switch all agree. No analytics event is sent here.
      */
     public void onUndoGestureClick(View v)
    {
        App app = App.getInstance();
        boolean opened = app.isFlipEnabled = !app.isFlipEnabled;

        app.dialogHelper.save(this, "paint.activity.isUndoGestureEnabled", opened);
        app.showToast(this, getString(opened ? R.string.paint_setting_enabled_undo_gesture : R.string.paint_setting_disabled_undo_gesture ));
        undoGestureSwitch.setIsOn(opened);

    }

    /**
     * This follows the same pattern as onUndoGestureClick, but on isFilterOn with the redo key and
     * strings.
     */
    public void onRedoGestureClick(View v)
    {
        App app = App.getInstance();
        boolean opened = app.isFilterOn = !app.isFilterOn;

        app.dialogHelper.save(this, "paint.activity.isRedoGestureEnabled", opened);
        app.showToast(this, getString(opened ? R.string.paint_setting_enabled_redo_gesture : R.string.paint_setting_disabled_redo_gesture ));
        redoGestureSwitch.setIsOn(opened);
    }

   /**
    * Toggles isEnabled under the key longPickColor. For example, with the flag false, a click
    * saves TRUE, shows the allow text and opens the switch. The longPickColorSet event is sent
    * after either branch.
    */
   public void pickColor(View v){
	   final HashMap<String, String> params = new HashMap<>();
		   if (!App.getInstance().isEnabled) 
		   {
		   params.put("kind", "on");
		   App.getInstance().isEnabled=true;
		   App.getInstance().dialogHelper.save(this, "longPickColor", Boolean.TRUE);
		   App.getInstance().showToast(PaintSet.this, getString(R.string.allow_long_press_pick_color));
		   switch_pickcolor.showOpenState();
		   }
		   else 
		   {
			params.put("kind", "off");
			App.getInstance().isEnabled=false;
			App.getInstance().dialogHelper.save(this, "longPickColor", Boolean.FALSE);
			App.getInstance().showToast(PaintSet.this, getString(R.string.no_long_press_pick_color));
			switch_pickcolor.showCloseState();
			}
		    MobclickAgent.onEvent(this,"longPickColorSet",params);
	   }
   /**
    * Toggles isSnapToGrid, stores it under the key rotate, and reports mapRotateSet with kind on
    * or off.
    */
   public void rotation(View v){
	   final HashMap<String, String> params = new HashMap<>();
		   if (!App.getInstance().isSnapToGrid) {
		   params.put("kind", "on");
			App.getInstance().isSnapToGrid=true;
			App.getInstance().dialogHelper.save(this, "rotate", Boolean.TRUE);
			App.getInstance().showToast(PaintSet.this, getString(R.string.allow_canvas_rotate));
			switch_rotation.showOpenState();
			} else {
				params.put("kind", "off");
			   App.getInstance().isSnapToGrid=false;
			   App.getInstance().dialogHelper.save(this, "rotate", Boolean.FALSE);
			   App.getInstance().showToast(PaintSet.this, getString(R.string.no_canvas_rotate));
			   switch_rotation.showCloseState();
			   }
		MobclickAgent.onEvent(this,"mapRotateSet",params);
	   }
	/**
	 * Toggles isEdgeSmooth under the key pressureUse. Turning it on shows an alert dialog rather
	 * than a toast.
	 */
	public void pressureUse(View v){
		   final HashMap<String, String> params = new HashMap<>();
			   if (!App.getInstance().isEdgeSmooth) {
			   params.put("kind", "on");
				App.getInstance().isEdgeSmooth=true;
				App.getInstance().dialogHelper.save(this, "pressureUse", Boolean.TRUE);
				App.getInstance().showAlertDialog(this, getString(R.string.open_pen_press_content));
				switch_pressureUse.showOpenState();
				} else {
					params.put("kind", "off");
				   App.getInstance().isEdgeSmooth=false;
				   App.getInstance().dialogHelper.save(this, "pressureUse", Boolean.FALSE);
				   App.getInstance().showToast(PaintSet.this, getString(R.string.no_pen_press));
				   switch_pressureUse.showCloseState();
				   }
			MobclickAgent.onEvent(this,"pressureUse",params);
	   }
	/**
	 * Pen mode is turned on only after confirmation and turned off at once. The path is built from
	 * the storage path, jianbi and App.lastStatus.
	 */
	public void penMode(View v){
		String penModeAbsoluteLastPath = App.getStoragePath()+"/jianbi/"+App.lastStatus+"/";
		// This is final so that the OK listener, which runs later, can add kind on.
		final HashMap<String, String> params = new HashMap<>();
		if (!App.getInstance().isMirrored) 
		{
			new AlertDialog.Builder(this)
			.setTitle(R.string.pen_mode)
			.setIcon(R.drawable.logosmall)
			.setMessage(R.string.pen_mode_content)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {


				// This runs only on OK: it sets the flag, opens the switch and creates the penMode
				// directory with mkdirs, which also creates missing parents. Cancel changes
				// nothing and sends no event.
				public void onClick(DialogInterface dialog, int which) {params.put("kind", "on");
                    App.getInstance().isMirrored = true;
					App.getInstance().showToast(PaintSet.this, getString(R.string.open_pen_mode));
					switch_penMode.showOpenState();
					File dir = new File(penModeAbsoluteLastPath+"/penMode");
					dir.mkdirs();
					MobclickAgent.onEvent(PaintSet.this,"penMode",params);
                }
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface arg0, int arg1) {
				}   
			}).show();
		} else {
			   params.put("kind", "off");
			   App.getInstance().isMirrored=false;
			   App.getInstance().showToast(PaintSet.this, getString(R.string.close_pen_mode));
				switch_penMode.showCloseState();
			   // Turning pen mode off removes the penMode directory and its contents through
			   // App.deleteRecursive.
			   App.deleteRecursive(new File(penModeAbsoluteLastPath+"/penMode"));
			   MobclickAgent.onEvent(this,"penMode",params);

		}
	   }
	/**
	 * Opens ShuweibanActivity with a zoom animation; nothing is read back from it.
	 */
	public void shuweibanSet(View v){
		Intent shuweibanIntent = new Intent(this,ShuweibanActivity.class);
		startActivity(shuweibanIntent);

	      overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

	}
	/**
	 * Offers four levels, mapping dialog index to gridColumns as 0 to 0, 1 to 3, 2 to 6 and 3 to
	 * 10. The label for the current value is swapped for its current variant; for example,
	 * gridColumns 6 replaces items[2]. Any other stored value marks no label.
	 */
	public void trembleSet(final View v){  
		String []items =new String[]{getString(R.string.close),getString(R.string.mild),getString(R.string.moderate),getString(R.string.severe)};
		
		if (App.getInstance().gridColumns ==0)
			items[0] = getString(R.string.close_current);
		else if (App.getInstance().gridColumns ==3)
			items[1] = getString(R.string.mild_current);
		else if (App.getInstance().gridColumns ==6)
			items[2] = getString(R.string.moderate_current);
		else if (App.getInstance().gridColumns ==10)
			items[3] = getString(R.string.severe_current);
		
		 // Skips the dialog when the activity is already finishing.
		 if(!isFinishing())
		new AlertDialog.Builder(this)
		  .setTitle(R.string.set_doudongxiuzheng)
		  .setIcon(R.drawable.logosmall)
		  .setItems(items, new DialogInterface.OnClickListener(){
		  
		   // Sets gridColumns to the chosen level, saves it under the key tremble and reports kind
		   // off, low, middle or high. For example, picking index 1 stores 3 and sends low.
		   public void onClick(DialogInterface dialog, int which){
			   final HashMap<String, String> params = new HashMap<>();
			   if (which == 0) 
			   {
				   App.getInstance().gridColumns =0;
				   App.getInstance().dialogHelper.save(PaintSet.this, "tremble", App.getInstance().gridColumns);
				   params.put("kind", "off");
				   App.getInstance().showToast(PaintSet.this, getString(R.string.close_doudonxiuzheng));
			   }
			   else if (which == 1) {
				   App.getInstance().gridColumns =3;
				   App.getInstance().dialogHelper.save(PaintSet.this, "tremble", App.getInstance().gridColumns);
				   params.put("kind","low");
				   App.getInstance().showToast(PaintSet.this, getString(R.string.mild_doudonxiuzheng));
			   }
			   else if (which == 2)
			   {
				   App.getInstance().gridColumns =6;
				   App.getInstance().dialogHelper.save(PaintSet.this, "tremble", App.getInstance().gridColumns);
				   params.put("kind","middle");
				   App.getInstance().showToast(PaintSet.this, getString(R.string.moderate_doudonxiuzheng));
			   }
			   else if (which == 3)
			   {
				   App.getInstance().gridColumns =10;
				   App.getInstance().dialogHelper.save(PaintSet.this, "tremble", App.getInstance().gridColumns);
				   params.put("kind","high");
				   App.getInstance().showToast(PaintSet.this, getString(R.string.severe_doudonxiuzheng));
			   }
			   MobclickAgent.onEvent(PaintSet.this,"trembleSet",params);
		   }  
		  })
		  .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener(){

			// Cancel only dismisses the list and leaves gridColumns unchanged.
			public void onClick(DialogInterface arg0, int arg1) {
				
			}   
		})  
		.show();
		 
	   }

	
}
