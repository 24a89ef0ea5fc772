/*
 * Entry point for opening a stored painting. The constructor reads a version number from the save
 * directory once and picks a handler for that layout. attach then checks that the save directory
 * exists and delegates to the chosen handler. When the version is unknown, attach instead shows an
 * incompatibility dialog.
 */
package app.paint.model;

import android.content.Context;
import android.widget.Toast;

import app.share.Logger;

import androidx.appcompat.app.AlertDialog;

import com.symera.R;

import java.io.File;

import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;

public final class PaintSaveManager implements PlaybackSource {
   public final File rootSaveDirectory;
   public final String saveIdentifier;
   public final Function2<Integer, String, Unit> externalStartPaintActivity;
   public final Function0<Unit> onSaveDataUpdated;
   public final File saveDirectory;
   /**
    * LegacySaveHandler for version 0, PaintSaveLoadingHelper for version 1, and null for any other
    * version.
    */
   public PlaybackSource saveHandler;

   // A missing or unreadable version file counts as version 0
   public final int readSaveVersion() {
      int version;
      try {
         // The file must hold only the digits. Text with extra characters, such as a trailing
         // newline, fails parsing and falls into the catch.
         version = Integer.parseInt(FilesKt.readText(FilesKt.resolve(this.saveDirectory, "SaveVersion"), Charsets.UTF_8));
      } catch (Throwable e) {
         // A missing file therefore selects the older layout.
         version = 0;
      }

      return version;
   }

   @Override
   public void attach(Context context) {
      // Checked on every attach, after the handler was chosen. A missing directory also reads as
      // version 0, so a legacy handler exists but is never attached.
      if (!this.saveDirectory.isDirectory()) {
         Logger.getRelease().report("Paint-Save", new Exception("saveDirectory not found."));
         String message = context.getString(R.string.patin_save_save_directory_not_found);
         // Duration 1 is Toast.LENGTH_LONG.
         Toast.makeText(context, message, 1).show();
      } else {
         PlaybackSource handler = this.saveHandler;
         if (handler != null) {
            if (handler != null) {
               handler.attach(context);
            }
         } else {
            // Reached for versions above 1 or below 0. The only button just closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String text = context.getString(R.string.paint_save_version_incompatible);
            builder.setTitle(text);
            text = context.getString(R.string.please_update_the_app);
            builder.setMessage(text);
            builder.setPositiveButton(R.string.back, null);
            builder.setCancelable(true);
            builder.show();
         }
      }

   }

   @SuppressWarnings("unchecked")
   public PaintSaveManager(File rootSaveDirectory, String saveIdentifier, Function2<? super Integer, ? super String, Unit> externalStartPaintActivity, Function0<Unit> onSaveDataUpdated) {
      this.rootSaveDirectory = rootSaveDirectory;
      this.saveIdentifier = saveIdentifier;
      this.externalStartPaintActivity = (Function2<Integer, String, Unit>) externalStartPaintActivity;
      this.onSaveDataUpdated = onSaveDataUpdated;
      this.saveDirectory = FilesKt.resolve(this.rootSaveDirectory, this.saveIdentifier);
      // The version is read only here, so a later change to the file takes effect only with a new
      // manager.
      switch(this.readSaveVersion()) {
      case 0:
         this.saveHandler = new LegacySaveHandler(this.rootSaveDirectory, this.saveIdentifier, this.externalStartPaintActivity, this.onSaveDataUpdated);
         break;
      case 1:
         this.saveHandler = new PaintSaveLoadingHelper(this.rootSaveDirectory, this.saveIdentifier, this.externalStartPaintActivity, this.onSaveDataUpdated);
         break;
      default:
         this.saveHandler = null;
      }

   }
}
