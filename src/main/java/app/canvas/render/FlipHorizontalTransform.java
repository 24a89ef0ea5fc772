/*
 * Wraps App.flipBitmap as a stateless, shared Bitmap-to-Bitmap function, and
 * LayerGraphicsHelper.flipHorizontal passes INSTANCE to transformImages with the canvas width and
 * height unchanged.
 */
package app.canvas.render;

import android.graphics.Bitmap;

import com.symera.App;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FlipHorizontalTransform extends Lambda<Bitmap> implements Function1<Bitmap, Bitmap> {
  public static final FlipHorizontalTransform INSTANCE = new FlipHorizontalTransform();

  public FlipHorizontalTransform() {
    super(1);
  }

  @Override
  public final Bitmap invoke(Bitmap it) {
    Intrinsics.checkNotNullParameter(it, "it");
    // The result goes through a not-null check before it is returned, so a null from
    // App.flipBitmap fails here rather than later.
    Bitmap bitmap = App.flipBitmap(it);
    Intrinsics.checkNotNullExpressionValue(bitmap, "flipBitmap(it)");
    return bitmap;
  }
}
