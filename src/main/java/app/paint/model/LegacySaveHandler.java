/*
 * Handles saves in the older layout under rootSaveDirectory/saveIdentifier. attach reads a
 * restoration flag file and a list of unsaved brush steps. showStartDialog then leads the user
 * through a chain of dialogs: a possible-loss prompt, then an unsaved-progress prompt, and finally
 * opening the painter on the newest finished edition. Skip and discard choices delete the matching
 * file, clear the in-memory state and call showStartDialog again, so each pass falls to the next
 * branch. Restore choices go through startPaintPlayback, which hands recorded plus unsaved steps
 * to the playback activity as a sticky event.
 */
package app.paint.model;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;

import app.brush.BrushSettings;
import app.canvas.render.LayerLogger;

import androidx.appcompat.app.AlertDialog;

import com.symera.App;
import com.symera.R;
import com.symera.activity.PaintPlayBack;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

public final class LegacySaveHandler implements PlaybackSource {
   public final String saveIdentifier;
   /**
    * Called with 0 and an edition number as text, or with an empty string when no finished edition
    * exists.
    */
   public final Function2<Integer, String, Unit> externalStartPaintActivity;
   public final File saveDirectory;
   public final File editionDirectory;
   public final File unsavedSaveFile;
   public final File restorationFlagFile;
   public final File progressFile;
   /**
    * Holds the steps read from unsavedSaveFile in attach. It is an empty list when that file is
    * missing, unreadable or discarded.
    */
   public List<? extends BrushSettings> savePaths;
   /**
    * Mirrors whether restorationFlagFile existed at attach. It is cleared when the user chooses to
    * start painting without restoring.
    */
   public boolean needsRestoration;
   /**
    * Stays true even if reading the file failed, in which case the dialog reports zero steps.
    */
   public boolean hasUnsavedProgress;

   @Override
   public void attach(Context context) {
      // Both flags are loaded before showStartDialog because the dialog branch depends on them.
      this.needsRestoration = this.restorationFlagFile.exists();
      if (this.unsavedSaveFile.exists()) {
         this.hasUnsavedProgress = true;
         List<? extends BrushSettings> restored;
         try {
            // closeFinally on both paths closes the stream. On failure, an error from closing is
            // attached to the original, which is rethrown into the outer catch.
            BufferedInputStream stream = new BufferedInputStream(new FileInputStream(this.unsavedSaveFile), 8192);
            try {
               // null is passed for the canvas size because only the steps are needed here.
               restored = App.getLocalPaintList(stream, (int[]) null);
            } catch (Throwable e) {
               CloseableKt.closeFinally(stream, e);
               throw e;
            }
            CloseableKt.closeFinally(stream, null);
         } catch (Throwable e) {
            // Any failure, including a missing or corrupt file, is logged and treated as no steps
            // rather than aborting attach.
            LayerLogger.INSTANCE.reportThrowable(new Exception("[PA][Restoration] readUnsavedSavePath failed.", e));
            restored = CollectionsKt.emptyList();
         }

         this.savePaths = restored;
      } else {
         this.hasUnsavedProgress = false;
         this.savePaths = CollectionsKt.emptyList();
      }

      this.showStartDialog(context);
   }

   @SuppressWarnings("unchecked")
   public final List<BrushSettings> getSavePaths() {
      return (List<BrushSettings>) this.savePaths;
   }

   public final void setNeedsRestoration(boolean needsRestoration) {
      this.needsRestoration = needsRestoration;
   }

   public final void setHasUnsavedProgress(boolean hasUnsavedProgress) {
      this.hasUnsavedProgress = hasUnsavedProgress;
   }

   public final void setSavePaths(List<? extends BrushSettings> savePaths) {
      this.savePaths = savePaths;
   }

