/*
 * A file-backed cache of patches keyed by string id. Buffers and files go in by id, patch maps are
 * loaded or applied, entries are trimmed or evicted, and undo steps back. computePatch takes a set
 * of names, a width and height and a directory, and returns a name-to-File map; it declares the
 * checked FileSystemException. The nested value types carry results: Patch maps ids to
 * PatchLayerEntry pairs of source and destination files, and UsedSizeLimit describes byte budgets
 * in two shapes.
 */
package app.canvas.render;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public interface PatchCache {
    void undo();

    void release();

    void evict(int index);

    File getFile(String id);
    void putBuffer(String id, ByteBuffer data);

    void loadPatches(Map<String, ? extends File> patches, boolean force);

    void trim(int maxCount);

    Map<String, File> getFiles();

    void applyPatches(Map<String, ? extends File> patches, int newSize, int newLayerIndex, boolean clear);

    Map<String, File> computePatch(Set<String> files, int width, int height, File tempDir) throws kotlin.io.FileSystemException;

    Patch getPatch();

    int getEntryCount();

    /**
     * Holds its id-to-entry map by reference. Equality and hashing follow the map, so two Patch
     * values with equal entries behave as the same key.
     */
    final class Patch {
        public final Map<String, PatchLayerEntry> entries;

        /**
         * A null map throws; the map is stored as given.
         */
        public Patch(Map<String, PatchLayerEntry> entries) {
            Intrinsics.checkNotNullParameter(entries, "entries");
            this.entries = entries;
        }

        public final Map<String, PatchLayerEntry> getEntries() {
            return this.entries;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Patch)) {
                return false;
            }
            return Intrinsics.areEqual(this.entries, ((Patch) obj).entries);
        }

        public String toString() {
            return "Patch(entries=" + ((Object) this.entries) + ")";
        }

        public int hashCode() {
            return this.entries.hashCode();
        }
    }

    final class PatchLayerEntry {
        public final File dstImage;
        public final File srcImage;

        /**
         * Unlike Patch, either file may be null, since nothing is checked. equals, hashCode and
         * toString each handle null.
         */
        public PatchLayerEntry(File srcImage, File dstImage) {
            this.srcImage = srcImage;
            this.dstImage = dstImage;
        }

        public final File getDstImage() {
            return this.dstImage;
        }

        public final File getSrcImage() {
            return this.srcImage;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof PatchLayerEntry)) {
                return false;
            }
            PatchLayerEntry entry = (PatchLayerEntry) obj;
            return Intrinsics.areEqual(this.srcImage, entry.srcImage) && Intrinsics.areEqual(this.dstImage, entry.dstImage);
        }

        public String toString() {
            return "PatchLayerEntry(srcImage=" + ((Object) this.srcImage) + ", dstImage=" + ((Object) this.dstImage) + ")";
        }

        /**
         * Computes 31 * hash(srcImage) + hash(dstImage), with null counting as 0. For example,
         * hashes 2 and 5 give 2 * 31 + 5 = 67, while swapping them gives 5 * 31 + 2 = 157, so
         * order matters.
         */
        public int hashCode() {
            File file = this.srcImage;
            int dstHash = 0;
            int hashCode = (file == null ? 0 : file.hashCode()) * 31;
            File file2 = this.dstImage;
            if (file2 != null) {
                dstHash = file2.hashCode();
            }
            return hashCode + dstHash;
        }
    }

    interface UsedSizeLimit {
        /**
         * Has no constructor and public mutable fields, so a new instance starts with both counts
         * at 0 and is filled by assignment. Its hashCode changes when the fields do, so don't
         * mutate one while it is held as a hash key.
         */
        final class UsedSize implements UsedSizeLimit {
            public long usedTargetBytes;
            public long usedThresholdBytes;

            public final long getUsedTargetBytes() {
                return this.usedTargetBytes;
            }

            public final long getUsedThresholdBytes() {
                return this.usedThresholdBytes;
            }

            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof UsedSize)) {
                    return false;
                }
                UsedSize usedSize = (UsedSize) obj;
                // Compares threshold then target; both must match exactly.
                return this.usedThresholdBytes == usedSize.usedThresholdBytes && this.usedTargetBytes == usedSize.usedTargetBytes;
            }

            public String toString() {
                return "UsedSize(usedThresholdBytes=" + this.usedThresholdBytes + ", usedTargetBytes=" + this.usedTargetBytes + ")";
            }

            /**
             * Threshold comes first, then target. With usedThresholdBytes 1 and usedTargetBytes 2,
             * Long.hashCode gives 1 and 2, so the result is 1 * 31 + 2 = 33.
             */
            public int hashCode() {
                return (Long.hashCode(this.usedThresholdBytes) * 31) + Long.hashCode(this.usedTargetBytes);
            }
        }

        /**
         * A final four-value budget that pairs a used-byte threshold and target with a
         * disk-available threshold and target, compared field by field.
         */
        final class UsedSizeAndDiskSpace implements UsedSizeLimit {
            public final long diskAvailableTargetBytes;
            public final long diskAvailableThresholdBytes;
            public final long usedTargetBytes;
            public final long usedThresholdBytes;

            /**
             * Arguments go threshold before target for both pairs. All four are long, so swapping
             * them still compiles.
             */
            public UsedSizeAndDiskSpace(long usedThresholdBytes, long usedTargetBytes, long diskAvailableThresholdBytes, long diskAvailableTargetBytes) {
                this.usedThresholdBytes = usedThresholdBytes;
                this.usedTargetBytes = usedTargetBytes;
                this.diskAvailableThresholdBytes = diskAvailableThresholdBytes;
                this.diskAvailableTargetBytes = diskAvailableTargetBytes;
            }

            public final long getDiskAvailableTargetBytes() {
                return this.diskAvailableTargetBytes;
            }

            public final long getDiskAvailableThresholdBytes() {
                return this.diskAvailableThresholdBytes;
            }

            public final long getUsedTargetBytes() {
                return this.usedTargetBytes;
            }

            public final long getUsedThresholdBytes() {
                return this.usedThresholdBytes;
            }

            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof UsedSizeAndDiskSpace)) {
                    return false;
                }
                UsedSizeAndDiskSpace usedSizeAndDiskSpace = (UsedSizeAndDiskSpace) obj;
                return this.usedThresholdBytes == usedSizeAndDiskSpace.usedThresholdBytes && this.usedTargetBytes == usedSizeAndDiskSpace.usedTargetBytes && this.diskAvailableThresholdBytes == usedSizeAndDiskSpace.diskAvailableThresholdBytes && this.diskAvailableTargetBytes == usedSizeAndDiskSpace.diskAvailableTargetBytes;
            }

            public String toString() {
                return "UsedSizeAndDiskSpace(usedThresholdBytes=" + this.usedThresholdBytes + ", usedTargetBytes=" + this.usedTargetBytes + ", diskAvailableThresholdBytes=" + this.diskAvailableThresholdBytes + ", diskAvailableTargetBytes=" + this.diskAvailableTargetBytes + ")";
            }

            /**
             * Folds the four fields in constructor order with factor 31. With every field set to
             * 1, the running values are 32, 993 and 30784.
             */
            public int hashCode() {
                return (((((Long.hashCode(this.usedThresholdBytes) * 31) + Long.hashCode(this.usedTargetBytes)) * 31) + Long.hashCode(this.diskAvailableThresholdBytes)) * 31) + Long.hashCode(this.diskAvailableTargetBytes);
            }
        }
    }
}
