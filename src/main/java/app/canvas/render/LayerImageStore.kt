/*
 * Keeps one image file per layer in a working directory and records each later change as a patch
 * on an undo stack, so earlier versions can be restored. Each patch maps a layer id to its
 * previous file and its new file: applyPatch points layerFiles at one side, and
 * releasePatchResources deletes the side that can no longer be reached. File writes and copies add
 * to pendingBytes and releases subtract from it. getEntryCount turns that total, and free disk
 * space under one policy, into how many of the oldest patches evict or trim should drop.
 * applyPatches must run before the others, because it seeds the initial files without an undo
 * entry.
 */
package app.canvas.render

import android.graphics.Bitmap
import android.os.Build
import android.os.StatFs
import android.util.Log
import app.canvas.gl.BitmapUtils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.file.Files
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class LayerImageStore(
    artworkIdentifier: String,
    artworkWorkingDirectory: File,
    private val undoDropPolicy: PatchCache.UsedSizeLimit
) : PatchCache {
    private val workingDirectory = artworkWorkingDirectory

    private var initialized = false

    /**
     * Current file for each layer id. Changes replace the file rather than edit it, so files held
     * by undo patches stay intact.
     */
    private val layerFiles = mutableMapOf<String, File>()

    /**
     * Running total of bytes this store wrote or copied, less the files queued for deletion; it is
     * compared against undoDropPolicy.
     */
    private var pendingBytes: Long = 0

    /**
     * undoResourceBytes is the size of the previous layer files, which is what dropping this patch
     * from the bottom of the stack frees.
     */
    private data class SizeMeasuredPatch(
        val undoResourceBytes: Long, val patch: PatchCache.Patch
    )

    /**
     * Oldest patch first: undo pops from the end, while evict and trim remove from the front.
     */
    private val undoStack = mutableListOf<SizeMeasuredPatch>()

    init {
        if (!workingDirectory.isDirectory && !workingDirectory.mkdirs()) {
            throw Exception("Cannot create working directory.")
        }
    }

    override fun undo() {
        val p = undoStack.removeLastOrNull()
        if (p == null) {
            LayerLogger.INSTANCE.log(Log.INFO, "[ImgCtrl] Tried to pop empty undo stack.", null)
            return
        }
        // Restores each layer's previous file, then deletes the newer files this patch introduced,
        // since nothing references them any more.
        applyPatch(p, true)
        releasePatchResources(listOf(p), false)
    }

    override fun evict(count: Int) {
        if (count > undoStack.size) {
            LayerLogger.INSTANCE.reportThrowable(IndexOutOfBoundsException())
            return
        }
        // subList is a view, so it is copied before clear(), which removes these oldest entries
        // from undoStack itself.
        val toRelease = undoStack.subList(0, count)
        val releasing = toRelease.toList()
        toRelease.clear()
        // Once old patches are dropped their previous files can never be restored, so the src side
        // is deleted.
        releasePatchResources(releasing, true)
    }

    override fun applyPatches(
        images: Map<String, File?>,
        width: Int,
        height: Int,
        deleteSourceFiles: Boolean
    ) {
        if (initialized) {
            LayerLogger.INSTANCE.reportThrowable(IllegalStateException("Initial images already set."))
            return
        }
        initialized = true
        // Allocated only if some layer has no source, then reused; clear() resets the position so
        // each write emits the whole buffer.
        val emptyBuffer = lazy { BitmapUtils.INSTANCE.allocateDirectBuffer(width, height) }
        val patchMap = LinkedHashMap<String, PatchCache.PatchLayerEntry>(images.size)
        images.forEach { (id, srcFile) ->
            val dstFile = newLayerFile(id)
            if (srcFile == null) {
                FileOutputStream(dstFile).channel.use {
                    emptyBuffer.value.clear()
                    it.write(emptyBuffer.value)
                }
            } else {
                srcFile.copyTo(dstFile, true)
                if (deleteSourceFiles) srcFile.delete()
            }
            // No previous file: this entry only sets the initial state.
            patchMap[id] = PatchCache.PatchLayerEntry(null, dstFile)
        }
        pendingBytes += patchMap.values.sumOf { it.dstImage?.length() ?: 0L }
        // Applied but not pushed, so the initial images can be neither undone nor evicted.
        applyPatch(SizeMeasuredPatch(0, PatchCache.Patch(patchMap)), false)
    }

    override fun putBuffer(layerIdentifier: String, buffer: ByteBuffer?) {
        // Counted before writing, because write() consumes the buffer's remaining bytes.
        pendingBytes += buffer?.remaining()?.toLong() ?: 0
        val srcFile = layerFiles[layerIdentifier]
        // A null buffer gives no new file, which makes applyPatch remove the layer.
        val dstFile = buffer?.let {
            newLayerFile(layerIdentifier).also { file ->
                FileOutputStream(file).channel.use { it.write(buffer) }
            }
        }
        val entryMap = mapOf(layerIdentifier to PatchCache.PatchLayerEntry(srcFile, dstFile))
        // The replaced file is what eviction frees later, so its size becomes this patch's undo
        // cost.
        val patch = SizeMeasuredPatch(
            undoResourceBytes = srcFile?.length() ?: 0L, patch = PatchCache.Patch(entryMap)
        )
        applyPatch(patch, false)
        undoStack.add(patch)
    }

    override fun getFile(layerIdentifier: String): File? {
        return layerFiles[layerIdentifier]
    }

    override fun getFiles(): Map<String, File> {
        return layerFiles.toMap() // copy
    }

    override fun computePatch(
        layerIdentifiers: Set<String>, width: Int, height: Int, outputDirectory: File
    ): Map<String, File?> {
        if (!outputDirectory.isDirectory && !outputDirectory.mkdirs()) {
            throw FileSystemException(
                file = outputDirectory, reason = "Cannot create the directory."
            )
        }
        val exceptions = mutableListOf<Throwable>()
        // The buffer and bitmap are created at most once and reused for every layer.
        val buffer = lazy { BitmapUtils.INSTANCE.allocateDirectBuffer(width, height) }
        val bitmap = lazy { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) }
        val out = layerIdentifiers.associateWithTo(
            LinkedHashMap(layerIdentifiers.size.coerceAtLeast(16))
        ) { identifier ->
            val layerFile = layerFiles[identifier] ?: run {
                exceptions.add(IllegalArgumentException("Invalid layer identifier."))
                // Unknown ids map to null and are reported together at the end instead of aborting
                // the export.
                return@associateWithTo null
            }
            val newFile = outputDirectory.resolve("${UUID.randomUUID()}.png")
            // On success the elvis returns newFile; on failure the exception is recorded and the
            // layer maps to null.
            exceptions += runCatching {
                buffer.value.clear()
                BitmapUtils.INSTANCE.readFileIntoBuffer(layerFile, buffer.value)
                // flip() sets the limit to the current position and the position to zero before
                // the pixels are copied.
                bitmap.value.copyPixelsFromBuffer(buffer.value.flip())
                BufferedOutputStream(FileOutputStream(newFile), 8 * 1024).use {
                    // PNG is lossless, so the quality argument 0 has no effect.
                    bitmap.value.compress(Bitmap.CompressFormat.PNG, 0, it)
                    it.flush()
                }
            }.exceptionOrNull() ?: return@associateWithTo newFile
            null
        }
        if (exceptions.isNotEmpty()) {
            val mixedException = Exception("[LG] exportLayerImages failed.")
            exceptions.forEach(mixedException::addSuppressed)
            LayerLogger.INSTANCE.reportThrowable(mixedException)
        }
        return out
    }

    /**
     * Only forgets the files: nothing on disk is deleted, and pendingBytes is left unchanged.
     */
    override fun release() {
        layerFiles.clear()
        undoStack.clear()
    }

    override fun getPatch(): PatchCache.Patch? {
        return undoStack.lastOrNull()?.patch
    }

    override fun trim(keepCount: Int) {
        val removeCount = undoStack.size - keepCount
        if (removeCount <= 0) return
        // Copies the oldest removeCount patches before clearing that range, then deletes their
        // previous files.
        val removing = undoStack.subList(0, removeCount).toList()
        undoStack.subList(0, removeCount).clear()
        releasePatchResources(removing, true)
    }

    override fun getEntryCount(): Int {
        if (undoStack.isEmpty()) return 0
        // Bytes that must be freed. This is zero while under the thresholds, otherwise the amount
        // needed to reach the targets; with the disk policy, the larger of the two deficits wins.
        val releaseAmount: Long = when (val limit = undoDropPolicy) {
            is PatchCache.UsedSizeLimit.UsedSize -> {
                if (pendingBytes < limit.usedThresholdBytes) {
                    0L
                } else {
                    pendingBytes - limit.usedTargetBytes
                }
            }

            is PatchCache.UsedSizeLimit.UsedSizeAndDiskSpace -> {
                val availableBytes = StatFs(workingDirectory.absolutePath).availableBytes
                if (pendingBytes < limit.usedThresholdBytes && availableBytes > limit.diskAvailableThresholdBytes) {
                    0L
                } else {
                    maxOf(
                        pendingBytes - limit.usedTargetBytes,
                        limit.diskAvailableTargetBytes - availableBytes
                    )
                }
            }

            else -> 0L
        }
        // A negative amount is reported and, like zero, means nothing is dropped.
        if (releaseAmount <= 0) {
            if (releaseAmount < 0) {
                LayerLogger.INSTANCE.reportThrowable(Error("BAD CODE"))
            }
            return 0
        }
        // Walks from the oldest patch, summing undo costs until releaseAmount is covered. For
        // example, an amount of 60 with costs 30, 0, 40 stops at count 3 (70 bytes). If the stack
        // runs out first, every entry is counted.
        var entryCount = 0
        var releasedBytes: Long = 0
        for (patch in undoStack) {
            releasedBytes += patch.undoResourceBytes
            entryCount++
            if (releasedBytes >= releaseAmount) {
                break
            }
        }
        // Trailing zero-cost entries free nothing, so they stay on the stack: costs 30, 0 with an
        // amount of 60 give count 1, not 2.
        while (entryCount > 0 && undoStack[entryCount - 1].undoResourceBytes == 0L) {
            entryCount--
        }
        return entryCount
    }

    override fun loadPatches(images: Map<String, File?>, deleteSourceFiles: Boolean) {
        // Source sizes are summed before copying; each copy has the same length, and the sources
        // may be deleted.
        pendingBytes += images.values.sumOf { it?.length() ?: 0L }
        val patchMap = images.mapValues { (id, srcFile) ->
            PatchCache.PatchLayerEntry(
                layerFiles[id], srcFile?.let {
                    val dstFile = newLayerFile(id)
                    it.copyTo(dstFile, true)
                    if (deleteSourceFiles && !it.delete()) {
                        LayerLogger.INSTANCE.reportThrowable(IOException("Failed to delete the src file."))
                    }
                    dstFile
                }
            )
        }
        val patch = SizeMeasuredPatch(
            undoResourceBytes = patchMap.values.sumOf { it.srcImage?.length() ?: 0L },
            patch = PatchCache.Patch(patchMap)
        )
        applyPatch(patch, false)
        undoStack.add(patch)
    }

    private fun applyPatch(patch: SizeMeasuredPatch, undo: Boolean) {
        patch.patch.entries.forEach { (id, entry) ->
            val file = if (undo) entry.srcImage else entry.dstImage
            // A null on the chosen side means the layer had no file in that state, so it is
            // removed from the map.
            if (file == null) layerFiles.remove(id) else layerFiles[id] = file
        }
    }

    private fun newLayerFile(identifier: String): File {
        // A fresh random name each time, so a new version never overwrites a file that an undo
        // patch still points at.
        return workingDirectory.resolve(UUID.randomUUID().toString())
    }

    private fun releasePatchResources(patchList: List<SizeMeasuredPatch>, undo: Boolean) {
        // undo selects the previous-file side; otherwise the new-file side is taken.
        val bulkFiles = patchList.flatMap {
            val entries = it.patch.entries
            entries.mapNotNull { entry ->
                if (undo) entry.value.srcImage else entry.value.dstImage
            }
        }
        // Sizes are read now, before the asynchronous deletion could make length() return 0.
        pendingBytes -= bulkFiles.sumOf { it.length() }
        // Deletion runs on the IO dispatcher and is not awaited, so callers continue at once.
        GlobalScope.launch(Dispatchers.IO) {
            // Files.deleteIfExists needs API 26. It yields one exception per failure, gathered as
            // suppressed into a single report, whereas the fallback only learns that some delete
            // returned false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val exceptions = mutableListOf<Throwable>()
                bulkFiles.forEach { file ->
                    exceptions += runCatching {
                        Files.deleteIfExists(file.toPath())
                    }.exceptionOrNull() ?: return@forEach
                }
                if (exceptions.isNotEmpty()) {
                    val mixedException = Exception("[ImgDataCtrl] `releasePatchResource` failed.")
                    exceptions.forEach(mixedException::addSuppressed)
                    LayerLogger.INSTANCE.reportThrowable(mixedException)
                }
            } else {
                val failedFiles = bulkFiles.filter { !it.delete() }
                if (failedFiles.isNotEmpty()) {
                    LayerLogger.INSTANCE.reportThrowable(Exception("[ImgDataCtrl] `releasePatchResource` failed."))
                }
            }
        }
    }
}