   /**
    * current is appended after the steps recorded in c.txt, so playback replays the saved history
    * first and the unsaved steps last.
    */
   public final void startPaintPlayback(Context context, List<? extends BrushSettings> current) {
      List<? extends BrushSettings> recorded = CollectionsKt.emptyList();
      // Handed to the c.txt reader. If either entry is still not positive afterwards, the
      // fallbacks below run.
      int[] canvasSize = new int[]{0, 0};
      if (this.progressFile.exists()) {
         try {
            BufferedInputStream stream = new BufferedInputStream(new FileInputStream(this.progressFile));
            try {
               recorded = App.getLocalPaintList(stream, canvasSize);
            } catch (Throwable e) {
               CloseableKt.closeFinally(stream, e);
               throw e;
            }
            CloseableKt.closeFinally(stream, null);
         } catch (Exception e) {
            // A read failure only logs, and playback then continues with just the current steps.
            LayerLogger.INSTANCE.reportThrowable(new Exception("[PA][Restoration] Cannot read c.txt.", e));
         }
      }

      // Fall back to the size stored in the save directory, then to the first layer bitmap
      if (canvasSize[0] <= 0 || canvasSize[1] <= 0) {
         // Reached only when c.txt gave no usable size. Both dimensions are replaced together.
         canvasSize[0] = App.getFirstFileIndex(FilesKt.resolve(this.saveDirectory, "width"));
         canvasSize[1] = App.getFirstFileIndex(FilesKt.resolve(this.saveDirectory, "height"));
      }

      if (canvasSize[0] <= 0 || canvasSize[1] <= 0) {
         File firstLayer = FilesKt.resolve(this.saveDirectory, "bm0");
         if (firstLayer.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes only the header, so outWidth and outHeight are filled without allocating
            // pixels. A failed decode leaves them non-positive.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(firstLayer.getAbsolutePath(), options);
            canvasSize[0] = options.outWidth;
            canvasSize[1] = options.outHeight;
         }
      }

      if (canvasSize[0] <= 0 || canvasSize[1] <= 0) {
         // This is only logged. Playback still starts with the non-positive size.
         LayerLogger.INSTANCE.reportThrowable(new Exception("[PA][Restoration] Bad canvas size."));
      }

      // For example, 10 recorded steps plus 3 current ones give 13, with the recorded ones first.
      List<BrushSettings> joinedSavePaths = CollectionsKt.plus(recorded, current);
      if (joinedSavePaths.isEmpty()) {
         // There is nothing to replay, so no activity is started.
         LayerLogger.INSTANCE.reportThrowable(new Exception("[PA][Restoration] Empty savePath."));
      } else {
         Intent intent = new Intent(context, PaintPlayBack.class);
         intent.putExtra("code", (byte)17);
         intent.putExtra("bmWidth", canvasSize[0]);
         intent.putExtra("bmHeight", canvasSize[1]);
         intent.putExtra("maskString", "");
         intent.putExtra("reference", false);
         // Posted sticky before the activity starts, so the list is still held when the activity
         // subscribes.
         EventBus.getDefault().postSticky(joinedSavePaths);
         context.startActivity(intent);
      }
   }

   public final void showStartDialog(Context context) {
      // Checked first, so a possible loss is handled before unsaved progress. When neither flag is
      // set, the painter opens directly.
      if (this.needsRestoration) {
         AlertDialog.Builder builder = new AlertDialog.Builder(context);
         builder.setTitle(R.string.paint_save_save_might_has_lost_data);
         builder.setMessage(R.string.paint_save_possible_layer_lost_message);
         builder.setPositiveButton(R.string.paint_save_unsaved_progress_to_restoration,
                 (dialog, which) -> restoreAfterPossibleLoss(this, context, dialog, which));
         builder.setNegativeButton(context.getString(R.string.paint_save_start_painting),
                 (dialog, which) -> startPaintingWithoutRestoring(this, context, dialog, which));
         // The dialog is not cancelable, so it closes only through one of its buttons.
         builder.setCancelable(false);
         builder.show();
      } else if (this.hasUnsavedProgress) {
         AlertDialog.Builder builder = new AlertDialog.Builder(context);
         builder.setTitle(R.string.paint_save_save_has_unsaved_progress);
         // The count shown is the number of steps loaded in attach.
         builder.setMessage(context.getString(R.string.paint_save_unsaved_progress_description, Integer.valueOf(this.savePaths.size())));
         builder.setPositiveButton(R.string.paint_save_unsaved_progress_to_restoration,
                 (dialog, which) -> restoreUnsavedProgress(this, context, dialog, which));
         // A null listener means this button only dismisses the dialog.
         builder.setNeutralButton(R.string.paint_save_back_to_local_activity, null);
         builder.setNegativeButton(R.string.discard, (dialog, which) -> askDiscardUnsavedProgress(context, this, dialog, which));
         builder.setCancelable(false);
         builder.show();
      } else {
         // Open the newest finished edition, or an empty identifier when there is none
         File[] files = this.editionDirectory.listFiles();
         // Stays empty when the edition directory is missing, holds no numeric names, or has no
         // finished edition.
         String version = "";
         if (files != null) {
            Collection<VersionedSave> versions = new ArrayList<>();
            for (File file : files) {
               VersionedSave save;
               String name;
               Long number;
               // Names that do not parse as a Long, such as "tmp", are skipped. A child named
               // "finish" marks the edition as good.
               if (file != null && (name = file.getName()) != null && (number = StringsKt.toLongOrNull(name)) != null) {
                  save = new VersionedSave(number, FilesKt.resolve(file, "finish").exists(), file);
               } else {
                  save = null;
               }

               if (save != null) {
                  versions.add(save);
               }
            }

            // Sorted newest first, so the loop stops at the highest-numbered good edition. With
            // editions 3 (unfinished) and 2 (finished), "2" is chosen.
            Iterable<VersionedSave> sorted = CollectionsKt.sortedWith(versions, new VersionComparator<>());
            if (sorted != null) {
               VersionedSave latestGood = null;
               for (VersionedSave candidate : sorted) {
                  if (candidate.isGood()) {
                     latestGood = candidate;
                     break;
                  }
               }

               if (latestGood != null) {
                  String versionText = Long.valueOf(latestGood.getVersionNumber()).toString();
                  if (versionText != null) {
                     version = versionText;
                  }
               }
            }
         }

         this.externalStartPaintActivity.invoke(0, version);
      }
   }

