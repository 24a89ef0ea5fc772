package app.canvas.render;

import android.graphics.Rect;

import c.h.i.g_2;
import c.h.i.h_2;

import i.v.c.Intrinsics;

/**
 * Reuses Rects across calls. An obtained Rect may keep old values, so callers set it before use.
 */
public final class RectPool {
   public final g_2<Rect> pool = new h_2<>(4);

   public final Rect obtain() {
      Rect pop = this.pool.b();
      // A new Rect is created when the pool yields none.
      return pop == null ? new Rect() : pop;
   }

   public final boolean release(Rect rect) {
      Intrinsics.e(rect, "rect");
      return this.pool.a(rect);
   }
}
