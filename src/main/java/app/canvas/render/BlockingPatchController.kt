/*
 * Serializes access to an ImagePatchController by wrapping every overridden operation in one
 * shared coroutine Mutex, entered through runBlocking so that callers on any thread wait until the
 * lock is free. Drawing, uploading, resizing, flushing and reading patches therefore never run at
 * the same time.
 */
package app.canvas.render

import android.graphics.Bitmap
import android.graphics.Rect
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.nio.ByteBuffer

internal class BlockingPatchController : ImagePatchController() {

    private val mutex = Mutex()

    /**
     * runBlocking blocks the calling thread for the whole wait, including when it is called from
     * inside a coroutine.
     */
    override fun drawRegion(srcBitmap: Bitmap, srcRect: Rect, dstRect: Rect) = runBlocking {
        mutex.withLock {
            super.drawRegion(srcBitmap, srcRect, dstRect)
        }
    }

    override fun getPatches(): LayerCanvas.LayerPatches = runBlocking {
        mutex.withLock {
            super.getPatches()
        }
    }

    override fun setCanvasSize(width: Int, height: Int) = runBlocking {
        mutex.withLock {
            super.setCanvasSize(width, height)
        }
    }

    override fun flush() = runBlocking {
        mutex.withLock {
            super.flush()
        }
    }

    override fun uploadBuffer(srcImage: ByteBuffer, dstRect: Rect) = runBlocking {
        mutex.withLock {
            super.uploadBuffer(srcImage, dstRect)
        }
    }
}
