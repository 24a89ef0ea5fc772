/*
 * Immutable value describing one layer: its alpha, visibility, lock, alpha-lock, mixed mode and
 * clipping flags, plus the File its content comes from. Equality and hashing cover all seven
 * fields, so two instances that point at the same file but differ in any flag are distinct.
 */
package app.paint.model;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class LayerContent {
   public final int alpha;
   public final boolean isInvisible;
   public final boolean isLocked;
   public final boolean isAlphaLocked;
   public final int mixedMode;
   public final boolean isNotClippingBase;
   public final File srcFile;

   public final int getAlpha() {
      return this.alpha;
   }

   public final boolean isInvisible() {
      return this.isInvisible;
   }

   public final boolean isLocked() {
      return this.isLocked;
   }

   public final boolean isAlphaLocked() {
      return this.isAlphaLocked;
   }

   public final int getMixedMode() {
      return this.mixedMode;
   }

   public final boolean isNotClippingBase() {
      return this.isNotClippingBase;
   }

   public final File getSrcFile() {
      return this.srcFile;
   }

   @Override
   public int hashCode() {
      // Folds the fields in declaration order with factor 31, booleans as 0 or 1. alpha ends up
      // multiplied by 31 six times, so int overflow wraps silently, which is harmless for a hash.
      // srcFile must be non-null here, although equals tolerates null.
      int result = this.alpha * 31;
      int invisible = this.isInvisible ? 1 : 0;
      result = (result + invisible) * 31;
      int locked = this.isLocked ? 1 : 0;
      result = (result + locked) * 31;
      int alphaLocked = this.isAlphaLocked ? 1 : 0;
      result = ((result + alphaLocked) * 31 + this.mixedMode) * 31;
      int notClippingBase = this.isNotClippingBase ? 1 : 0;
      return (result + notClippingBase) * 31 + this.srcFile.hashCode();
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof LayerContent) {
            LayerContent content = (LayerContent)other;
            // srcFile uses a null-aware comparison. Every other field is a primitive compared with
            // ==.
            if (this.alpha == content.alpha && this.isInvisible == content.isInvisible && this.isLocked == content.isLocked && this.isAlphaLocked == content.isAlphaLocked && this.mixedMode == content.mixedMode && this.isNotClippingBase == content.isNotClippingBase && Intrinsics.areEqual(this.srcFile, content.srcFile)) {
               return true;
            }

            return false;
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public String toString() {
      // Produces the form LayerContent(alpha=255, isInvisible=false, ...), with fields in
      // declaration order and the file's toString at the end.
      StringBuilder builder = new StringBuilder();
      builder.append("LayerContent(alpha=");
      builder.append(this.alpha);
      builder.append(", isInvisible=");
      builder.append(this.isInvisible);
      builder.append(", isLocked=");
      builder.append(this.isLocked);
      builder.append(", isAlphaLocked=");
      builder.append(this.isAlphaLocked);
      builder.append(", mixedMode=");
      builder.append(this.mixedMode);
      builder.append(", isNotClippingBase=");
      builder.append(this.isNotClippingBase);
      builder.append(", srcFile=");
      builder.append(this.srcFile);
      builder.append(")");
      return builder.toString();
   }

   /**
    * No range checks are done, so alpha and mixedMode are stored exactly as given.
    */
   public LayerContent(int alpha, boolean isInvisible, boolean isLocked, boolean isAlphaLocked, int mixedMode, boolean isNotClippingBase, File srcFile) {
      this.alpha = alpha;
      this.isInvisible = isInvisible;
      this.isLocked = isLocked;
      this.isAlphaLocked = isAlphaLocked;
      this.mixedMode = mixedMode;
      this.isNotClippingBase = isNotClippingBase;
      this.srcFile = srcFile;
   }
}
