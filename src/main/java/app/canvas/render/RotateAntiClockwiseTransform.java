/*
 * Wraps App.antiClockwiseBitmap as a stateless, shared Bitmap-to-Bitmap function, and
 * LayerGraphicsHelper.rotateAntiClockwise passes INSTANCE to transformImages with the canvas width
 * and height swapped.
 */
package app.canvas.render;

import android.graphics.Bitmap;

import com.symera.App;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RotateAntiClockwiseTransform extends Lambda<Bitmap> implements Function1<Bitmap, Bitmap> {
  public static final RotateAntiClockwiseTransform INSTANCE = new RotateAntiClockwiseTransform();

  public RotateAntiClockwiseTransform() {
    super(1);
  }

  @Override
  public final Bitmap invoke(Bitmap it) {
    Intrinsics.checkNotNullParameter(it, "it");
    // The result goes through a not-null check before it is returned, so a null from
    // App.antiClockwiseBitmap fails here.
    Bitmap bitmap = App.antiClockwiseBitmap(it);
    Intrinsics.checkNotNullExpressionValue(bitmap, "antiClockwiseBitmap(it)");
    return bitmap;
  }
}
