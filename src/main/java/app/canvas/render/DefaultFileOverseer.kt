/*
 * Manages on-disk folders for canvas data: cache and export folders under the app cache directory,
 * and one randomly named folder per artwork identifier under the files directory. createFile maps
 * identifiers to folders in memory, and save makes sure every known folder exists. runWhenReady
 * deletes the contents of the cache and export folders, plus every files-directory entry not
 * mapped to a current identifier, and then calls back on the main thread. delete only forgets the
 * mapping, so that artwork's folder becomes purgeable on the next runWhenReady.
 */
package app.canvas.render

import android.content.Context
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.util.UUID

/**
 * An implementation of [CanvasFileStore].
 */
class DefaultFileOverseer(context: Context) : CanvasFileStore {

    @Suppress("SpellCheckingInspection")
    val cacheRoot = context.cacheDir.resolve("LG")

    @Suppress("SpellCheckingInspection")
    val filesRoot = context.filesDir.resolve("LG")

    private val cacheDir = cacheRoot.resolve("cache")
    private val exportDir = cacheRoot.resolve("export")
    /**
     * This map is only held in memory, so folders created in an earlier process are not in it and
     * are listed as purgeable.
     */
    private val artworkDirs = LinkedHashMap<String, File>()

    override fun getCanvasFile(): File {
        return cacheDir
    }

    override fun getBackupFile(): File {
        return exportDir
    }

    @Throws(IOException::class)
    override fun createFile(artworkIdentifier: String): File {
        // A repeated identifier returns its cached folder, while a new identifier gets a fresh
        // random-UUID folder that is created immediately.
        val dir = artworkDirs[artworkIdentifier]
            ?: filesRoot.resolve(UUID.randomUUID().toString()).also {
                if (SDK_INT >= Build.VERSION_CODES.O) {
                    Files.createDirectories(it.toPath())
                } else {
                    if (!it.isDirectory && !it.mkdirs()) {
                        throw Exception("Cannot create directory.")
                    }
                }
                artworkDirs[artworkIdentifier] = File(it.absolutePath)
            }
        return dir
    }

    override fun runWhenReady(callback: () -> Unit) {
        val files = listPurgeableFiles()
        if (files.isEmpty()) {
            // Even with nothing to purge, the callback is posted to Main, so it runs
            // asynchronously in both branches.
            GlobalScope.launch(Dispatchers.Main) { callback() }
        } else {
            GlobalScope.launch(Dispatchers.IO) {
                val purged = deleteFiles(files)
                if (!purged) {
                    // A failed purge is only reported, and the callback still runs afterwards.
                    LayerLogger.INSTANCE.reportThrowable(PurgeFailedException())
                }
                launch(Dispatchers.Main) {
                    callback()
                }
            }
        }
    }

    @Throws(IOException::class)
    override fun save() {
        val toCreate = arrayOf(cacheRoot, filesRoot, getCanvasFile(), getBackupFile()).asList() +
            artworkDirs.values
        if (SDK_INT >= Build.VERSION_CODES.O) {
            toCreate.forEach { Files.createDirectories(it.toPath()) }
        } else {
            // Because status sits after &&, every folder is still attempted after an earlier
            // failure, and the result is false if any of them failed.
            if (!toCreate.fold(true) { status, file -> file.isDirectory or file.mkdirs() && status }) {
                throw Exception("Failed to create some directories.")
            }
        }
    }

    override fun delete(artworkIdentifier: String) {
        artworkDirs -= artworkIdentifier
    }

    private fun deleteFiles(files: List<File>): Boolean {
        // acc comes last, so each file is deleted even after a failure, and true results only if
        // all deletions succeeded.
        return files.fold(true) { acc, file ->
            file.deleteRecursively() && acc
        }
    }

    private fun listPurgeableFiles(): List<File> {
        val purgeable = ArrayList<File>()
        purgeable.addAll(
            arrayOf(getCanvasFile(), getBackupFile())
                .asList()
                .flatMap { it.listFiles()?.toList() ?: emptyList() }
                .filterNotNull())
        purgeable.addAll(
            (filesRoot.listFiles()?.toList() ?: emptyList())
                .filterNotNull()
                .filter {
                    // Only entries that are not a current artwork folder are purged, for example
                    // folders left behind by delete.
                    !artworkDirs.containsValue(it)
                })
        return purgeable
    }

    class PurgeFailedException : Exception()
}
