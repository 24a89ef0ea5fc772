/*
 * Builds and shows a bottom-anchored, full-width sheet asking whether to go on with or restart a
 * drawing, with a preview read from image files under teacherPath. Go on and restart each dismiss
 * the sheet and then call the matching listener method, while cancel only dismisses; a null
 * listener is allowed. The dialog is returned already showing, so the caller can close it later.
 */
package app.paint.settings;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symera.R;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 是否中途续画一个提示dialog
 */
public class ResumeDialog {

	public interface ResumeListener {
		void onClickRestart();

		void onClickGoOn();
	}

	public static Dialog show(Context context, String teacherPath,ResumeListener listener) {
		final Dialog dialog = new Dialog(context, R.style.dialogStyle);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.select_dialog, null);
		LinearLayout select_cancel = (LinearLayout) view.findViewById(R.id.select_cancel);
		ImageView select_image = (ImageView) view.findViewById(R.id.select_image);
		TextView select_go_on = (TextView) view.findViewById(R.id.select_go_on);
		LinearLayout select_restart=(LinearLayout) view.findViewById(R.id.select_restart);

		Bitmap bitmap = null;
		// The thumb file is used only when it exists and no finished marker file exists; otherwise
		// the sketch is used if present. With neither file, a null bitmap goes to Glide.
		if (new File(teacherPath + "/thumb").exists() && !new File(teacherPath + "/finished").exists())
			bitmap = BitmapFactory.decodeFile(teacherPath + "/thumb");
		else if (new File(teacherPath + "/sketch").exists())
			bitmap = BitmapFactory.decodeFile(teacherPath + "/sketch");
		Glide.with(context).load(bitmap).into(select_image);
		select_cancel.setOnClickListener(v -> dialog.dismiss());

		// Dismissing before the callback lets the listener open new screens without this sheet on
		// top.
		select_go_on.setOnClickListener(v -> {
			dialog.dismiss();
			if(listener!=null) listener.onClickGoOn();
		});

		select_restart.setOnClickListener(v -> {
			dialog.dismiss();
			if(listener!=null) listener.onClickRestart();
		});
		Window window = dialog.getWindow();
		// The backdrop behind the sheet is dimmed to half.
		window.setDimAmount(0.5f);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(false);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setWindowAnimations(R.style.popwin_anim_style);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Attributes are set after setContentView: full width, content height, anchored at the
		// bottom.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		return dialog;
	}
}
