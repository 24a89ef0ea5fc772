/*
 * Runs code on a GLSurfaceView's render thread through queueEvent, either fire-and-forget or, in
 * runOnRenderThread, blocking the caller until the result arrives. setSurfaceView must be called
 * first, or both calls throw IllegalStateException.
 */
package app.canvas.render

import android.opengl.GLSurfaceView
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.runBlocking

internal class RenderThreadCodeExecutor : LayerSurfaceHost {
    private var surfaceView: GLSurfaceView? = null

    override fun <T> runOnRenderThread(block: () -> T): T {
        val surface = this.surfaceView ?: throw IllegalStateException()
        // Blocks the calling thread, so calling this from the render thread itself would never
        // return.
        return runBlocking {
            suspendCoroutine { cont ->
                surface.queueEvent {
                    cont.resume(block())
                }
            }
        }
    }

    override fun setSurfaceView(surfaceView: GLSurfaceView) {
        this.surfaceView = surfaceView
    }

    override fun queueEvent(block: () -> Unit) {
        val surface = this.surfaceView ?: throw IllegalStateException()
        surface.queueEvent { block() }
    }
}
