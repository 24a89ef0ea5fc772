/*
 * Wraps App.clockwiseBitmap as a stateless, shared Bitmap-to-Bitmap function, and
 * LayerGraphicsHelper.rotateClockwise passes INSTANCE to transformImages with the canvas width and
 * height swapped.
 */
package app.canvas.render;

import android.graphics.Bitmap;

import com.symera.App;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RotateClockwiseTransform extends Lambda<Bitmap> implements Function1<Bitmap, Bitmap> {
  public static final RotateClockwiseTransform INSTANCE = new RotateClockwiseTransform();

  public RotateClockwiseTransform() {
    super(1);
  }

  @Override
  public final Bitmap invoke(Bitmap it) {
    Intrinsics.checkNotNullParameter(it, "it");
    // The result goes through a not-null check before it is returned, so a null from
    // App.clockwiseBitmap fails here.
    Bitmap bitmap = App.clockwiseBitmap(it);
    Intrinsics.checkNotNullExpressionValue(bitmap, "clockwiseBitmap(it)");
    return bitmap;
  }
}
