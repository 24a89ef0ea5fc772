/*
 * Holds one layer's settings: a string identifier, blend mode, opacity, visibility and
 * clipping-base flag, as a value object with copy helpers and field-by-field equality. Property
 * names the four settings other than the identifier, and CanvasListener.onRegionsChanged receives
 * a set of them. All fields are final, so a change means building a new Layer through copy or
 * copy$default.
 */
package app.blend;

import kotlin.jvm.internal.Intrinsics;

public final class Layer {
    public final String identifier;
    public final BlendMode blendMode;
    /**
     * Not range-checked here; any float, including values outside 0 to 1 or NaN, is stored as
     * given.
     */
    public final float opacity;
    public final boolean isVisible;
    public final boolean isClippingBase;

    public static enum Property {
        BLEND_MODE, OPACITY, VISIBILITY, IS_CLIPPING_BASE;

        public static final Layer.Property[] all() {
            return values();
        }

    }
    /**
     * Takes every field explicitly and null-checks the two references, so a null identifier or
     * blend mode throws before any Layer is built.
     */
    public final Layer copy(String identifier, BlendMode blendMode, float opacity, boolean isVisible, boolean isClippingBase) {
        Intrinsics.checkNotNullParameter(identifier, "identifier");
       Intrinsics.checkNotNullParameter(blendMode, "blendMode");
        return new Layer(identifier, blendMode, opacity, isVisible, isClippingBase);
    }

    public final String getIdentifier() {
        return this.identifier;
    }

    public final BlendMode getBlendMode() {
        return this.blendMode;
    }

    public final float getOpacity() {
        return this.opacity;
    }

    public final boolean getVisibility() {
        return this.isVisible;
    }

    public final boolean getClippingBase() {
        return this.isClippingBase;
    }

    public Layer(String identifier, BlendMode blendMode, float opacity, boolean isVisible, boolean isClippingBase) {
        Intrinsics.checkNotNullParameter(identifier, "identifier");
        Intrinsics.checkNotNullParameter(blendMode, "blendMode");
        this.identifier = identifier;
        this.blendMode = blendMode;
        this.opacity = opacity;
        this.isVisible = isVisible;
        this.isClippingBase = isClippingBase;
    }

    // Each set bit in mask takes that argument from the source layer instead.
    public static Layer copy$default(Layer source, String identifier, BlendMode blendMode, float opacity, boolean isVisible, boolean isClippingBase, int mask, Object unused) {
        // For example, mask 5 sets bits 1 and 4, so identifier and opacity come from source while
        // the passed blend mode and flags are used; mask 31 copies source unchanged.
        if((mask & 1) != 0) {
            identifier = source.identifier;
        }

        if((mask & 2) != 0) {
            blendMode = source.blendMode;
        }

        if((mask & 4) != 0) {
            opacity = source.opacity;
        }

        if((mask & 8) != 0) {
            isVisible = source.isVisible;
        }

        if((mask & 16) != 0) {
            isClippingBase = source.isClippingBase;
        }

         Layer copied = source.copy(identifier, blendMode, opacity, isVisible, isClippingBase);
        return copied;
    }

    public boolean equals(Object other) {
        if(this == other) {
            return true;
        } else if(!(other instanceof Layer)) {
            return false;
        } else {
             Layer layer = (Layer)other;
            if(!Intrinsics.areEqual(this.identifier, layer.identifier)) {
                return false;
            } else if(this.blendMode != layer.blendMode) {
                return false;
            } else if(Float.compare(this.opacity, layer.opacity) != 0) {
                return false;
            } else if(this.isVisible != layer.isVisible) {
                return false;
            } else if(this.isClippingBase != layer.isClippingBase) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Combines the fields in declaration order with multiplier 31, with booleans counting as 1 or
     * 0; equal layers give equal hashes because every field compared in equals is mixed in.
     */
    public int hashCode() {
        int partial = 0;
        String identifierValue = this.identifier;
        int result = identifierValue.hashCode();
        BlendMode mode = this.blendMode;
        result = ((result * 31) + mode.hashCode());
        result = ((result * 31) + Float.floatToIntBits(this.opacity));
        boolean flag = this.isVisible;
        int flagValue = flag?1:0;
        partial = ((result * 31) + flagValue);
        flag = this.isClippingBase;
        flagValue = flag?1:0;
        result = ((partial * 31) + flagValue);
        return result;
    }

    @Override
    public String toString() {
        return "Layer(identifier=" + this.identifier + ", blendMode=" + this.blendMode + ", opacity=" + this.opacity + ", isVisible=" + this.isVisible + ", isClippingBase=" + this.isClippingBase + ")";
    }
}
