/*
 * Declares callbacks for canvas events: the layer commands in CanvasCommand, clears, flushes,
 * swaps, releases, and region changes given as sets of layer properties.
 */
package app.canvas.render;

import app.blend.Layer;

import java.util.Set;

public interface CanvasListener {
   public static enum CanvasCommand {
      INSERT_LAYER,
      REMOVE_LAYER,
      MOVE_LAYER,
      CHANGE_TEMPORARY_HOST,
      RESET;
   }

   void onClear();

   void onCommand(CanvasCommand command);

   void onFlush();

   void onRegionsChanged(Set<? extends Layer.Property> properties);

   void onRelease();

   void onSwap();
}
