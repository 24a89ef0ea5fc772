/*
 * Decides how to open one painting's save when attached, and offers ways to recover it when the
 * save is damaged. It lists the timestamped edition directories, newest first. A good newest
 * edition is opened directly, or after a prompt when unsaved backup playback exists. A bad one
 * leads to dialogs that replay stored brush playback, copy an older good edition into a new
 * numbered save, or rebuild a save from a corrupted edition's layer bitmaps and metadata. File
 * work runs in GlobalScope IO coroutines, each of which launches a Main child for its result
 * dialog, and playback is handed to the playback activity as a sticky EventBus event.
 */
package app.paint.model

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Toast

import android.app.AlertDialog

import com.symera.App
import com.symera.R
import com.symera.activity.PaintPlayBack

import app.brush.BrushSettings
import app.canvas.render.LayerLogger
import app.share.Logger

import org.greenrobot.eventbus.EventBus

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import java.io.File
import java.io.FileFilter
import java.io.IOException

/**
 * Entry point for a save: attach is called first, and everything else is reached from it through
 * dialog buttons. The two callbacks are the only outward effects besides dialogs and activities:
 * externalStartPaintActivity opens an edition (or null for a new one), and onSaveDataUpdated runs
 * only after a new save directory was fully written.
 */
class PaintSaveLoadingHelper(
    private val rootSaveDirectory: File,
    private val saveIdentifier: String,
    private val externalStartPaintActivity: (Int, String?) -> Unit,
    private val onSaveDataUpdated: () -> Unit,
) : PlaybackSource {
    /**
     * All per-save files (width, height, start, usetime, reference, data3, layer attribute
     * folders) are read from this root, not from an edition.
     */
    private val saveDirectory = File(rootSaveDirectory, saveIdentifier)
    /**
     * Each child named by a Long is one edition; the name is parsed as its timestamp by listSaves.
     */
    private val editionDirectory = File(saveDirectory, "edition")
    /**
     * Backup playback kept outside the editions; its existence alone decides whether the
     * unsaved-progress dialog is shown.
     */
    private val unsavedPlaybackFile = File(File(saveDirectory, "backupSavePath"), "unsavedSavePath")

    private var progressDialog: android.app.Dialog? = null

    /**
     * Branches on the newest edition: missing, bad or good, and then on whether backup playback
     * exists. Example: editions 1000 (good) and 2000 (bad) make 2000 the latest, so the corruption
     * dialog opens and nothing is deleted.
     */
    override fun attach(context: Context) {
        val saves = listSaves()

        // listSaves sorts descending, so the first entry is the newest edition.
        val latestSave = saves.firstOrNull()

        if (latestSave != null) {
            if (!latestSave.isGood) {
                // Latest save is corrupt.

                showCorruptedSaveDialog(context)
            } else {
                // Older editions are removed in the background.
                GlobalScope.launch(Dispatchers.IO) {
                    // Deletion of every older edition is only reached when the newest one is good,
                    // so older editions stay available while the newest is corrupt. It runs
                    // concurrently with the dialog or activity start below.
                    saves.drop(1).forEach { it.directory.deleteRecursively() }
                }

                // The newest edition's number is passed on as text so a later restoration can find
                // edition/<number>/c.txt.
                if (unsavedPlaybackFile.exists()) {
                    // Unsaved playback exists.
                    showUnsavedPlaybackDialog(
                        context,
                        latestSave.versionNumber.toString(),
                    )
                } else {
                    // Continue editing.
                    openSave(context, latestSave.versionNumber.toString())
                }
            }
        } else {
            // No saves
            if (unsavedPlaybackFile.exists()) {
                // Unsaved playback exists.
                showUnsavedPlaybackDialog(
                    context,
                    null,
                )
            } else {
                // New save
                openSave(context, null)
            }

        }
    }

    /**
     * Precondition: context must be an Activity, or the cast for the loading dialog throws
     * ClassCastException.
     */
    private fun createNewSaveByCopying(context: Context, sourceDirectory: File) {
        progressDialog?.hide()

        val loadingDialog = App.getInstance().createLoadingDialog(
            context as android.app.Activity,
            null,
            context.getString(R.string.paint_save_creating_save)
        )

        GlobalScope.launch(Dispatchers.IO) {
            // The new save is named one above the largest numeric sibling of this save. Example:
            // siblings "3" and "7" give "8".
            val newSaveIdentify = (listSaveIndex() + 1).toString()
            val newSaveDirectory = File(rootSaveDirectory, newSaveIdentify)
            val newEditionDirectory = File(newSaveDirectory, "edition")
            // Placing the copied edition under a fresh millisecond name makes it the only and
            // newest edition of the new save.
            val newPlaybackDirectory = File(
                newEditionDirectory,
                System.currentTimeMillis().toString()
            )

            val result = runCatching {
                // mkdirs returns false for an existing directory, so an existing directory with
                // the new name is accepted and written into.
                if (!newSaveDirectory.mkdirs() && !newSaveDirectory.isDirectory) {
                    throw IOException("Cannot create new saveDirectory.")
                }

                File(newSaveDirectory, "SaveVersion").writeText("1")
                // The paint file is created empty; only its presence is produced here.
                File(newSaveDirectory, "paint").createNewFile()

                // Copy the current save's metadata files into newSaveDirectory.

                val currentStartDate = File(saveDirectory, "start").lastModified()

                File(newSaveDirectory, "start").apply {
                    createNewFile()
                    if (currentStartDate > 0L) {
                        setLastModified(currentStartDate)
                    }
                }

                // Copies one top-level file or folder if present. With overwrite false,
                // copyRecursively throws if the target exists, and that failure aborts the whole
                // copy through runCatching.
                fun cloneEditionFile(name: String) {
                    val oldFile = File(saveDirectory, name)
                    if (!oldFile.exists()) return
                    oldFile.copyRecursively(File(newSaveDirectory, name), overwrite = false)
                }

                cloneEditionFile("width")
                cloneEditionFile("height")
                cloneEditionFile("usetime")
                cloneEditionFile("reference")
                cloneEditionFile("data3")

                // The whole edition is copied, including its c.txt and finish markers, so its good
                // state carries over to the new save.
                sourceDirectory.copyRecursively(newPlaybackDirectory, overwrite = false)
            }.onFailure {
                // A partly written save directory is removed so it is not picked up as the next
                // numbered save.
                newSaveDirectory.deleteRecursively()
                Logger.release.log(6, "Paint-Save", "Failed to copy save.", it)
            }

            // This Main job is a child of the IO job, so the result dialog appears only after the
            // copy has finished or failed.
            launch(Dispatchers.Main) {
                // An exception from dismissing the loading dialog is caught so that the result
                // dialog is still shown.
                runCatching { loadingDialog.dismiss() }

                if (result.isSuccess) {
                    AlertDialog.Builder(context).apply {
                        setTitle(context.getString(R.string.paint_save_creating_save_succeeded))
                        setPositiveButton(R.string.confirm, null)
                        setCancelable(true)
                    }.show()

                    // Called only on success, so listeners are not told about a directory that was
                    // just deleted.
                    onSaveDataUpdated()
                } else {
                    AlertDialog.Builder(context).apply {
                        setTitle(context.getString(R.string.paint_save_creating_save_failed))
                        setPositiveButton(R.string.back, null)
                        setCancelable(true)
                    }.show()
                }

                progressDialog?.show()
            }
        }
    }

    /**
     * Rebuilds a save from a corrupted edition. Layer bitmaps, playback c.txt and background
     * settings come from that edition. Canvas metadata and per-layer attributes come from the save
     * root. Each missing value falls back to a default instead of failing.
     */
    private fun createNewSaveByRecovering(context: Context, corruptedSaveDirectory: File) {
        progressDialog?.hide()

        val loadingDialog = App.getInstance().createLoadingDialog(
            context as android.app.Activity,
            null,
            context.getString(R.string.paint_save_creating_save)
        )

        GlobalScope.launch(Dispatchers.IO) {
            // A null listing, for example when the directory is missing, becomes an empty list,
            // which later ends in the corrupted-beyond-expectations dialog.
            val layerFiles = corruptedSaveDirectory.listFiles(FileFilter { file ->
                file != null && file.isFile && file.name.startsWith("bm")
            })?.asList() ?: emptyList()

            // Defaults: width and height 0 (filled in later), creation time now, use time 0,
            // reference false.
            var metadata = PaintMetaContent(
                saveIdentifier,
                FileSaveAccess.INSTANCE.read(File(saveDirectory, "width"), Int::class) as Int? ?: 0,
                FileSaveAccess.INSTANCE.read(File(saveDirectory, "height"), Int::class) as Int? ?: 0,
                File(saveDirectory, "start").lastModified().takeIf { it > 0L }
                    ?: System.currentTimeMillis(),
                FileSaveAccess.INSTANCE.read(File(saveDirectory, "usetime"), Long::class) as Long? ?: 0L,
                FileSaveAccess.INSTANCE.read(File(saveDirectory, "reference"), Boolean::class) as Boolean? ?: false,
            )

            // Any failure reading c.txt yields an empty brush list, and recovery continues with
            // layers only.
            val paintList = runCatching {
                val outSize = IntArray(2)
                File(corruptedSaveDirectory, "c.txt").inputStream().buffered().use {
                    App.getLocalPaintList(it, outSize)
                }.also {
                    // Runs only after a successful read; the size that App.getLocalPaintList wrote
                    // into outSize replaces a non-positive stored size.
                    if (metadata.initialCanvasWidth <= 0 || metadata.initialCanvasHeight <= 0) {
                        metadata = metadata.copy(metadata.identifier, outSize[0], outSize[1], metadata.createdAtMillis, metadata.usedTimeMillis, metadata.didUseReference)
                    }
                }
            }.getOrDefault(emptyList())

            // BitmapFactory returns null when data3 is missing or undecodable; that null is passed
            // on to savePainting.
            val data3 = BitmapFactory.decodeFile(File(saveDirectory, "data3").absolutePath)
            val bgInvisible =
                FileSaveAccess.INSTANCE.read(File(corruptedSaveDirectory, "bgInVisible"), Boolean::class) as Boolean?
                    ?: false
            val bgColor =
                FileSaveAccess.INSTANCE.read(File(corruptedSaveDirectory, "bgColor"), Int::class) as Int? ?: -1

            // Fall back to the size of the first layer bitmap that can be decoded.
            if (metadata.initialCanvasWidth <= 0 || metadata.initialCanvasHeight <= 0) {
                // With inJustDecodeBounds only the dimensions are read. The shared Options object
                // is overwritten on each decode, and an undecodable file leaves a non-positive
                // size, which is skipped.
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                // The sequence is lazy, so decoding stops at the first bitmap with a positive
                // size.
                layerFiles.asSequence()
                    .map {
                        BitmapFactory.decodeFile(it.absolutePath, options)
                        intArrayOf(options.outWidth, options.outHeight)
                    }
                    .firstOrNull { it[0] > 0 && it[1] > 0 }
                    ?.let { metadata = metadata.copy(metadata.identifier, it[0], it[1], metadata.createdAtMillis, metadata.usedTimeMillis, metadata.didUseReference) }
            }

            // Only names of the exact form bm<digits> count. Example: bm0, bm2 and bmx give
            // indices 0 and 2, so the maximum is 2.
            val layerNameRegex = Regex("^bm(\\d+)$")
            val maxLayerIndex = layerFiles.mapNotNull {
                layerNameRegex.matchEntire(it.name)?.groupValues?.getOrNull(1)?.toIntOrNull()
            }.maxOrNull()

            // No matching layer file at all means there is nothing to rebuild. The Main child
            // shows the failure, and return@launch ends the IO job.
            if (maxLayerIndex == null || maxLayerIndex < 0) {
                launch(Dispatchers.Main) {
                    runCatching { loadingDialog.dismiss() }

                    AlertDialog.Builder(context).apply {
                        setTitle(context.getString(R.string.paint_save_creating_save_failed))
                        setMessage(context.getString(R.string.paint_save_save_is_corrupted_beyond_expectations))
                        setPositiveButton(R.string.back, null)
                        setCancelable(true)
                    }.show()

                    progressDialog?.show()
                }
                return@launch
            }

            // One layer per index up to the maximum, so gaps become layers too. Example: maximum 2
            // gives layers 0, 1 and 2, with bm1 created empty below. Defaults: alpha 255, visible,
            // unlocked, alpha not locked, mixed mode 0, clipping-base flag false.
            val layers = (0 until maxLayerIndex + 1).map { index ->
                val name = index.toString()
                LayerContent(
                    FileSaveAccess.INSTANCE.read(File(File(saveDirectory, "layerAlpha"), name), Int::class) as Int?
                        ?: 255,
                    FileSaveAccess.INSTANCE.read(File(File(saveDirectory, "layerInVisible"), name), Boolean::class) as Boolean?
                        ?: false,
                    FileSaveAccess.INSTANCE.read(File(File(saveDirectory, "layerLock"), name), Boolean::class) as Boolean?
                        ?: false,
                    FileSaveAccess.INSTANCE.read(File(File(saveDirectory, "layerLockAlpha"), name), Boolean::class) as Boolean?
                        ?: false,
                    FileSaveAccess.INSTANCE.read(File(File(saveDirectory, "layerMixedMode"), name), Int::class) as Int?
                        ?: 0,
                    FileSaveAccess.INSTANCE.read(
                        File(File(saveDirectory, "LAYER_IS_NOT_CLIPPING_BASE"), name),
                        Boolean::class
                    ) as Boolean? ?: false,
                    File(corruptedSaveDirectory, "bm$index"),
                )
            }

            // A missing bottom layer is replaced by a blank bitmap of the size of an existing layer.
            val missingFirstLayer = layers.first().takeIf { !it.srcFile.exists() }
            // asFlow is used so the suspend firstOrNull can run inside this coroutine; the size
            // comes from the first existing layer whose bounds decode to positive values.
            if (missingFirstLayer != null) {
                val canvasSize = layers.asFlow()
                    .filter { it.srcFile.exists() }
                    .map { layer ->
                        val options = BitmapFactory.Options()
                        options.inJustDecodeBounds = true
                        runCatching {
                            BitmapFactory.decodeFile(layer.srcFile.absolutePath, options)
                        }
                        options.outWidth to options.outHeight
                    }
                    .firstOrNull { (width, height) -> width > 0 && height > 0 }

                if (canvasSize != null) {
                    val (width, height) = canvasSize
                    runCatching {
                        missingFirstLayer.srcFile.outputStream().buffered().use {
                            // The blank bitmap is fully transparent ARGB_8888; PNG is lossless, so
                            // the quality argument 0 does not affect it.
                            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                                .compress(Bitmap.CompressFormat.PNG, 0, it)
                            it.flush()
                        }
                    }.onFailure {
                        // A failure here is only logged; the empty file created below then stands
                        // in for bm0.
                        LayerLogger.INSTANCE.reportThrowable(Exception("Failed to make a blank bm0.", it))
                    }
                }
            }

            // Every layer index then has an existing file, possibly zero-length, before the layer
            // list is passed to savePainting.
            layers.filter { !it.srcFile.exists() }.forEach { it.srcFile.createNewFile() }

            // Numbered the same way as a copied save, one above the largest numeric sibling.
            val newSaveIdentify = (listSaveIndex() + 1).toString()
            val newSaveDirectory = File(rootSaveDirectory, newSaveIdentify)

            val result = runCatching {
                if (!newSaveDirectory.mkdirs() && !newSaveDirectory.isDirectory) {
                    throw IOException("Cannot create new saveDirectory.")
                }

                File(newSaveDirectory, "SaveVersion").writeText("1")
                File(newSaveDirectory, "paint").createNewFile()

                val startFile = File(newSaveDirectory, "start")
                // Creating or stamping the start file may fail without failing the recovery; only
                // the creation time is lost.
                runCatching {
                    startFile.createNewFile()
                    startFile.setLastModified(metadata.createdAtMillis)
                }

                FileSaveAccess.INSTANCE.write(File(newSaveDirectory, "width"), metadata.initialCanvasWidth)
                FileSaveAccess.INSTANCE.write(File(newSaveDirectory, "height"), metadata.initialCanvasHeight)
                FileSaveAccess.INSTANCE.write(File(newSaveDirectory, "usetime"), metadata.usedTimeMillis)
                FileSaveAccess.INSTANCE.write(File(newSaveDirectory, "reference"), metadata.didUseReference)

                // Several lists are inverted from the stored flags: layer visibility is
                // !isInvisible, background visibility is !bgInvisible, and the clipping list is
                // !isNotClippingBase. Width and height are narrowed to Short, so only values up to
                // 32767 keep their value. One true entry is passed per layer.
                PaintStorage.savePainting(
                    rootSaveDirectory,
                    newSaveIdentify,
                    null,
                    17.toByte(),
                    metadata.initialCanvasWidth.toShort(),
                    metadata.initialCanvasHeight.toShort(),
                    paintList.toMutableList(),
                    !bgInvisible,
                    bgColor,
                    layers.map { it.srcFile }.toMutableList(),
                    MutableList(layers.size) { true },
                    layers.map { !it.isInvisible }.toMutableList(),
                    layers.map { it.isAlphaLocked }.toMutableList(),
                    layers.map { it.isLocked }.toMutableList(),
                    layers.map { it.mixedMode }.toMutableList(),
                    layers.map { it.alpha }.toMutableList(),
                    layers.map { !it.isNotClippingBase }.toMutableList(),
                    data3,
                    false,
                    false,
                )
            }

            // Success and failure each launch their own Main child to dismiss the loading dialog
            // and show the result.
            if (result.isSuccess) {
                launch(Dispatchers.Main) {
                    runCatching { loadingDialog.dismiss() }

                    AlertDialog.Builder(context).apply {
                        setTitle(context.getString(R.string.paint_save_creating_save_succeeded))
                        setPositiveButton(R.string.confirm, null)
                        setCancelable(true)
                    }.show()

                    onSaveDataUpdated()

                    progressDialog?.show()
                }
            }

            result.exceptionOrNull()?.let {
                // The half-written directory is removed before the failure is shown, as in the
                // copy path.
                newSaveDirectory.deleteRecursively()

                launch(Dispatchers.Main) {
                    runCatching { loadingDialog.dismiss() }

                    AlertDialog.Builder(context).apply {
                        setTitle(context.getString(R.string.paint_save_creating_save_failed))
                        setPositiveButton(R.string.back, null)
                        setCancelable(true)
                    }.show()

                    progressDialog?.show()
                }

                Logger.release.log(6, "Paint-Save", "Recovery failed.", it)
            }
        }
    }

    /**
     * Non-numeric names count as 1, and a null listing gives 1. Example: "2", "5" and "tmp" give
     * 5.
     */
    private fun listSaveIndex(): Int {
        return rootSaveDirectory.list()?.maxOf { it.toIntOrNull() ?: 1 } ?: 1
    }

    /**
     * Only entries whose names parse as Long are kept; others, such as "tmp", are ignored. Each
     * entry is flagged by isSaveDirectoryValid and sorted newest first by versionNumber.
     */
    private fun listSaves(): List<VersionedSave> {
        return (editionDirectory.listFiles() ?: emptyArray())
            .mapNotNull {
                val createdAtMillis = it?.name?.toLongOrNull()
                if (createdAtMillis != null) {
                    VersionedSave(createdAtMillis, isSaveDirectoryValid(it), it)
                } else {
                    null
                }
            }
            .sortedByDescending { it.versionNumber }
    }

    private fun openSave(context: Context, identify: String?) {
        // context is unused; the mode 1 and the edition text (null for a new save) go straight to
        // the callback.
        externalStartPaintActivity(1, identify)
    }

    /**
     * Reached from attach only when the newest edition is bad. It chooses one direct restoration
     * action, preferring replay, and builds the list of resolving actions that is shown when no
     * replay is possible.
     */
    private fun showCorruptedSaveDialog(context: Context) {
        val saves = listSaves()

        var restorationAction: (() -> Unit)? = null
        val actions = mutableListOf<ResolvingAction>()

        // An empty or all-good listing contradicts the caller's state, so it is only reported and
        // no dialog is shown.
        if (saves.isEmpty())
            return Logger.release.report("Paint-Save", IllegalStateException("Not corrupted."))

        // With several editions the expected state is exactly one older good and one newer bad
        // edition. Any other arrangement is reported with its details, but the dialog is still
        // built.
        if (saves.size != 1) {
            val unsavedPlaybackExists = unsavedPlaybackFile.exists()
            val latestGoodSave = saves.firstOrNull { it.isGood }
            val latestBadSave = saves.firstOrNull { !it.isGood }

            if (latestGoodSave == null || latestBadSave == null || saves.size > 2 ||
                latestGoodSave.versionNumber > latestBadSave.versionNumber
            ) {
                val error = IllegalStateException("Illegal save status.")
                if (saves.size > 2) {
                    error.addSuppressed(Exception("saves.size=" + saves.size))
                }
                if (latestGoodSave == null || latestBadSave == null ||
                    latestGoodSave.versionNumber > latestBadSave.versionNumber
                ) {
                    error.addSuppressed(
                        Exception(
                            "latestGoodTime=" + latestGoodSave?.versionNumber +
                                ", latestBadTime=" + latestBadSave?.versionNumber
                        )
                    )
                }
                Logger.release.report("Paint-Save", error)
            }

            if (latestBadSave != null) {
                // A bad edition can still hold c.txt without the finish marker. Replaying its own
                // playback takes priority over the backup.
                val savedPlaybackFile = File(latestBadSave.directory, "c.txt")
                if (savedPlaybackFile.exists()) {
                    restorationAction = { startPlayback(context, savedPlaybackFile, null) }
                }
            }

            // The fallback replays the good edition's playback followed by the backup playback.
            if (restorationAction == null && unsavedPlaybackExists) {
                restorationAction = {
                    startPlayback(
                        context,
                        latestGoodSave?.let { File(it.directory, "c.txt") },
                        unsavedPlaybackFile
                    )
                }
            }

            if (latestGoodSave != null) {
                actions.add(
                    ResolvingAction(context.getString(R.string.paint_save_create_save_using_old_save)) {
                        createNewSaveByCopying(context, latestGoodSave.directory)
                    }
                )
            }

            if (latestBadSave != null) {
                actions.add(
                    ResolvingAction(context.getString(R.string.paint_save_create_save_using_corrupted_save)) {
                        createNewSaveByRecovering(context, latestBadSave.directory)
                    }
                )
            }
        } else {
            // With a single edition, the backup playback is offered as a list action instead of as
            // the direct restoration.
            val save = saves.single()
            if (save.isGood)
                return Logger.release.report("Paint-Save", IllegalStateException("Not corrupted."))

            val savedPlaybackFile = File(save.directory, "c.txt")
            if (savedPlaybackFile.exists()) {
                restorationAction = { startPlayback(context, savedPlaybackFile, null) }
            }

            if (unsavedPlaybackFile.exists()) {
                actions.add(
                    ResolvingAction(context.getString(R.string.paint_save_use_backup_playback_to_restore)) {
                        startPlayback(context, null, unsavedPlaybackFile)
                    }
                )
            }

            actions.add(
                ResolvingAction(context.getString(R.string.paint_save_create_save_using_corrupted_save)) {
                    createNewSaveByRecovering(context, save.directory)
                }
            )
        }

        val builder = AlertDialog.Builder(context)
        // When a restoration exists, the positive button runs it directly and the action list is
        // never shown; otherwise the same button opens the list.
        if (restorationAction != null) {
            builder.setTitle(context.getString(R.string.paint_save_save_is_corrupted))
            builder.setMessage(context.getString(R.string.paint_save_can_try_to_use_playback_to_restore))
            builder.setPositiveButton(context.getString(R.string.paint_save_try_to_restore)) { di, which ->
                onRestoreAction(restorationAction!!, di, which)
            }
        } else {
            builder.setTitle(context.getString(R.string.paint_save_save_is_corrupted))
            builder.setMessage(context.getString(R.string.paint_save_save_is_corrupted_dialog_message))
            builder.setPositiveButton(context.getString(R.string.paint_save_try_to_restore)) { _, _ ->
                showResolveDialog(context, actions)
            }
        }
        builder.setNegativeButton(R.string.cancel, null)
        builder.setCancelable(true)
        builder.show()
    }

    /**
     * Item positions match the actions list order, so the index chosen maps straight to an action.
     */
    private fun showResolveDialog(context: Context, actions: List<ResolvingAction>) {
        AlertDialog.Builder(context).apply {
            setTitle(context.getString(R.string.paint_save_save_is_corrupted))
            setItems(actions.map { it.message }.toTypedArray()) { _, which ->
                onResolveActionSelected(actions, which)
            }
            setNegativeButton(R.string.cancel, null)
            setCancelable(true)
        }.show()
    }

    private fun onResolveActionSelected(actions: List<ResolvingAction>, which: Int) {
        // Guards an index outside the list by reporting it instead of throwing.
        if (which >= actions.size)
            return Logger.release.report("Paint-Save", IndexOutOfBoundsException())

        actions[which].action?.invoke()
    }

    /**
     * The dialog interface and button index are ignored; only the restore callback runs.
     */
    private fun onRestoreAction(restore: () -> Unit, di: DialogInterface, i: Int) {
        restore()
    }

    /**
     * nextCreatedAtMillisText is the newest edition's number, or null when there is none, and it
     * is carried to both restore and discard.
     */
    private fun showUnsavedPlaybackDialog(context: Context, nextCreatedAtMillisText: String?) {
        if (!unsavedPlaybackFile.exists())
            return Logger.release.report(
                "Paint-Save",
                IllegalStateException("Unsaved playback not found.")
            )

        val unsavedPlaybackResult = runCatching {
            // The backup is read when the dialog is built, so its entry count can appear in the
            // message.
            unsavedPlaybackFile.readUnsaved()
        }
        val readError = unsavedPlaybackResult.exceptionOrNull()

        if (readError == null) {
            val unsavedPlayback = unsavedPlaybackResult.getOrThrow()
            AlertDialog.Builder(context).apply {
                setTitle(R.string.paint_save_save_has_unsaved_progress)
                setMessage(
                    context.getString(
                        R.string.paint_save_unsaved_progress_description,
                        unsavedPlayback.size
                    )
                )
                setPositiveButton(R.string.paint_save_unsaved_progress_to_restoration) { _, _ ->
                    onUnsavedRestoreClick(
                        context,
                        nextCreatedAtMillisText,
                        unsavedPlayback
                    )
                }
                setNeutralButton(R.string.paint_save_back_to_local_activity, null)
                setNegativeButton(R.string.discard) { _, _ ->
                    showDiscardConfirm(
                        context,
                        nextCreatedAtMillisText,
                        unsavedPlayback
                    )
                }
                // Not cancelable, so the user must pick restore, discard or back; back only closes
                // the dialog.
                setCancelable(false)
            }.show()
        } else {
            Logger.release.report(
                "Paint-Save",
                Exception("Cannot read unsaved playback.", readError)
            )

            Toast.makeText(
                context,
                context.getString(R.string.paint_save_failed_to_read_playback_data),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    private fun File.readUnsaved(): List<BrushSettings> {
        // null is passed for the size array, so no canvas size is taken from the backup file.
        return PlaybackSource.reader.readPaintList(this, null) as List<BrushSettings>
    }

    private fun onUnsavedRestoreClick(
        context: Context,
        nextCreatedAtMillisText: String?,
        unsavedPlayback: List<BrushSettings>
    ) {
        startRestoration(context, nextCreatedAtMillisText, unsavedPlayback)
    }

    private fun showDiscardConfirm(
        context: Context,
        nextCreatedAtMillisText: String?,
        unsavedPlayback: List<BrushSettings>,
    ) {
        // Second step before discarding; its negative button still leads to restoration.
        AlertDialog.Builder(context).apply {
            setTitle(R.string.paint_save_ask_confirm_discarding_unsaved_progress)
            setMessage(R.string.paint_save_ask_confirm_discarding_unsaved_progress_description)
            setPositiveButton(R.string.discard) { _, _ ->
                discardUnsavedAndOpen(context, nextCreatedAtMillisText)
            }
            setNeutralButton(R.string.paint_save_back_to_local_activity, null)
            setNegativeButton(R.string.paint_save_unsaved_progress_to_restoration) { _, _ ->
                onUnsavedRestoreConfirm(context, nextCreatedAtMillisText, unsavedPlayback)
            }
            setCancelable(false)
        }.create().show()
    }

    private fun discardUnsavedAndOpen(context: Context, nextCreatedAtMillisText: String?) {
        // The backup is deleted before opening, so attach will not offer it again.
        unsavedPlaybackFile.delete()

        openSave(context, nextCreatedAtMillisText)
    }

    private fun onUnsavedRestoreConfirm(
        context: Context,
        nextCreatedAtMillisText: String?,
        unsavedPlayback: List<BrushSettings>,
    ) {
        startRestoration(context, nextCreatedAtMillisText, unsavedPlayback)
    }

    /**
     * Replays saved playback, backup playback, or both appended in that order. The saved file
     * supplies the canvas size; otherwise the width and height files in the save root are used. A
     * read error, a missing size or an empty result shows a toast and stops.
     */
    private fun startPlayback(
        context: Context,
        savedPlaybackFile: File?,
        unsavedPlaybackFile: File?
    ) {
        val widthHeight = intArrayOf(0, 0)

        val savePath: List<BrushSettings> = if (savedPlaybackFile != null) {
            runCatching {
                PlaybackSource.reader.readPaintList(savedPlaybackFile, widthHeight) as List<BrushSettings>
            }.getOrElse {
                Logger.release.report(
                    "Paint-Save",
                    Exception("Cannot read saved playback.", it)
                )
                Toast.makeText(
                    context,
                    context.getString(R.string.paint_save_failed_to_read_playback_data),
                    Toast.LENGTH_LONG
                ).show()

                // Returns from startPlayback itself, not only from the lambda, so nothing is
                // started.
                return
            }
        } else {
            emptyList()
        }

        if (widthHeight[0] <= 0 || widthHeight[1] <= 0) {
            // Fallback for backup-only replay, or when the saved file gave no size.
            widthHeight[0] = App.getFirstFileIndex(File(saveDirectory, "width"))
            widthHeight[1] = App.getFirstFileIndex(File(saveDirectory, "height"))
        }

        if (widthHeight[0] <= 0 || widthHeight[1] <= 0) {
            Logger.release.report("Paint-Save", Exception("Cannot find saved size."))

            Toast.makeText(
                context,
                context.getString(R.string.paint_save_playback_data_corrupted),
                Toast.LENGTH_LONG
            ).show()

            return
        }

        // A backup read failure is reported, and the replay continues without it.
        val unsavedPlayback: List<BrushSettings> = if (unsavedPlaybackFile != null) {
            runCatching {
                unsavedPlaybackFile.readUnsaved()
            }.getOrElse {
                Logger.release.report(
                    "Paint-Save",
                    Exception("Cannot read unsaved playback.", it)
                )
                emptyList()
            }
        } else {
            emptyList()
        }

        val fullSavePath = savePath + unsavedPlayback

        if (fullSavePath.isEmpty()) {
            Logger.release.report("Paint-Save", Exception("Playback is empty."))

            Toast.makeText(
                context,
                context.getString(R.string.paint_save_failed_to_read_playback_data),
                Toast.LENGTH_LONG
            ).show()

            return
        }

        val intent = Intent(context, PaintPlayBack::class.java)
        intent.putExtra("code", 17.toByte())
        intent.putExtra("bmWidth", widthHeight[0])
        intent.putExtra("bmHeight", widthHeight[1])
        intent.putExtra("maskString", "")
        intent.putExtra("reference", false)
        // The list is posted sticky before the activity starts, so a subscriber registering later
        // still receives it.
        EventBus.getDefault().postSticky(fullSavePath)
        context.startActivity(intent)
    }

    /**
     * Like startPlayback, but the saved playback is located by edition number. A bad canvas size
     * is only reported, and the activity still starts with those values; only an empty list stops
     * it.
     */
    private fun startRestoration(
        context: Context,
        nextCreatedAtMillisText: String?,
        unsavedPlayback: List<BrushSettings>
    ) {
        val widthHeight = intArrayOf(0, 0)

        val savePath: List<BrushSettings> = if (nextCreatedAtMillisText != null) {
            runCatching {
                PlaybackSource.reader.readPaintList(
                    File(File(editionDirectory, nextCreatedAtMillisText), "c.txt"),
                    widthHeight
                ) as List<BrushSettings>
            }.getOrElse {
                Logger.release.report(
                    "Paint-Save",
                    Exception("Cannot read saved playback.", it)
                )
                Toast.makeText(
                    context,
                    context.getString(R.string.paint_save_failed_to_read_playback_data),
                    Toast.LENGTH_LONG
                ).show()

                return
            }
        } else {
            emptyList()
        }

        if (widthHeight[0] <= 0 || widthHeight[1] <= 0) {
            widthHeight[0] = App.getFirstFileIndex(File(saveDirectory, "width"))
            widthHeight[1] = App.getFirstFileIndex(File(saveDirectory, "height"))
        }

        if (widthHeight[0] <= 0 || widthHeight[1] <= 0) {
            LayerLogger.INSTANCE.reportThrowable(Exception("[PA][Restoration] Bad canvas size."))
        }

        val fullSavePath = savePath + unsavedPlayback

        if (fullSavePath.isEmpty()) {
            LayerLogger.INSTANCE.reportThrowable(Exception("[PA][Restoration] Empty savePath."))
            // An empty combined list stops without a toast; the failure is only logged.
            return
        }

        val intent = Intent(context, PaintPlayBack::class.java)
        intent.putExtra("code", 17.toByte())
        intent.putExtra("bmWidth", widthHeight[0])
        intent.putExtra("bmHeight", widthHeight[1])
        intent.putExtra("maskString", "")
        intent.putExtra("reference", false)
        EventBus.getDefault().postSticky(fullSavePath)
        context.startActivity(intent)
    }

    companion object {
        private fun isSaveDirectoryValid(saveDirectory: File): Boolean {
            // An edition counts as good only when both the playback file and the finish marker
            // exist.
            return File(saveDirectory, "c.txt").exists() && File(saveDirectory, "finish").exists()
        }
    }
}
