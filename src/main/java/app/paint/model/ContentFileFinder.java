/*
 * Maps a (version, folder) pair to that folder's c.txt file when it exists, and to null otherwise;
 * SaveDirectory uses the single shared instance as a Function1 for mapNotNull, which skips
 * editions without c.txt.
 */
package app.paint.model;

import kotlin.Pair;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.io.File;

public final class ContentFileFinder extends Lambda implements Function1 {
   public static final ContentFileFinder instance = new ContentFileFinder();

   public ContentFileFinder() {
      super(1);
   }

   public final File findContentFile(Pair<Long, ? extends File> versionedSaveDirectory) {
      Intrinsics.checkNotNullParameter(versionedSaveDirectory, "versionedSaveDirectory");
      File contentFile = FilesKt.resolve(versionedSaveDirectory.getSecond(), "c.txt");
      return !contentFile.exists() ? null : contentFile;
   }

   @Override
   public Object invoke(Object versionedSaveDirectory) {
      return findContentFile((Pair) versionedSaveDirectory);
   }
}
