/*
 * Reads a save kept as a folder under a root directory and turns it into value objects. The
 * SaveVersion file picks the layout. Layout 0, which is also what any read or parse failure gives,
 * keeps data in the save folder and optionally in numbered edition subfolders marked with a finish
 * file. Layout 1 keeps it in numbered edition subfolders. Both loaders rank numeric edition names
 * newest first, count layers from the highest bm file, read attributes through FileSaveAccess with
 * defaults for absent values, and return a SaveContent of LayerContent items, which SaveContent
 * can regroup into per-attribute lists.
 */
package app.paint.model;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.RangesKt;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class SaveDirectory {
   /**
    * Folder name under the root; both loaders copy it as is into SaveContent.identifier.
    */
   public final String saveIdentifier;
   /**
    * The root resolved with the identifier, for example root saves and identifier a1 give
    * saves/a1; every lookup below starts from here.
    */
   public final File directory;

   public SaveDirectory(File rootSaveDirectory, String saveIdentifier) {
      Intrinsics.checkNotNullParameter(rootSaveDirectory, "rootSaveDirectory");
      Intrinsics.checkNotNullParameter(saveIdentifier, "saveIdentifier");
      this.saveIdentifier = saveIdentifier;
      this.directory = FilesKt.resolve(rootSaveDirectory, saveIdentifier);
   }

   /**
    * Returns the c.txt file that the current layout points to, or null when the save folder is
    * absent or no such file exists. Unlike loadContent it needs no bitmaps or finish marker, and
    * in layout 1 it takes the newest numeric edition that has c.txt, passing over newer editions
    * without it.
    */
   public final File findThumbnailFile() {
      try {
         // A missing folder yields null here, whereas loadContent throws for the same case.
         if (!this.directory.isDirectory()) {
            return null;
         }

         File contentFile = null;
         int structureVersion = this.readStructureVersion();
         // Layout 0 goes to the else branch below, layout 1 scans editions, and any other number,
         // such as 2, throws.
         if (structureVersion != 0) {
            if (structureVersion != 1) {
               // Thrown inside the try, so the catch below passes it on unchanged.
               throw new Exception("Unsupported structure version.");
            }

            // listFiles gives null when edition is absent or not a directory; that case becomes an
            // empty list, so the search simply finds nothing.
            File[] files = FilesKt.resolve(this.directory, "edition").listFiles();
            List fileList;
            if (files == null) {
               fileList = null;
            } else {
               fileList = ArraysKt.asList(files);
            }

            Iterable editionDirectories = CollectionsKt.filterNotNull(fileList == null ? CollectionsKt.emptyList() : fileList);
            Collection versionedDirectories = new ArrayList<>();
            for (File editionDirectory : (Iterable<File>) editionDirectories) {
               String name = editionDirectory.getName();
               Intrinsics.checkNotNullExpressionValue(name, "directory.name");
               // Only names that parse as a Long take part, so 12 is kept as version 12 while
               // names like tmp or 1a are dropped; entries are not checked to be directories.
               Number version = StringsKt.toLongOrNull(name);
               Pair versioned;
               if (version == null) {
                  versioned = null;
               } else {
                  versioned = TuplesKt.to(version.longValue(), editionDirectory);
               }

               // Kept pairs are sorted newest first below, and because mapNotNull and firstOrNull
               // run on a lazy sequence, ContentFileFinder checks editions one by one and stops at
               // the first with c.txt; with editions 3, 7 and 5 where only 3 and 5 have c.txt, the
               // file of 5 is returned.
               if (versioned != null) {
                  versionedDirectories.add(versioned);
               }
            }

            // content file of the newest edition that has one
            contentFile = (File) SequencesKt.firstOrNull(SequencesKt.mapNotNull(CollectionsKt.asSequence(CollectionsKt.sortedWith(versionedDirectories, new VersionDescendingComparator<>())), ContentFileFinder.instance));
         } else {
            // Layout 0 keeps c.txt directly in the save folder; editions are not consulted here.
            File legacyContentFile = FilesKt.resolve(this.directory, "c.txt");
            if (legacyContentFile.exists()) {
               contentFile = legacyContentFile;
            }
         }

         // Still null when neither layout produced an existing file.
         return contentFile;
      } catch (Throwable throwable) {
         // Any Throwable, including the unsupported-version exception, leaves with its original
         // type; rethrow never returns, and the throw keyword only satisfies the compiler's flow
         // check.
         throw rethrow(throwable);
      }
   }

   /**
    * Loads the full save for the layout named by readStructureVersion: 0 uses loadLegacyContent, 1
    * uses loadEditionContent, and exceptions from either loader pass through.
    */
   public final SaveContent loadContent() throws Exception {
      SaveContent content;
      // Without this check a missing folder would read as layout 0, reach the legacy loader and
      // fail there with the no-content message instead.
      if (!this.directory.isDirectory()) {
         throw new Exception("Save directory not found.");
      } else {
         int structureVersion = this.readStructureVersion();
         // SaveVersion text 1 selects editions; 0, a missing file or unparsable text selects
         // legacy; a value such as 2 reaches the unsupported-version exception.
         if (structureVersion != 0) {
            if (structureVersion == 1) {
               content = this.loadEditionContent();
            } else {
               throw new Exception("Unsupported structure version.");
            }
         } else {
            content = this.loadLegacyContent();
         }

         return content;
      }
   }

   /**
    * Reads the SaveVersion file in UTF-8 anew on every call; findThumbnailFile and loadContent
    * each call it once before branching.
    */
   public final int readStructureVersion() {
      // A failure while reading or in Integer.parseInt, for example text such as "1.0", means
      // structure version 0, as does a missing or unreadable version file.
      try {
         return Integer.parseInt(FilesKt.readText(FilesKt.resolve(this.directory, "SaveVersion"), Charsets.UTF_8));
      } catch (Throwable throwable) {
         return 0;
      }
   }

   /**
    * Builds SaveContent for layout 0. The data folder is the newest numeric edition holding a
    * finish file, or the save folder itself when none does; bitmaps, layer attributes and
    * background come from that folder, while canvas size, times, reference flag, action count,
    * thumbnail and c.txt always come from the save folder.
    */
   public final SaveContent loadLegacyContent() throws Exception {
      // Same edition listing as in findThumbnailFile: a missing edition folder gives an empty
      // list, and names that do not parse as a Long are dropped.
      File[] files = FilesKt.resolve(this.directory, "edition").listFiles();
      List fileList;
      if (files == null) {
         fileList = null;
      } else {
         fileList = ArraysKt.asList(files);
      }

      Iterable editionDirectories = CollectionsKt.filterNotNull(fileList == null ? CollectionsKt.emptyList() : fileList);
      Collection versionedDirectories = new ArrayList<>();
      for (File editionDirectory : (Iterable<File>) editionDirectories) {
         String name = editionDirectory.getName();
         Intrinsics.checkNotNullExpressionValue(name, "directory.name");
         Number version = StringsKt.toLongOrNull(name);
         Pair versioned;
         if (version == null) {
            versioned = null;
         } else {
            versioned = TuplesKt.to(version.longValue(), editionDirectory);
         }

         if (versioned != null) {
            versionedDirectories.add(versioned);
         }
      }

      // newest edition that was finished, otherwise the save directory itself
      Iterator versionIterator = CollectionsKt.sortedWith(versionedDirectories, new FinishedVersionComparator<>()).iterator();
      Pair finishedVersion = null;
      while (versionIterator.hasNext()) {
         // Candidates arrive newest first, so the first one with a finish file wins; for editions
         // 9, 4 and 2 where only 4 and 2 have finish, 4 is chosen. c.txt is not checked here.
         Pair candidate = (Pair) versionIterator.next();
         if (FilesKt.resolve((File) candidate.getSecond(), "finish").exists()) {
            finishedVersion = candidate;
            break;
         }
      }

      if (finishedVersion == null) {
         // Version 0 marks the fallback to the save folder itself.
         finishedVersion = TuplesKt.to(0L, this.directory);
      }

      long versionNumber = ((Number) finishedVersion.component1()).longValue();
      File versionDirectory = (File) finishedVersion.component2();
      // The fallback and any edition numbered 0 or below get an empty identifier; edition 12 gives
      // 12.
      String versionIdentifier = versionNumber > 0L ? String.valueOf(versionNumber) : "";

      // the highest existing bitmap index gives the layer count
      Integer lastBitmapIndex = null;
      // Counts down from 49 to 0, so at most 50 layers are found and the first hit is the highest
      // index.
      Iterator bitmapIndices = RangesKt.reversed(RangesKt.until(0, 50)).iterator();
      while (bitmapIndices.hasNext()) {
         Object index = bitmapIndices.next();
         // File names are bm followed by the index, for example bm3 for index 3.
         if (FilesKt.resolve(versionDirectory, Intrinsics.stringPlus("bm", ((Number) index).intValue())).exists()) {
            lastBitmapIndex = (Integer) index;
            break;
         }
      }

      if (lastBitmapIndex == null) {
         // Thrown when none of bm0 to bm49 exists in the chosen folder.
         throw new Exception("Save has no content.");
      }

      // The count is the highest index plus one without checking for gaps: with bm0 and bm2
      // present the result is 3 layers, and layer 1 still gets a srcFile of bm1.
      int layerCount = lastBitmapIndex.intValue() + 1;
      // Read results are nullable, and each null is replaced with a default when the LayerContent
      // or SaveContent is built.
      FileSaveAccess fileAccess = FileSaveAccess.INSTANCE;
      Iterable layerIndices = RangesKt.until(0, layerCount);
      // An int range is not a Collection, so the initial capacity is the default of 10 and the
      // list grows past it as needed.
      ArrayList<LayerContent> layers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(layerIndices, 10));
      Iterator layerIterator = layerIndices.iterator();
      while (layerIterator.hasNext()) {
         int layerIndex = ((IntIterator) layerIterator).nextInt();
         String layerName = String.valueOf(layerIndex);
         // Each attribute lives in its own subfolder of the data folder with one file per layer
         // named by its index, for example layerAlpha/0 for layer 0.
         Integer alpha = (Integer) fileAccess.read(FilesKt.resolve(FilesKt.resolve(versionDirectory, "layerAlpha"), layerName), Reflection.getOrCreateKotlinClass(Integer.class));
         Boolean isInvisible = (Boolean) fileAccess.read(FilesKt.resolve(FilesKt.resolve(versionDirectory, "layerInVisible"), layerName), Reflection.getOrCreateKotlinClass(Boolean.class));
         Boolean isLocked = (Boolean) fileAccess.read(FilesKt.resolve(FilesKt.resolve(versionDirectory, "layerLock"), layerName), Reflection.getOrCreateKotlinClass(Boolean.class));
         Boolean isAlphaLocked = (Boolean) fileAccess.read(FilesKt.resolve(FilesKt.resolve(versionDirectory, "layerLockAlpha"), layerName), Reflection.getOrCreateKotlinClass(Boolean.class));
         Integer mixedMode = (Integer) fileAccess.read(FilesKt.resolve(FilesKt.resolve(versionDirectory, "layerMixedMode"), layerName), Reflection.getOrCreateKotlinClass(Integer.class));
         Boolean isNotClippingBase = (Boolean) fileAccess.read(FilesKt.resolve(FilesKt.resolve(versionDirectory, "LAYER_IS_NOT_CLIPPING_BASE"), layerName), Reflection.getOrCreateKotlinClass(Boolean.class));
         // Absent values default to alpha 255, mixed mode 0 and all flags false; srcFile is the
         // same bm file the scan looked for.
         layers.add(new LayerContent(alpha == null ? 255 : alpha.intValue(), isInvisible != null && isInvisible.booleanValue(), isLocked != null && isLocked.booleanValue(), isAlphaLocked != null && isAlphaLocked.booleanValue(), mixedMode == null ? 0 : mixedMode.intValue(), isNotClippingBase != null && isNotClippingBase.booleanValue(), FilesKt.resolve(versionDirectory, Intrinsics.stringPlus("bm", layerIndex))));
      }

      // Canvas size, used time, reference flag and action count are read from the save folder, not
      // the data folder; absent numbers become 0.
      Integer width = (Integer) fileAccess.read(FilesKt.resolve(this.directory, "width"), Reflection.getOrCreateKotlinClass(Integer.class));
      Integer height = (Integer) fileAccess.read(FilesKt.resolve(this.directory, "height"), Reflection.getOrCreateKotlinClass(Integer.class));
      Long usedTime = (Long) fileAccess.read(FilesKt.resolve(this.directory, "usetime"), Reflection.getOrCreateKotlinClass(Long.class));
      // File.lastModified returns 0 when start is absent, so createdAtMillis is then 0.
      long createdAt = FilesKt.resolve(this.directory, "start").lastModified();
      Boolean didUseReference = (Boolean) fileAccess.read(FilesKt.resolve(this.directory, "reference"), Reflection.getOrCreateKotlinClass(Boolean.class));
      // Background values come from the data folder; a true bgInVisible flag becomes
      // isBackgroundVisible false, and an absent flag means visible.
      Boolean isBackgroundInvisible = (Boolean) fileAccess.read(FilesKt.resolve(versionDirectory, "bgInVisible"), Reflection.getOrCreateKotlinClass(Boolean.class));
      Integer backgroundColor = (Integer) fileAccess.read(FilesKt.resolve(versionDirectory, "bgColor"), Reflection.getOrCreateKotlinClass(Integer.class));
      File thumbnailFile = FilesKt.resolve(this.directory, "data3");
      Integer paintActionCount = (Integer) fileAccess.read(FilesKt.resolve(this.directory, "action"), Reflection.getOrCreateKotlinClass(Integer.class));
      // A missing backgroundColor becomes -1; data3 becomes thumbnailFile and the save folder's
      // c.txt becomes playbackFile whether or not either exists.
      return new SaveContent(this.saveIdentifier, versionIdentifier, width == null ? 0 : width.intValue(), height == null ? 0 : height.intValue(), usedTime == null ? 0L : usedTime.longValue(), createdAt, didUseReference != null && didUseReference.booleanValue(), !(isBackgroundInvisible != null && isBackgroundInvisible.booleanValue()), backgroundColor == null ? -1 : backgroundColor.intValue(), thumbnailFile, paintActionCount == null ? 0 : paintActionCount.intValue(), FilesKt.resolve(this.directory, "c.txt"), layers);
   }

   /**
    * Builds SaveContent for layout 1, where everything except canvas size, used time, start time,
    * reference flag and thumbnail is taken from one chosen numeric edition folder.
    */
   public final SaveContent loadEditionContent() throws Exception {
      File[] files = FilesKt.resolve(this.directory, "edition").listFiles();
      List fileList;
      if (files == null) {
         fileList = null;
      } else {
         fileList = ArraysKt.asList(files);
      }

      Iterable editionDirectories = CollectionsKt.filterNotNull(fileList == null ? CollectionsKt.emptyList() : fileList);
      Collection versionedDirectories = new ArrayList<>();
      for (File editionDirectory : (Iterable<File>) editionDirectories) {
         String name = editionDirectory.getName();
         Intrinsics.checkNotNullExpressionValue(name, "directory.name");
         Number version = StringsKt.toLongOrNull(name);
         Pair versioned;
         if (version == null) {
            versioned = null;
         } else {
            versioned = TuplesKt.to(version.longValue(), editionDirectory);
         }

         if (versioned != null) {
            versionedDirectories.add(versioned);
         }
      }

      // newest edition with content and finish markers, otherwise the newest edition
      List sortedVersions = CollectionsKt.sortedWith(versionedDirectories, new ContentVersionComparator<>());
      Iterator versionIterator = sortedVersions.iterator();
      Pair completeVersion = null;
      while (versionIterator.hasNext()) {
         Pair candidate = (Pair) versionIterator.next();
         // Needs both c.txt and finish; with editions 8, 6 and 3 where 8 lacks finish and 6 has
         // both, edition 6 is used. This is stricter than the legacy loader, which checks only
         // finish.
         if (FilesKt.resolve((File) candidate.getSecond(), "c.txt").exists() && FilesKt.resolve((File) candidate.getSecond(), "finish").exists()) {
            completeVersion = candidate;
            break;
         }
      }

      if (completeVersion == null) {
         // If no edition is complete, the newest numeric edition is used regardless of its
         // markers.
         completeVersion = (Pair) CollectionsKt.firstOrNull(sortedVersions);
         if (completeVersion == null) {
            // Reached only when the edition folder has no entry with a numeric name.
            throw new Exception("Save has no content.");
         }
      }

      long versionNumber = ((Number) completeVersion.component1()).longValue();
      File versionDirectory = (File) completeVersion.component2();
      // Always the decimal edition number, so edition 0 gives 0 here, unlike the empty string the
      // legacy loader produces.
      String versionIdentifier = String.valueOf(versionNumber);

      // the highest existing bitmap index gives the layer count
      Integer lastBitmapIndex = null;
      // Same downward scan over bm49 to bm0, now inside the chosen edition.
      Iterator bitmapIndices = RangesKt.reversed(RangesKt.until(0, 50)).iterator();
      while (bitmapIndices.hasNext()) {
         Object index = bitmapIndices.next();
         if (FilesKt.resolve(versionDirectory, Intrinsics.stringPlus("bm", ((Number) index).intValue())).exists()) {
            lastBitmapIndex = (Integer) index;
            break;
         }
      }

      if (lastBitmapIndex == null) {
         throw new Exception("Save has no content.");
      }

      // Highest index plus one, gaps included, as in the legacy loader.
      int layerCount = lastBitmapIndex.intValue() + 1;
      FileSaveAccess fileAccess = FileSaveAccess.INSTANCE;
      Iterable layerIndices = RangesKt.until(0, layerCount);
      ArrayList<LayerContent> layers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(layerIndices, 10));
      Iterator layerIterator = layerIndices.iterator();
      while (layerIterator.hasNext()) {
         int layerIndex = ((IntIterator) layerIterator).nextInt();
         String layerName = String.valueOf(layerIndex);
         // Per-layer attributes use the same subfolders and defaults as in the legacy loader, read
         // from the edition folder.
         Integer alpha = (Integer) fileAccess.read(FilesKt.resolve(FilesKt.resolve(versionDirectory, "layerAlpha"), layerName), Reflection.getOrCreateKotlinClass(Integer.class));
         Boolean isInvisible = (Boolean) fileAccess.read(FilesKt.resolve(FilesKt.resolve(versionDirectory, "layerInVisible"), layerName), Reflection.getOrCreateKotlinClass(Boolean.class));
         Boolean isLocked = (Boolean) fileAccess.read(FilesKt.resolve(FilesKt.resolve(versionDirectory, "layerLock"), layerName), Reflection.getOrCreateKotlinClass(Boolean.class));
         Boolean isAlphaLocked = (Boolean) fileAccess.read(FilesKt.resolve(FilesKt.resolve(versionDirectory, "layerLockAlpha"), layerName), Reflection.getOrCreateKotlinClass(Boolean.class));
         Integer mixedMode = (Integer) fileAccess.read(FilesKt.resolve(FilesKt.resolve(versionDirectory, "layerMixedMode"), layerName), Reflection.getOrCreateKotlinClass(Integer.class));
         Boolean isNotClippingBase = (Boolean) fileAccess.read(FilesKt.resolve(FilesKt.resolve(versionDirectory, "LAYER_IS_NOT_CLIPPING_BASE"), layerName), Reflection.getOrCreateKotlinClass(Boolean.class));
         layers.add(new LayerContent(alpha == null ? 255 : alpha.intValue(), isInvisible != null && isInvisible.booleanValue(), isLocked != null && isLocked.booleanValue(), isAlphaLocked != null && isAlphaLocked.booleanValue(), mixedMode == null ? 0 : mixedMode.intValue(), isNotClippingBase != null && isNotClippingBase.booleanValue(), FilesKt.resolve(versionDirectory, Intrinsics.stringPlus("bm", layerIndex))));
      }

      // Canvas size, used time and reference flag still come from the save folder, which all
      // editions share.
      Integer width = (Integer) fileAccess.read(FilesKt.resolve(this.directory, "width"), Reflection.getOrCreateKotlinClass(Integer.class));
      Integer height = (Integer) fileAccess.read(FilesKt.resolve(this.directory, "height"), Reflection.getOrCreateKotlinClass(Integer.class));
      Long usedTime = (Long) fileAccess.read(FilesKt.resolve(this.directory, "usetime"), Reflection.getOrCreateKotlinClass(Long.class));
      long createdAt = FilesKt.resolve(this.directory, "start").lastModified();
      Boolean didUseReference = (Boolean) fileAccess.read(FilesKt.resolve(this.directory, "reference"), Reflection.getOrCreateKotlinClass(Boolean.class));
      Boolean isBackgroundInvisible = (Boolean) fileAccess.read(FilesKt.resolve(versionDirectory, "bgInVisible"), Reflection.getOrCreateKotlinClass(Boolean.class));
      Integer backgroundColor = (Integer) fileAccess.read(FilesKt.resolve(versionDirectory, "bgColor"), Reflection.getOrCreateKotlinClass(Integer.class));
      File thumbnailFile = FilesKt.resolve(this.directory, "data3");
      // The action count comes from the edition folder here, whereas the legacy loader reads it
      // from the save folder.
      Integer paintActionCount = (Integer) fileAccess.read(FilesKt.resolve(versionDirectory, "action"), Reflection.getOrCreateKotlinClass(Integer.class));
      // playbackFile is the edition's c.txt, which may be absent when the fallback edition was
      // chosen.
      return new SaveContent(this.saveIdentifier, versionIdentifier, width == null ? 0 : width.intValue(), height == null ? 0 : height.intValue(), usedTime == null ? 0L : usedTime.longValue(), createdAt, didUseReference != null && didUseReference.booleanValue(), !(isBackgroundInvisible != null && isBackgroundInvisible.booleanValue()), backgroundColor == null ? -1 : backgroundColor.intValue(), thumbnailFile, paintActionCount == null ? 0 : paintActionCount.intValue(), FilesKt.resolve(versionDirectory, "c.txt"), layers);
   }

   // rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // Generics are erased, so the cast checks nothing at run time and the original throwable
      // propagates; at the call site T is inferred as RuntimeException, so no throws clause is
      // needed.
      throw (T) thrown;
   }

   /**
    * Holds the result of a load; equals, hashCode and toString cover all 13 fields.
    */
   public static final class SaveContent {
      public final String identifier;
      /**
       * The only reference field without a null check, so equals and hashCode handle null for it.
       */
      public final String versionIdentifier;
      public final int initialCanvasWidth;
      public final int initialCanvasHeight;
      public final long usedTimeMillis;
      public final long createdAtMillis;
      public final boolean didUseReference;
      /**
       * Already inverted from the stored bgInVisible flag by the loaders.
       */
      public final boolean isBackgroundVisible;
      public final int backgroundColor;
      public final File thumbnailFile;
      public final int paintActionCount;
      public final File playbackFile;
      public final List<LayerContent> layers;

      /**
       * Four reference arguments are null-checked, and a null among them throws before any field
       * is set.
       */
      public SaveContent(String identifier, String versionIdentifier, int initialCanvasWidth, int initialCanvasHeight, long usedTimeMillis, long createdAtMillis, boolean didUseReference, boolean isBackgroundVisible, int backgroundColor, File thumbnailFile, int paintActionCount, File playbackFile, List<LayerContent> layers) {
         Intrinsics.checkNotNullParameter(identifier, "identifier");
         Intrinsics.checkNotNullParameter(thumbnailFile, "thumbnailFile");
         Intrinsics.checkNotNullParameter(playbackFile, "playbackFile");
         Intrinsics.checkNotNullParameter(layers, "layers");
         this.identifier = identifier;
         this.versionIdentifier = versionIdentifier;
         this.initialCanvasWidth = initialCanvasWidth;
         this.initialCanvasHeight = initialCanvasHeight;
         this.usedTimeMillis = usedTimeMillis;
         this.createdAtMillis = createdAtMillis;
         this.didUseReference = didUseReference;
         this.isBackgroundVisible = isBackgroundVisible;
         this.backgroundColor = backgroundColor;
         this.thumbnailFile = thumbnailFile;
         this.paintActionCount = paintActionCount;
         this.playbackFile = playbackFile;
         this.layers = layers;
      }

      public final int getBackgroundColor() {
         return this.backgroundColor;
      }

      public final long getCreatedAtMillis() {
         return this.createdAtMillis;
      }

      public final boolean getDidUseReference() {
         return this.didUseReference;
      }

      public final int getInitialCanvasHeight() {
         return this.initialCanvasHeight;
      }

      public final int getInitialCanvasWidth() {
         return this.initialCanvasWidth;
      }

      /**
       * Fields are compared in declaration order and the first difference returns false;
       * Intrinsics.areEqual treats two nulls as equal.
       */
      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof SaveContent)) {
            return false;
         } else {
            SaveContent content = (SaveContent) other;
            if (!Intrinsics.areEqual(this.identifier, content.identifier)) {
               return false;
            } else if (!Intrinsics.areEqual(this.versionIdentifier, content.versionIdentifier)) {
               return false;
            } else if (this.initialCanvasWidth != content.initialCanvasWidth) {
               return false;
            } else if (this.initialCanvasHeight != content.initialCanvasHeight) {
               return false;
            } else if (this.usedTimeMillis != content.usedTimeMillis) {
               return false;
            } else if (this.createdAtMillis != content.createdAtMillis) {
               return false;
            } else if (this.didUseReference != content.didUseReference) {
               return false;
            } else if (this.isBackgroundVisible != content.isBackgroundVisible) {
               return false;
            } else if (this.backgroundColor != content.backgroundColor) {
               return false;
            } else if (!Intrinsics.areEqual(this.thumbnailFile, content.thumbnailFile)) {
               return false;
            } else if (this.paintActionCount != content.paintActionCount) {
               return false;
            } else if (!Intrinsics.areEqual(this.playbackFile, content.playbackFile)) {
               return false;
            } else {
               return Intrinsics.areEqual(this.layers, content.layers);
            }
         }
      }

      public final List<LayerContent> getLayers() {
         return this.layers;
      }

      public final int getPaintActionCount() {
         return this.paintActionCount;
      }

      public final String getIdentifier() {
         return this.identifier;
      }

      public final File getPlaybackFile() {
         return this.playbackFile;
      }

      @Override
      public int hashCode() {
         // Standard 31-multiplier fold over the fields in the same order as equals, so equal
         // objects hash equally; int arithmetic wraps on overflow.
         int result = this.identifier.hashCode();
         // A null versionIdentifier contributes 0.
         result = result * 31 + (this.versionIdentifier == null ? 0 : this.versionIdentifier.hashCode());
         result = result * 31 + this.initialCanvasWidth;
         result = result * 31 + this.initialCanvasHeight;
         // Long.hashCode folds the high and low 32 bits together.
         result = result * 31 + Long.hashCode(this.usedTimeMillis);
         result = result * 31 + Long.hashCode(this.createdAtMillis);
         result = result * 31 + (this.didUseReference ? 1 : 0);
         result = result * 31 + (this.isBackgroundVisible ? 1 : 0);
         result = result * 31 + this.backgroundColor;
         result = result * 31 + this.thumbnailFile.hashCode();
         result = result * 31 + this.paintActionCount;
         result = result * 31 + this.playbackFile.hashCode();
         return result * 31 + this.layers.hashCode();
      }

      public final File getThumbnailFile() {
         return this.thumbnailFile;
      }

      public final long getUsedTimeMillis() {
         return this.usedTimeMillis;
      }

      public final boolean isBackgroundVisible() {
         return this.isBackgroundVisible;
      }

      /**
       * Turns the per-layer objects into seven parallel lists, one per attribute, each in layer
       * order; for layers with alpha 255 and 128 the alpha list is [255, 128].
       */
      public final FriendlyLayerContent toFriendlyLayerContent() {
         // The layers list is a Collection, so each new list is presized to the layer count.
         ArrayList<Integer> alpha = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.layers, 10));
         for (LayerContent layer : this.layers) {
            alpha.add(layer.getAlpha());
         }

         ArrayList<Boolean> isVisible = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.layers, 10));
         for (LayerContent layer : this.layers) {
            // Visibility is the negation of isInvisible; the other lists copy their values
            // unchanged.
            isVisible.add(!layer.isInvisible());
         }

         ArrayList<Boolean> isLocked = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.layers, 10));
         for (LayerContent layer : this.layers) {
            isLocked.add(layer.isLocked());
         }

         ArrayList<Boolean> isAlphaLocked = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.layers, 10));
         for (LayerContent layer : this.layers) {
            isAlphaLocked.add(layer.isAlphaLocked());
         }

         ArrayList<Integer> mixedMode = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.layers, 10));
         for (LayerContent layer : this.layers) {
            mixedMode.add(layer.getMixedMode());
         }

         ArrayList<Boolean> isUsingClippingMask = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.layers, 10));
         for (LayerContent layer : this.layers) {
            isUsingClippingMask.add(layer.isNotClippingBase());
         }

         ArrayList<File> srcFile = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.layers, 10));
         for (LayerContent layer : this.layers) {
            srcFile.add(layer.getSrcFile());
         }

         // Freshly built lists are handed over, so the result shares no list with this object,
         // though the File elements are the same objects.
         return new FriendlyLayerContent(alpha, isVisible, isLocked, isAlphaLocked, mixedMode, isUsingClippingMask, srcFile);
      }

      @Override
      public String toString() {
         // Produces text such as PaintSaveContent(identifier=a1, versionIdentifier=3, ...),
         // listing all fields in declaration order with layers shown through their own toString.
         StringBuilder builder = new StringBuilder();
         builder.append("PaintSaveContent(identifier=");
         builder.append(this.identifier);
         builder.append(", versionIdentifier=");
         builder.append(this.versionIdentifier);
         builder.append(", initialCanvasWidth=");
         builder.append(this.initialCanvasWidth);
         builder.append(", initialCanvasHeight=");
         builder.append(this.initialCanvasHeight);
         builder.append(", usedTimeMillis=");
         builder.append(this.usedTimeMillis);
         builder.append(", createdAtMillis=");
         builder.append(this.createdAtMillis);
         builder.append(", didUseReference=");
         builder.append(this.didUseReference);
         builder.append(", isBackgroundVisible=");
         builder.append(this.isBackgroundVisible);
         builder.append(", backgroundColor=");
         builder.append(this.backgroundColor);
         builder.append(", thumbnailFile=");
         builder.append(this.thumbnailFile);
         builder.append(", paintActionCount=");
         builder.append(this.paintActionCount);
         builder.append(", playbackFile=");
         builder.append(this.playbackFile);
         builder.append(", layers=");
         builder.append(this.layers);
         builder.append(")");
         return builder.toString();
      }
   }

   /**
    * Attributes of one layer as the loaders read them, with defaults already applied, plus its bm
    * file; equality covers all seven fields.
    */
   public static final class LayerContent {
      public final int alpha;
      public final boolean isInvisible;
      public final boolean isLocked;
      public final boolean isAlphaLocked;
      public final int mixedMode;
      public final boolean isNotClippingBase;
      public final File srcFile;

      public LayerContent(int alpha, boolean isInvisible, boolean isLocked, boolean isAlphaLocked, int mixedMode, boolean isNotClippingBase, File srcFile) {
         // srcFile is the only reference argument, so it is the only one checked for null.
         Intrinsics.checkNotNullParameter(srcFile, "srcFile");
         this.alpha = alpha;
         this.isInvisible = isInvisible;
         this.isLocked = isLocked;
         this.isAlphaLocked = isAlphaLocked;
         this.mixedMode = mixedMode;
         this.isNotClippingBase = isNotClippingBase;
         this.srcFile = srcFile;
      }

      public final int getAlpha() {
         return this.alpha;
      }

      public final int getMixedMode() {
         return this.mixedMode;
      }

      public final File getSrcFile() {
         return this.srcFile;
      }

      public final boolean isAlphaLocked() {
         return this.isAlphaLocked;
      }

      public final boolean isInvisible() {
         return this.isInvisible;
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof LayerContent)) {
            return false;
         } else {
            LayerContent layer = (LayerContent) other;
            // Compared in declaration order; the first mismatch returns false.
            if (this.alpha != layer.alpha) {
               return false;
            } else if (this.isInvisible != layer.isInvisible) {
               return false;
            } else if (this.isLocked != layer.isLocked) {
               return false;
            } else if (this.isAlphaLocked != layer.isAlphaLocked) {
               return false;
            } else if (this.mixedMode != layer.mixedMode) {
               return false;
            } else if (this.isNotClippingBase != layer.isNotClippingBase) {
               return false;
            } else {
               return Intrinsics.areEqual(this.srcFile, layer.srcFile);
            }
         }
      }

      public final boolean isLocked() {
         return this.isLocked;
      }

      public final boolean isNotClippingBase() {
         return this.isNotClippingBase;
      }

      @Override
      public int hashCode() {
         // Starts from alpha and folds the remaining six fields with multiplier 31, matching the
         // fields equals compares.
         int result = this.alpha;
         result = result * 31 + (this.isInvisible ? 1 : 0);
         result = result * 31 + (this.isLocked ? 1 : 0);
         result = result * 31 + (this.isAlphaLocked ? 1 : 0);
         result = result * 31 + this.mixedMode;
         result = result * 31 + (this.isNotClippingBase ? 1 : 0);
         return result * 31 + this.srcFile.hashCode();
      }

      @Override
      public String toString() {
         // Gives text such as PaintSaveLayerContent(alpha=255, isInvisible=false, ...,
         // srcFile=path).
         StringBuilder builder = new StringBuilder();
         builder.append("PaintSaveLayerContent(alpha=");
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
   }

   /**
    * Column-wise view of layers: each list holds one attribute, and when built by
    * toFriendlyLayerContent index i in every list refers to the same layer.
    */
   public static final class FriendlyLayerContent {
      public final List<Integer> alpha;
      public final List<Boolean> isVisible;
      public final List<Boolean> isLocked;
      public final List<Boolean> isAlphaLocked;
      public final List<Integer> mixedMode;
      public final List<Boolean> isUsingClippingMask;
      public final List<File> srcFile;

      @SuppressWarnings("unchecked")
      public FriendlyLayerContent(List<Integer> alpha, List<Boolean> isVisible, List<Boolean> isLocked, List<Boolean> isAlphaLocked, List<Integer> mixedMode, List<Boolean> isUsingClippingMask, List<? extends File> srcFile) {
         Intrinsics.checkNotNullParameter(alpha, "alpha");
         Intrinsics.checkNotNullParameter(isVisible, "isVisible");
         Intrinsics.checkNotNullParameter(isLocked, "isLocked");
         Intrinsics.checkNotNullParameter(isAlphaLocked, "isAlphaLocked");
         Intrinsics.checkNotNullParameter(mixedMode, "mixedMode");
         Intrinsics.checkNotNullParameter(isUsingClippingMask, "isUsingClippingMask");
         Intrinsics.checkNotNullParameter(srcFile, "srcFile");
         this.alpha = alpha;
         this.isVisible = isVisible;
         this.isLocked = isLocked;
         this.isAlphaLocked = isAlphaLocked;
         this.mixedMode = mixedMode;
         this.isUsingClippingMask = isUsingClippingMask;
         // The unchecked cast keeps the same list object and only widens its element type for
         // reading.
         this.srcFile = (List<File>) srcFile;
      }

      public final List<Integer> getAlpha() {
         return this.alpha;
      }

      public final List<Integer> getMixedMode() {
         return this.mixedMode;
      }

      public final List<Boolean> isAlphaLocked() {
         return this.isAlphaLocked;
      }

      public final List<Boolean> isLocked() {
         return this.isLocked;
      }

      public final List<Boolean> isUsingClippingMask() {
         return this.isUsingClippingMask;
      }

      @Override
      public boolean equals(Object other) {
         // All seven lists are compared with their own equals, so element order and length matter.
         if (this == other) {
            return true;
         } else if (!(other instanceof FriendlyLayerContent)) {
            return false;
         } else {
            FriendlyLayerContent content = (FriendlyLayerContent) other;
            if (!Intrinsics.areEqual(this.alpha, content.alpha)) {
               return false;
            } else if (!Intrinsics.areEqual(this.isVisible, content.isVisible)) {
               return false;
            } else if (!Intrinsics.areEqual(this.isLocked, content.isLocked)) {
               return false;
            } else if (!Intrinsics.areEqual(this.isAlphaLocked, content.isAlphaLocked)) {
               return false;
            } else if (!Intrinsics.areEqual(this.mixedMode, content.mixedMode)) {
               return false;
            } else if (!Intrinsics.areEqual(this.isUsingClippingMask, content.isUsingClippingMask)) {
               return false;
            } else {
               return Intrinsics.areEqual(this.srcFile, content.srcFile);
            }
         }
      }

      public final List<Boolean> isVisible() {
         return this.isVisible;
      }

      @Override
      public int hashCode() {
         // Same 31-multiplier fold as the other classes, written as one nested expression over the
         // seven lists in equals order.
         return (((((this.alpha.hashCode() * 31 + this.isVisible.hashCode()) * 31 + this.isLocked.hashCode()) * 31 + this.isAlphaLocked.hashCode()) * 31 + this.mixedMode.hashCode()) * 31 + this.isUsingClippingMask.hashCode()) * 31 + this.srcFile.hashCode();
      }

      @Override
      public String toString() {
         // Output lists each field's contents, for example alpha=[255, 128].
         StringBuilder builder = new StringBuilder();
         builder.append("PaintSaveFriendlyLayerContent(alpha=");
         builder.append(this.alpha);
         builder.append(", isVisible=");
         builder.append(this.isVisible);
         builder.append(", isLocked=");
         builder.append(this.isLocked);
         builder.append(", isAlphaLocked=");
         builder.append(this.isAlphaLocked);
         builder.append(", mixedMode=");
         builder.append(this.mixedMode);
         builder.append(", isUsingClippingMask=");
         builder.append(this.isUsingClippingMask);
         builder.append(", srcFile=");
         builder.append(this.srcFile);
         builder.append(")");
         return builder.toString();
      }
   }
}
