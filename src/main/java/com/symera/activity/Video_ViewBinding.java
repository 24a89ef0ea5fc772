/*
 * Connects the four views in Video's layout to its fields and clears them again. The constructor
 * looks up each view by id and type and fails if one is missing. unbind nulls the same fields and
 * works only once, throwing IllegalStateException on a second call.
 */
package com.symera.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.symera.R;
import com.symera.video.VideoPlayer;

import butterknife.internal.Utils;

/**
 * Provides direct field binding access via annotation processor.
 */
public class Video_ViewBinding implements Unbinder
{
	public Video target;

	public Video_ViewBinding(final Video target, View view)
	{
		this.target = target;
		target.playerListVideo = Utils.findRequiredViewAsType(view, R.id.player_list_video, "field 'playerListVideo'",
				VideoPlayer.class);
		target.courseOldPrice = Utils.findRequiredViewAsType(view, R.id.course_old_price, "field 'courseOldPrice'",
				TextView.class);
		target.coursePrice = Utils.findRequiredViewAsType(view, R.id.course_price, "field 'coursePrice'", TextView.class);
		target.courseBuy = Utils.findRequiredViewAsType(view, R.id.course_buy, "field 'courseBuy'", LinearLayout.class);
	}

	@Override
	public void unbind()
	{
		Video target = this.target;
		// A null target means unbind already ran.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.playerListVideo = null;
		target.courseOldPrice = null;
		target.coursePrice = null;
		target.courseBuy = null;
	}
}
