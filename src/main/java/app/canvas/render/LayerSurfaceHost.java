/*
 * Binds a GLSurfaceView and sends Kotlin function blocks to it, either queued or run to return a
 * result.
 */
package app.canvas.render;

import android.opengl.GLSurfaceView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface LayerSurfaceHost {
    void setSurfaceView(GLSurfaceView view);

    void queueEvent(Function0<Unit> runnable);

    <T> T runOnRenderThread(Function0<? extends T> block) ;
}
