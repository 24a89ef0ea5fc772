/*
 * Exposes a list of Layer objects together with one TemporaryLayer value, which is read through
 * getMetadata.
 */
package app.canvas.render;

import app.blend.Layer;
import app.blend.TemporaryLayer;

import java.util.List;

public interface LayerDescriptor {

    List<Layer> getLayers();
    TemporaryLayer getMetadata();
}
