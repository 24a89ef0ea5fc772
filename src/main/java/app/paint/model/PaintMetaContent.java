/*
 * Immutable record of a save's metadata: a non-null identifier, the canvas size when drawing
 * began, the creation time, the accumulated editing time and whether a reference was used.
 * Instances are never changed; new ones come from the copy methods. The static copy takes a bit
 * mask that picks, field by field, whether the source's value or the passed value goes into the
 * result. The instance copy then builds that result through the null-checking constructor, and
 * equals and hashCode cover all six fields.
 */
package app.paint.model;

import kotlin.jvm.internal.Intrinsics;

public final class PaintMetaContent {
    /**
     * セーブデータ作成時刻
     */
    public final long createdAtMillis;

    /**
     * Must not be null: the constructor and the instance copy both reject null, and equals and
     * hashCode dereference it without a check.
     */
    public final String identifier;

    /**
     * 描き始め時点のキャンバスの横幅
     */
    public final int initialCanvasWidth;

    /**
     * 描き始め時点のキャンバスの高さ
     */
    public final int initialCanvasHeight;

    /**
     * セーブデータの作品あたりの総編集時間
     */
    public final long usedTimeMillis;

    /**
     * 参照セーブデータを使用したことがあるかどうか
     */
    public final boolean didUseReference;

    /**
     * Throws through the Kotlin null check when identifier is null; the numeric values are stored
     * with no range checks.
     */
    public PaintMetaContent(String identifier, int initialCanvasWidth, int initialCanvasHeight, long createdAtMillis, long usedTimeMillis, boolean didUseReference) {
        Intrinsics.checkNotNullParameter(identifier, "identifier");
        this.identifier = identifier;
        this.initialCanvasWidth = initialCanvasWidth;
        this.initialCanvasHeight = initialCanvasHeight;
        this.createdAtMillis = createdAtMillis;
        this.usedTimeMillis = usedTimeMillis;
        this.didUseReference = didUseReference;
    }

    /**
     * Mask bits run in parameter order, from 1 for identifier up to 32 for didUseReference. A set
     * bit keeps the source's value and a clear bit takes the argument. For example, mask 48 (16 +
     * 32) keeps usedTimeMillis and didUseReference from source and takes identifier, both canvas
     * sizes and createdAtMillis from the arguments; mask 63 yields a copy equal to source.
     */
    public static PaintMetaContent copy(PaintMetaContent source, String identifier, int initialCanvasWidth, int initialCanvasHeight, long createdAtMillis, long usedTimeMillis, boolean didUseReference, int mask, Object ignored) {
        return source.copy(
                (mask & 1) != 0 ? source.identifier : identifier,
                (mask & 2) != 0 ? source.initialCanvasWidth : initialCanvasWidth,
                (mask & 4) != 0 ? source.initialCanvasHeight : initialCanvasHeight,
                (mask & 8) != 0 ? source.createdAtMillis : createdAtMillis,
                (mask & 16) != 0 ? source.usedTimeMillis : usedTimeMillis,
                (mask & 32) != 0 ? source.didUseReference : didUseReference);
    }

    public final PaintMetaContent copy(String identifier, int initialCanvasWidth, int initialCanvasHeight, long createdAtMillis, long usedTimeMillis, boolean didUseReference) {
        Intrinsics.checkNotNullParameter(identifier, "identifier");
        return new PaintMetaContent(identifier, initialCanvasWidth, initialCanvasHeight, createdAtMillis, usedTimeMillis, didUseReference);
    }

    public final long getCreatedAtMillis() {
        return createdAtMillis;
    }

    public final boolean getDidUseReference() {
        return didUseReference;
    }

    public final int getInitialCanvasHeight() {
        return initialCanvasHeight;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PaintMetaContent)) return false;
        PaintMetaContent that = (PaintMetaContent) o;
        
        // Identifier is compared with String.equals, so equal text held in different String
        // instances still matches.
        if (!this.identifier.equals(that.identifier)) return false;
        if (this.initialCanvasWidth != that.initialCanvasWidth) return false;
        if (this.initialCanvasHeight != that.initialCanvasHeight) return false;
        if (this.createdAtMillis != that.createdAtMillis) return false;
        if (this.usedTimeMillis != that.usedTimeMillis) return false;
        if (this.didUseReference != that.didUseReference) return false;
        return true;
    }

    public final int getInitialCanvasWidth() {
        return initialCanvasWidth;
    }

    public final long getUsedTimeMillis() {
        return usedTimeMillis;
    }

    public final String getIdentifier() {
        return identifier;
    }

    @Override
    public int hashCode() {
        int result = identifier.hashCode();
        result = 31 * result + initialCanvasWidth;
        result = 31 * result + initialCanvasHeight;
        // Long.hashCode XORs the high and low 32 bits, so both halves of each millisecond value
        // affect the hash.
        result = 31 * result + Long.hashCode(createdAtMillis);
        result = 31 * result + Long.hashCode(usedTimeMillis);
        result = 31 * result + (didUseReference ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PaintMetaContent(" +
                "identifier=" + identifier + ", " +
                "initialCanvasWidth=" + initialCanvasWidth + ", " +
                "initialCanvasHeight=" + initialCanvasHeight + ", " +
                "createdAtMillis=" + createdAtMillis + ", " +
                "usedTimeMillis=" + usedTimeMillis + ", " +
                "didUseReference=" + didUseReference + ')';
    }
}
