/*
 * Tests whether an image patch's destination rectangle lies wholly inside a fixed rectangle, for
 * use with removeAll on a list of patches.
 */
package app.canvas.render;

import android.graphics.Rect;

import app.blend.ImagePatch;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CoveredPatchPredicate extends Lambda<Boolean> implements Function1<ImagePatch, Boolean> {
   public final Rect rect;

   public CoveredPatchPredicate(Rect rect) {
      super(1);
      this.rect = rect;
   }

   @Override
   public final Boolean invoke(ImagePatch patch) {
      Intrinsics.checkNotNullParameter(patch, "it");
      // A rectangle equal to the fixed one counts as inside.
      return this.rect.contains(patch.getDstRect());
   }
}
