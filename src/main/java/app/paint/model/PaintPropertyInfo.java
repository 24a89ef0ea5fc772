/*
 * Three immutable value types share one marker interface, and each pairs an identifier with a
 * before (src) and an after (dst) value. The pairs hold background colors as nullable integers,
 * canvas width and height as plain ints, and whole LayerProperty snapshots. Callers can branch on
 * the concrete type. In each type only the identifier is null-checked, and equals, hashCode and
 * toString are built from the identifier followed by the src and then the dst fields.
 */
package app.paint.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * セーブ履歴のバージョン間のプロパティ差分の変化を保持する
 */
public interface PaintPropertyInfo {

    /**
     * 背景プロパティの変化を保持する
     */
    final class BackgroundPropertyInfo implements PaintPropertyInfo {
        public final String identifier;

        /**
         * Null is allowed for either color and acts as a value of its own: equals matches null
         * only against null, and hashCode counts it as 0.
         */
        public final Integer srcColor;

        public final Integer dstColor;

        public BackgroundPropertyInfo(String identifier, Integer srcColor, Integer dstColor) {
            Intrinsics.checkNotNullParameter(identifier, "identifier");
            this.identifier = identifier;
            this.srcColor = srcColor;
            this.dstColor = dstColor;
        }

        public final Integer getSrcColor() {
            return srcColor;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof BackgroundPropertyInfo)) return false;
            BackgroundPropertyInfo that = (BackgroundPropertyInfo) o;

            // Intrinsics.areEqual is a null-safe equals, so two infos whose colors are both null
            // are equal, and Integer colors compare by value rather than by reference.
            if (!Intrinsics.areEqual(getIdentifier(), that.getIdentifier())) return false;
            if (!Intrinsics.areEqual(srcColor, that.srcColor)) return false;
            if (!Intrinsics.areEqual(dstColor, that.dstColor)) return false;
            return true;
        }

        public String getIdentifier() {
            return identifier;
        }

        @Override
        public int hashCode() {
            int result = getIdentifier().hashCode();
            result = 31 * result + (srcColor != null ? srcColor.hashCode() : 0);
            result = 31 * result + (dstColor != null ? dstColor.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "BackgroundPropertyInfo(" +
                    "identifier=" + getIdentifier() + ", " +
                    "srcColor=" + srcColor + ", " +
                    "dstColor=" + dstColor + ')';
        }
    }

    /**
     * キャンバスサイズの変化を保持する
     */
    final class CanvasSizeInfo implements PaintPropertyInfo {
        public final String identifier;

        /**
         * Widths and heights are stored as given, with no check that they are positive or that src
         * differs from dst.
         */
        public final int srcWidth;

        public final int srcHeight;

        public final int dstWidth;

        public final int dstHeight;

        public CanvasSizeInfo(String identifier, int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
            Intrinsics.checkNotNullParameter(identifier, "identifier");
            this.identifier = identifier;
            this.srcWidth = srcWidth;
            this.srcHeight = srcHeight;
            this.dstWidth = dstWidth;
            this.dstHeight = dstHeight;
        }

        public final int getSrcHeight() {
            return srcHeight;
        }

        public final int getSrcWidth() {
            return srcWidth;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof CanvasSizeInfo)) return false;
            CanvasSizeInfo that = (CanvasSizeInfo) o;

            // Compares the identifier and then all four dimensions, so a size with width and
            // height swapped does not match even though its area is the same.
            if (!Intrinsics.areEqual(getIdentifier(), that.getIdentifier())) return false;
            if (srcWidth != that.srcWidth) return false;
            if (srcHeight != that.srcHeight) return false;
            if (dstWidth != that.dstWidth) return false;
            return dstHeight == that.dstHeight;
        }

        public String getIdentifier() {
            return identifier;
        }

        @Override
        public int hashCode() {
            // Folds identifier, src width, src height, dst width and dst height with multiplier
            // 31, so order matters. For example, 100×200→300×400 and 200×100→300×400 with the same
            // identifier hash differently.
            int result = getIdentifier().hashCode();
            result = 31 * result + srcWidth;
            result = 31 * result + srcHeight;
            result = 31 * result + dstWidth;
            result = 31 * result + dstHeight;
            return result;
        }

        @Override
        public String toString() {
            return "CanvasSizeInfo(" +
                    "identifier=" + getIdentifier() + ", " +
                    "srcWidth=" + srcWidth + ", " +
                    "srcHeight=" + srcHeight + ", " +
                    "dstWidth=" + dstWidth + ", " +
                    "dstHeight=" + dstHeight + ')';
        }
    }

    /**
     * レイヤーのプロパティの変化を保持する
     */
    final class LayerPropertyInfo implements PaintPropertyInfo {
        public final String identifier;

        /**
         * Either snapshot may be null; equals then requires the other info's snapshot to be null
         * as well, and hashCode counts it as 0.
         */
        public final LayerProperty srcLayerProperty;

        public final LayerProperty dstLayerProperty;

        /**
         * The snapshot references are kept as passed; since LayerProperty is immutable, nothing
         * held elsewhere can alter them afterwards.
         */
        public LayerPropertyInfo(String identifier, LayerProperty srcLayerProperty, LayerProperty dstLayerProperty) {
            Intrinsics.checkNotNullParameter(identifier, "identifier");
            this.identifier = identifier;
            this.srcLayerProperty = srcLayerProperty;
            this.dstLayerProperty = dstLayerProperty;
        }

        public final LayerProperty getSrcLayerProperty() {
            return srcLayerProperty;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof LayerPropertyInfo)) return false;
            LayerPropertyInfo that = (LayerPropertyInfo) o;

            if (!Intrinsics.areEqual(getIdentifier(), that.getIdentifier())) return false;
            // Delegates to LayerProperty.equals, which compares all seven layer fields, so two
            // infos match only when both snapshots agree on every flag, the alpha and the mixed
            // mode.
            if (!Intrinsics.areEqual(srcLayerProperty, that.srcLayerProperty)) return false;
            if (!Intrinsics.areEqual(dstLayerProperty, that.dstLayerProperty)) return false;
            return true;
        }

        public String getIdentifier() {
            return identifier;
        }

        @Override
        public int hashCode() {
            int result = getIdentifier().hashCode();
            result = 31 * result + (srcLayerProperty != null ? srcLayerProperty.hashCode() : 0);
            result = 31 * result + (dstLayerProperty != null ? dstLayerProperty.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "LayerPropertyInfo(" +
                    "identifier=" + getIdentifier() + ", " +
                    "srcLayerProperty=" + srcLayerProperty + ", " +
                    "dstLayerProperty=" + dstLayerProperty + ')';
        }
    }
}
