/*
 * Declares canvas file storage: creating and deleting named files, the canvas and backup files,
 * saving, and a callback deferred until ready.
 */
package app.canvas.render;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.io.File;
import java.io.IOException;

public interface CanvasFileStore {
   File createFile(String fileName) throws IOException;

   void delete(String fileName);

   File getBackupFile();

   File getCanvasFile();

   void runWhenReady(Function0<Unit> callback);

   void save() throws IOException;
}
