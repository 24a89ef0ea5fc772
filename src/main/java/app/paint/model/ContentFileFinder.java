package app.paint.model;

import i.Pair;
import i.u.FilesKt;
import i.v.b.Function1;
import i.v.c.Intrinsics;
import i.v.c.Lambda;

import java.io.File;

/**
 * Returns null for editions without c.txt, so a caller searching editions in order can move on to
 * the next one.
 */
public final class ContentFileFinder extends Lambda implements Function1 {
   public static final ContentFileFinder instance = new ContentFileFinder();

   public ContentFileFinder() {
      super(1);
   }

   public final File findContentFile(Pair<Long, ? extends File> versionedSaveDirectory) {
      Intrinsics.e(versionedSaveDirectory, "versionedSaveDirectory");
      File contentFile = FilesKt.t(versionedSaveDirectory.d(), "c.txt");
      return !contentFile.exists() ? null : contentFile;
   }

   @Override
   public Object invoke(Object versionedSaveDirectory) {
      return findContentFile((Pair) versionedSaveDirectory);
   }
}
