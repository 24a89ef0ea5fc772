/*
 * Immutable record of one edition directory: its numeric name, whether it is finished, and the
 * directory itself. Equality and hashing use all three fields. component1 and getVersionNumber
 * both return the number, which is what VersionComparator sorts on.
 */
package app.paint.model;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class VersionedSave {
   public final long versionIdentifier;
   public final boolean isGood;
   public final File directory;

   public final File getDirectory() {
      return this.directory;
   }

   public final long component1() {
      return this.versionIdentifier;
   }

   public final long getVersionNumber() {
      return this.versionIdentifier;
   }

   public final boolean isGood() {
      return this.isGood;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("VersionedSave(versionIdentifier=");
      builder.append(this.versionIdentifier);
      builder.append(", isGood=");
      builder.append(this.isGood);
      builder.append(", directory=");
      builder.append(this.directory);
      builder.append(")");
      return builder.toString();
   }

   @Override
   public int hashCode() {
      // Folds the three fields with factor 31 in declaration order, with the finished flag as 0 or
      // 1. directory must be non-null here.
      int result = Long.hashCode(this.versionIdentifier) * 31;
      int good = this.isGood ? 1 : 0;
      return (result + good) * 31 + this.directory.hashCode();
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof VersionedSave) {
            VersionedSave save = (VersionedSave)other;
            if (this.versionIdentifier == save.versionIdentifier && this.isGood == save.isGood && Intrinsics.areEqual(this.directory, save.directory)) {
               return true;
            }

            return false;
         }

         return false;
      } else {
         return true;
      }
   }

   /**
    * isGood is supplied by the caller, and nothing is checked against the directory.
    */
   public VersionedSave(long versionIdentifier, boolean isGood, File directory) {
      this.versionIdentifier = versionIdentifier;
      this.isGood = isGood;
      this.directory = directory;
   }
}
