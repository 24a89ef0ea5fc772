/*
 * Describes a transient layer tied to a host layer by its identifier, carrying its own blend mode
 * and opacity. Like Layer, it is a value object: copy builds a new instance, copy$default fills
 * masked arguments from an existing one, and equality, hashing and the text form cover all three
 * fields.
 */
package app.blend;

import kotlin.jvm.internal.Intrinsics;

public final class TemporaryLayer {
  public final String hostIdentifier;
   public final BlendMode blendMode;

    public final float opacity;

    /**
     * Both references are null-checked, so a null host identifier or blend mode throws instead of
     * building an instance.
     */
    public final TemporaryLayer copy(String hostIdentifier, BlendMode blendMode, float opacity) {
        Intrinsics.checkNotNullParameter(hostIdentifier, "hostIdentifier");
        Intrinsics.checkNotNullParameter(blendMode, "blendMode");
        return new TemporaryLayer(hostIdentifier, blendMode, opacity);
    }

    public final String getHostIdentifier() {
       return this.hostIdentifier;
    }

    public final BlendMode getBlendMode() {
        return this.blendMode;
    }

    public final float getOpacity() {
        return this.opacity;
    }

    public TemporaryLayer(String hostIdentifier, BlendMode blendMode, float opacity) {
        Intrinsics.checkNotNullParameter(hostIdentifier, "hostIdentifier");
        Intrinsics.checkNotNullParameter(blendMode, "blendMode");
        this.hostIdentifier = hostIdentifier;
        this.blendMode = blendMode;
        this.opacity = opacity;
    }

    // Each set bit in mask takes that argument from the source layer instead.
    public static TemporaryLayer copy$default(TemporaryLayer source, String hostIdentifier, BlendMode blendMode, float opacity, int mask, Object unused) {
        // For example, mask 6 keeps the source's blend mode and opacity and uses the given host
        // identifier; mask 0 uses all three arguments.
        if((mask & 1) != 0) {
            hostIdentifier = source.hostIdentifier;
        }

        if((mask & 2) != 0) {
            blendMode = source.blendMode;
        }

        if((mask & 4) != 0) {
            opacity = source.opacity;
        }
        source=source.copy(hostIdentifier, blendMode, opacity);
        return source;
    }

    public boolean equals(Object other) {
        if(this == other) {
            return true;
        } else if(!(other instanceof TemporaryLayer)) {
            return false;
        } else {
             TemporaryLayer layer = (TemporaryLayer)other;
            if(!Intrinsics.areEqual(this.hostIdentifier, layer.hostIdentifier)) {
                return false;
            } else if(this.blendMode != layer.blendMode) {
                return false;
            } else if(Float.compare(this.opacity, layer.opacity) != 0) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Mixes the host identifier, blend mode and opacity bits with multiplier 31, so equal
     * instances always hash alike.
     */
    public int hashCode() {
        int result = this.hostIdentifier.hashCode();
        BlendMode mode = this.blendMode;
        int partial = ((result * 31) + mode.hashCode());
        result = ((partial * 31) + Float.floatToIntBits(this.opacity));
        return result;
    }

    public String toString() {
        // Gives text such as TemporaryLayer(hostIdentifier=a, blendMode=NORMAL, opacity=0.5), in
        // the same layout as Layer.toString.
        StringBuilder builder = new StringBuilder();
       String host=this.hostIdentifier;
        BlendMode mode=blendMode;
        builder=builder.append("TemporaryLayer(hostIdentifier=" + host + ", blendMode=" + mode + ", opacity=" + this.opacity + ")") ;
        return builder.toString();
    }
}