   public static final void restoreAfterPossibleLoss(LegacySaveHandler handler, Context context, DialogInterface dialog, int which) {
      handler.startPaintPlayback(context, handler.getSavePaths());
   }

   public static final void startPaintingWithoutRestoring(LegacySaveHandler handler, Context context, DialogInterface dialog, int which) {
      // Deleting the flag file makes later attaches skip the possible-loss prompt as well. The
      // rerun of showStartDialog then moves on to the unsaved-progress branch.
      handler.restorationFlagFile.delete();
      handler.setNeedsRestoration(false);
      handler.showStartDialog(context);
   }

   public static final void restoreUnsavedProgress(LegacySaveHandler handler, Context context, DialogInterface dialog, int which) {
      handler.startPaintPlayback(context, handler.getSavePaths());
   }

   /**
    * Asks for confirmation before discarding. The negative button restores instead, and the
    * neutral button returns without changes.
    */
   public static final void askDiscardUnsavedProgress(Context context, LegacySaveHandler handler, DialogInterface dialog, int which) {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(R.string.paint_save_ask_confirm_discarding_unsaved_progress);
      builder.setMessage(R.string.paint_save_ask_confirm_discarding_unsaved_progress_description);
      builder.setPositiveButton(R.string.discard,
              (confirmDialog, button) -> discardUnsavedProgress(handler, context, confirmDialog, button));
      builder.setNeutralButton(R.string.paint_save_back_to_local_activity, null);
      builder.setNegativeButton(R.string.paint_save_unsaved_progress_to_restoration,
              (confirmDialog, button) -> restoreInsteadOfDiscarding(handler, context, confirmDialog, button));
      builder.setCancelable(false);
      builder.create().show();
   }

   public static final void discardUnsavedProgress(LegacySaveHandler handler, Context context, DialogInterface dialog, int which) {
      // Removing the file keeps the unsaved-progress prompt from reappearing on the next attach.
      // The rerun of showStartDialog then reaches the edition branch.
      handler.unsavedSaveFile.delete();
      handler.setHasUnsavedProgress(false);
      handler.setSavePaths(CollectionsKt.emptyList());
      handler.showStartDialog(context);
   }

   public static final void restoreInsteadOfDiscarding(LegacySaveHandler handler, Context context, DialogInterface dialog, int which) {
      handler.startPaintPlayback(context, handler.getSavePaths());
   }

   @SuppressWarnings("unchecked")
   public LegacySaveHandler(File rootSaveDirectory, String saveIdentifier, Function2<? super Integer, ? super String, Unit> externalStartPaintActivity, Function0<Unit> onSaveDataUpdated) {
      this.saveIdentifier = saveIdentifier;
      this.externalStartPaintActivity = (Function2<Integer, String, Unit>) externalStartPaintActivity;
      this.saveDirectory = FilesKt.resolve(rootSaveDirectory, saveIdentifier);
      this.editionDirectory = FilesKt.resolve(this.saveDirectory, "edition");
      // Both backup files sit in the same backupSavePath subdirectory of the save directory.
      this.unsavedSaveFile = FilesKt.resolve(FilesKt.resolve(this.saveDirectory, "backupSavePath"), "unsavedSavePath");
      this.restorationFlagFile = FilesKt.resolve(FilesKt.resolve(this.saveDirectory, "backupSavePath"), "needsRestoration");
      this.progressFile = FilesKt.resolve(this.saveDirectory, "c.txt");
      this.savePaths = CollectionsKt.emptyList();
   }
}
