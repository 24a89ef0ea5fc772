/*
 * Lays out a painting's save data on disk, with one numbered folder per save slot. createSaveSlot
 * picks the next numeric folder and records the starting canvas size. savePainting writes each
 * save into a fresh timestamped folder under edition, using savePlayback to chain the earlier
 * playback text, saveLayers to store layer images and settings, and saveThumbnail for a preview.
 * Only after those steps succeed does it write SaveVersion and delete the base edition.
 * backupPlayback and the path helpers manage a separate unsaved playback file under
 * backupSavePath.
 */
package app.paint.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.core.util.AtomicFile;

import com.symera.App;

import app.brush.BrushSettings;
import app.canvas.render.LayerLogger;
import app.share.FileMoveKt;

import kotlin.io.ByteStreamsKt;
import kotlin.io.FilesKt;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PaintStorage {
    /**
     * Removes only the unsaved playback file and leaves the backupSavePath folder; the delete
     * result is ignored, so a missing file raises no error.
     */
    public static void deleteUnsavedSave(File filesDir, String saveFolderName) {
        File file = getUnsavedSavePath(filesDir, saveFolderName);
        file.delete();
    }

    public static File getUnsavedSavePath(File filesDir, String saveFolderName) {
        return new File(getBackupSavePath(filesDir, saveFolderName), "unsavedSavePath");
    }

    public static File getBackupSavePath(File filesDir, String saveFolderName) {
        return new File(getSaveDirectory(filesDir, saveFolderName), "backupSavePath");
    }

    public static File getSaveDirectory(File timelapseDir, String saveSlotId) {
        return new File(timelapseDir, saveSlotId);
    }

    /**
     * Names the slot one more than the largest numeric entry in timelapseDir and ignores names
     * that do not parse. With entries 1, 2 and tmp it returns 3. With only non-numeric entries it
     * returns 2, because the search starts at 1. With an empty or unreadable directory it returns
     * 1.
     */
    public static String createSaveSlot(File timelapseDir, short width, short height) throws Exception {
        // 最後に配置されたID番号
        int previousId = 1;
        String[] slots = timelapseDir.list();
        String slotId;
        // seve ファイルディレクトリのファイル名はIDによる連番とし、文字の大小を期待しない単純な数値とする。
        if (slots != null && slots.length != 0) {
            for (String slot : slots) {
                try {
                    previousId = Math.max(previousId, Integer.parseInt(slot));
                } catch (Throwable unused) {
                }
            }
            slotId = String.valueOf(previousId + 1);
        } else {
            slotId = "1";
        }
        File newSlot = new File(timelapseDir, slotId);
        // mkdirs returns false when the folder already exists, so the isDirectory check lets an
        // existing folder through and throws only when the path cannot be a directory.
        if (!newSlot.mkdirs() && !newSlot.isDirectory()) {
            throw new IOException("Cannot create save directory.");
        }
        // A failure to create paint or start does not stop the size writes, but it still makes the
        // method throw at the end.
        boolean result = new File(newSlot, "paint").mkdirs();
        boolean result2 = new File(newSlot, "start").mkdirs();
        boolean complete = result & result2;

        var saveContentByStartData = FileSaveAccess.INSTANCE;
        File dataWidth = new File(newSlot, "width");
        File dataHeight = new File(newSlot, "height");

        // Each size is written and immediately read back as an Integer; it counts as stored only
        // when the value read equals the argument.
        saveContentByStartData.write(dataWidth, width);
        Integer settedWidth = saveContentByStartData.readAs(dataWidth, Integer.class);
        boolean writeWidth = settedWidth != null && settedWidth == width;
        boolean complete2 = complete & writeWidth;

        saveContentByStartData.write(dataHeight, height);
        Integer settedHeight = saveContentByStartData.readAs(dataHeight, Integer.class);
        boolean writeHeight = settedHeight != null && settedHeight == height;
        boolean complete3 = complete2 & writeHeight;

        if (complete3) {
            return slotId;
        }
        throw new Exception("Failed to write metadata.");
    }

    public static String savePainting(File timelapseDir, String saveFolderId, String edition, byte activeSlot, short canvasColor, short background, List<BrushSettings> paintList, boolean uploading, int backgroundColor, List<File> layerImageList, List<Boolean> layerLoaded, List<Boolean> layerVisibleList, List<Boolean> layerAlphaLocked, List<Boolean> layerLocked, List<Integer> layerMixedModeList, List<Integer> layerAlphaList, List<Boolean> layerClipUnderneath, Bitmap thumbnailBitmap, boolean save, boolean unavailable) throws Exception {
        File saveFolder = new File(timelapseDir, saveFolderId);
        if (!saveFolder.isDirectory() && !saveFolder.mkdirs()) {
            throw new Exception("Cannot create save directory.");
        }
        File saveFolderEdition = new File(saveFolder, "edition");
        // The new edition folder is named by the current time in milliseconds, and that name is
        // what the method returns on success.
        String nextSaveEdition = String.valueOf(System.currentTimeMillis());
        File nextEdition = new File(saveFolderEdition, nextSaveEdition);
        if (!nextEdition.isDirectory() && !nextEdition.mkdirs()) {
            throw new Exception("Cannot create versioned save directory.");
        }
        List<Exception> exceptions = new LinkedList<>();
        File baseEdition = null;
        File basePlayback = null;
        int baseActionCount = 0;
        // edition selects the playback to extend. Null starts fresh with no base, an empty string
        // uses the slot's top-level c.txt, and any other value uses c.txt inside that edition
        // folder. A missing edition folder or c.txt is recorded rather than thrown, so the
        // remaining steps still run.
        if (edition != null) {
            if (edition.isEmpty()) {
                basePlayback = new File(saveFolder, "c.txt");
            } else {
                baseEdition = new File(saveFolderEdition, edition);
                if (baseEdition.isDirectory()) {
                    basePlayback = new File(baseEdition, "c.txt");
                } else {
                    exceptions.add(new Exception("Base version not found."));
                }
            }
        }
        if (basePlayback != null) {
            if (basePlayback.exists()) {
                // The base's action count is read from the action folder next to its c.txt and
                // clamped to at least 0.
                baseActionCount = Math.max(0, App.getFirstFileIndex(FilesKt.resolve(basePlayback.getParentFile(), "action")));
            } else {
                exceptions.add(new Exception(String.format(Locale.ENGLISH, "Base playback not found. (%s)", basePlayback.getName())));
                basePlayback = null;
            }
        }
        try {
            savePlayback(new File(nextEdition, "c.txt"), new File(nextEdition, "action"), basePlayback, baseActionCount, paintList, canvasColor, background, activeSlot);
        } catch (Exception e) {
            exceptions.add(new Exception("Failed to save playback.", e));
        }
        try {
            saveLayers(nextEdition, uploading, backgroundColor, layerImageList, layerLoaded, layerVisibleList, layerAlphaLocked, layerLocked, layerMixedModeList, layerAlphaList, layerClipUnderneath, save);
        } catch (Exception e) {
            exceptions.add(new Exception("Failed to save content.", e));
        }
        // The thumbnail is written even when earlier steps failed, and saveThumbnail swallows its
        // own failures.
        saveThumbnail(thumbnailBitmap, new File(saveFolder, "data3"));
        // SaveVersion is written through AtomicFile only after every step succeeded, so readers
        // see either the old contents or the complete new value.
        if (exceptions.isEmpty()) {
            FileOutputStream fileOutputStream = null;
            AtomicFile atomicFile = new AtomicFile(new File(saveFolder, "SaveVersion"));

            try {
                fileOutputStream = atomicFile.startWrite();
                OutputStreamWriter fileWriter = new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8);
                fileWriter.write(String.valueOf(1));
                fileWriter.flush();
                atomicFile.finishWrite(fileOutputStream);
            } catch (Exception ex) {
                exceptions.add(new Exception("Failed to update SaveVersion", ex));
                if (fileOutputStream != null) {
                    atomicFile.failWrite(fileOutputStream);
                }
            }
        }
        if (exceptions.isEmpty()) {
            // The base edition is deleted only after a full success, and never when its canonical
            // path matches the slot folder itself.
            if (baseEdition != null && !baseEdition.getCanonicalPath().equalsIgnoreCase(saveFolder.getCanonicalPath())) {
                FilesKt.deleteRecursively(baseEdition);
            }
            return nextSaveEdition;
        }
        // All collected errors are attached as suppressed exceptions to one thrown exception. The
        // new edition folder is deleted only when unavailable is true; otherwise it stays on disk.
        Exception base = new Exception("Failed to save painting.");
        for (Exception throwable : exceptions) {
            base.addSuppressed(throwable);
        }
        if (unavailable) {
            FilesKt.deleteRecursively(nextEdition);
        }
        throw base;
    }

    /**
     * Stores each loaded layer as the file bm<i> and its settings as empty marker directories
     * whose path carries the value. For example, layer 2 with alpha 128 and mixed mode 0 gives
     * layerAlpha/2/128 and layerMixedMode/2/0. Every list is indexed in parallel with inLayers, so
     * each must be at least that long. Layers whose layerLoaded entry is false get no file and no
     * markers.
     */
    public static void saveLayers(File targetSave, boolean uploading, int backgroundColor, List<File> inLayers, List<Boolean> layerLoaded, List<Boolean> outVisibleList, List<Boolean> outAlphaLockedList, List<Boolean> outLockedList, List<Integer> outMixedModeList, List<Integer> outAlphaList, List<Boolean> clipUnderneath, boolean save) throws Exception {
        if (targetSave.isDirectory() || targetSave.mkdirs()) {
            List<Exception> exceptions = new LinkedList<>();
            if (!uploading) {
                new File(targetSave, "bgInVisible").mkdirs();
            }
            if (backgroundColor != -1) {
                new File(targetSave, "bgColor/" + backgroundColor).mkdirs();
            }
            int size = inLayers.size();
            for (int i = 0; i < size; i++) {
                if (layerLoaded.get(i)) {
                    File inaLayer = inLayers.get(i);
                    File outLayer = new File(targetSave, "bm" + i);
                    try {
                        if (inaLayer != null) {
                            // When save is true the source file is moved away, so it is consumed;
                            // otherwise it is copied with overwrite enabled and an 8192-byte
                            // buffer.
                            if (save) {
                                FileMoveKt.moveFile(inaLayer, outLayer);

                            } else {
                                FilesKt.copyTo(inaLayer, outLayer, true, 8192);

                            }
                        } else {
                            throw new Exception("Image lost for a layer.");
                        }
                    } catch (Exception e) {
                        exceptions.add(e);
                    }
                    // A layer's markers are written even when its image transfer failed; only the
                    // finish marker depends on every layer succeeding.
                    if (!outVisibleList.get(i)) {
                        new File(targetSave, "layerInVisible/" + i).mkdirs();
                    }
                    new File(targetSave, "layerAlpha/" + i + "/" + outAlphaList.get(i)).mkdirs();
                    new File(targetSave, "layerMixedMode/" + i + "/" + outMixedModeList.get(i)).mkdirs();
                    if (outLockedList.get(i)) {
                        new File(targetSave, "layerLock/" + i).mkdirs();
                    }
                    if (outAlphaLockedList.get(i)) {
                        new File(targetSave, "layerLockAlpha/" + i).mkdirs();
                    }
                    if (!clipUnderneath.get(i)) {
                        new File(new File(targetSave, "LAYER_IS_NOT_CLIPPING_BASE"), String.valueOf(i)).mkdirs();
                    }
                }
            }
            if (exceptions.isEmpty()) {
                new File(targetSave, "finish").createNewFile();
                return;
            }
            Exception exception = new Exception("Something went wrong.");
            for (Exception exc : exceptions) {
                exception.addSuppressed(exc);
            }
            throw exception;
        }
        throw new Exception("Unavailable output directory.");
    }

    /**
     * The new c.txt holds the base file's bytes followed by the new entries, and its target
     * changes only at finishWrite. writeLayers receives true as its last argument only when there
     * is no base. Afterwards, an action/<n> folder records the running count: a base count of 5
     * plus 3 new entries gives action/8.
     */
    public static void savePlayback(File targetCPointText, File savedFolderActionFolder, File baseText, int actionFileCount, List<BrushSettings> outPaintList, short canvasColor, short background, byte actictiveSlot) throws Exception {
        AtomicFile atomicTargetCPoint = new AtomicFile(targetCPointText);
        FileOutputStream fileOutputStream = atomicTargetCPoint.startWrite();
        try {
            if (baseText != null) {
                try (InputStream baseTextStream = new FileInputStream(baseText)) {
                    ByteStreamsKt.copyTo(baseTextStream, fileOutputStream, 8192);
                }
            }
            App.writeLayers(fileOutputStream, outPaintList, canvasColor, background, actictiveSlot, baseText == null);
            atomicTargetCPoint.finishWrite(fileOutputStream);
            File actionFolder = new File(savedFolderActionFolder, String.valueOf(actionFileCount + outPaintList.size()));
            actionFolder.mkdirs();
        } catch (Throwable th) {
            // Any Throwable discards the pending AtomicFile write before being rethrown, so a
            // previous c.txt at the target is left as it was.
            atomicTargetCPoint.failWrite(fileOutputStream);
            throw th;
        }
    }

    /**
     * Renders a 500 by 500 JPEG at quality 80 on an opaque white canvas (-1 as an ARGB int). The
     * bitmap is scaled with CENTER fit to keep its aspect ratio: for example, 1000×500 becomes
     * 500×250, placed 125 pixels down. A null bitmap gives a plain white image.
     */
    public static void saveThumbnail(Bitmap bitmap, File targetSaveThumbnail) {
        Bitmap temp = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        temp.eraseColor(-1);
        if (bitmap != null) {
            Matrix m = new Matrix();
            m.setRectToRect(new RectF(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight()), new RectF(0.0f, 0.0f, temp.getWidth(), temp.getHeight()), Matrix.ScaleToFit.CENTER);
            Canvas c = new Canvas(temp);
            c.drawBitmap(bitmap, m, new Paint());
        }
        try {
            OutputStream it = new BufferedOutputStream(new FileOutputStream(targetSaveThumbnail));
            try {
                temp.compress(Bitmap.CompressFormat.JPEG, 80, it);
                it.flush();
            } catch (Throwable th) {
                // On failure the stream is closed, and any close error is added as suppressed. The
                // outer catch drops Exceptions, while Errors still propagate.
                try {
                    throw th;
                } catch (Throwable th2) {
                    try {
                        it.close();
                    } catch (Throwable th3) {
                        th.addSuppressed(th3);
                    }
                    throw th2;
                }
            }
            it.close();
        } catch (Exception e) {
            // サムネイルの保存失敗は無視する
        }
    }

    /**
     * Writes the paint list to the unsaved playback file through AtomicFile, with zero canvas and
     * background values, or deletes that file when the list is empty. If the backup folder cannot
     * be created, the problem is only reported to LayerLogger and nothing is thrown.
     */
    public static void backupPlayback(File timeLapseDir, String saveFolderId, byte activeSlot, final List<BrushSettings> outPaintList) throws Exception {
        File backupSaveDirectory = getBackupSavePath(timeLapseDir, saveFolderId);
        File unsavedSaveCPointFile = getUnsavedSavePath(timeLapseDir, saveFolderId);
        if (backupSaveDirectory.isDirectory() || backupSaveDirectory.mkdirs()) {
            if (!outPaintList.isEmpty()) {

                AtomicFile atomicTargetCPoint = new AtomicFile(unsavedSaveCPointFile);
                FileOutputStream fileOutputStream = null;

                try {
                    fileOutputStream = atomicTargetCPoint.startWrite();
                    BufferedOutputStream outputStream = new BufferedOutputStream(fileOutputStream);
                    BufferedOutputStream bufferedStream = outputStream;
                    App.writeLayers(bufferedStream, outPaintList, (short) 0, (short) 0, activeSlot, true);
                    bufferedStream.flush();
                    atomicTargetCPoint.finishWrite(fileOutputStream);
                } catch (Exception e) {
                    if (fileOutputStream != null) {
                        atomicTargetCPoint.failWrite(fileOutputStream);
                    }
                    throw e;
                }
            } else {
                unsavedSaveCPointFile.delete();
                return;
            }
        } else {
            LayerLogger.INSTANCE.reportThrowable(new Exception("[PA][Restoration] Cannot mkdirs backupSavePath."));
        }
    }
}
