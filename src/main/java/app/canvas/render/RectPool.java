/*
 * Reuses up to four Rect objects: obtain hands out a pooled one or a new one, and release returns
 * one to the pool.
 */
package app.canvas.render;

import android.graphics.Rect;

import androidx.core.util.Pools;

import kotlin.jvm.internal.Intrinsics;

public final class RectPool {
   public final Pools.Pool<Rect> pool = new Pools.SimplePool<>(4);

   public final Rect obtain() {
      Rect pop = this.pool.acquire();
      // A reused Rect keeps its old bounds, so callers set it before use.
      return pop == null ? new Rect() : pop;
   }

   public final boolean release(Rect rect) {
      Intrinsics.checkNotNullParameter(rect, "rect");
      return this.pool.release(rect);
   }
}
