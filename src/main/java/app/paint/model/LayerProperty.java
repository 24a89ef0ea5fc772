/*
 * Immutable value holding one layer's display and editing flags together with its alpha and
 * mixed-mode integers. The fields are public and final, and the getters simply return them.
 * equals, hashCode and toString all cover the same seven fields, so two instances built from equal
 * arguments compare equal and can serve as map keys or set members.
 */
package app.paint.model;

public final class LayerProperty {
    public final int alpha;

    public final int mixedMode;

    public final boolean isAlphaLocked;

    public final boolean isClippingBase;

    public final boolean isLocked;

    public final boolean isUsed;

    public final boolean isVisible;

    /**
     * Arguments come in the order visible, used, alpha, mixed mode, alpha lock, lock, clipping
     * base, which differs from the field declaration order, so positional callers must follow this
     * signature. No range is enforced on alpha or mixedMode.
     */
    public LayerProperty(boolean isVisible, boolean isUsed, int alpha, int mixedMode, boolean isAlphaLocked, boolean isLocked, boolean isClippingBase) {
        this.isVisible = isVisible;
        this.isUsed = isUsed;
        this.alpha = alpha;
        this.mixedMode = mixedMode;
        this.isAlphaLocked = isAlphaLocked;
        this.isLocked = isLocked;
        this.isClippingBase = isClippingBase;
    }

    public final int getAlpha() {
        return alpha;
    }

    public final int getMixedMode() {
        return mixedMode;
    }

    public final boolean isAlphaLocked() {
        return isAlphaLocked;
    }

    public final boolean isClippingBase() {
        return isClippingBase;
    }

    public final boolean isLocked() {
        return isLocked;
    }

    public final boolean isUsed() {
        return isUsed;
    }

    public final boolean isVisible() {
        return isVisible;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LayerProperty)) return false;
        LayerProperty that = (LayerProperty) o;
        
        if (this.isVisible != that.isVisible) return false;
        if (this.isUsed != that.isUsed) return false;
        if (this.alpha != that.alpha) return false;
        if (this.mixedMode != that.mixedMode) return false;
        if (this.isAlphaLocked != that.isAlphaLocked) return false;
        if (this.isLocked != that.isLocked) return false;
        if (this.isClippingBase != that.isClippingBase) return false;
        return true;
    }

    /**
     * Folds the fields in constructor order with multiplier 31, counting each boolean as 1 or 0.
     * For example, with only isVisible true and everything else zero or false, the result is 31^6
     * = 887503681.
     */
    @Override
    public int hashCode() {
        int result = isVisible ? 1 : 0;
        result = 31 * result + (isUsed ? 1 : 0);
        result = 31 * result + alpha;
        result = 31 * result + mixedMode;
        result = 31 * result + (isAlphaLocked ? 1 : 0);
        result = 31 * result + (isLocked ? 1 : 0);
        result = 31 * result + (isClippingBase ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LayerProperty(" +
                "isVisible=" + isVisible + ", " +
                "isUsed=" + isUsed + ", " +
                "alpha=" + alpha + ", " +
                "mixedMode=" + mixedMode + ", " +
                "isAlphaLocked=" + isAlphaLocked + ", " +
                "isLocked=" + isLocked + ", " +
                "isClippingBase=" + isClippingBase + ')';
    }
}
