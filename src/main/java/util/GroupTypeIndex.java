/*
 * Subtracts one, so group type 3 lands in bucket 2.
 */
package util;

/**
 * Maps a favourite's group type 1..4 to its bucket 0..3 (0 gives -1, which matches no bucket).
 */
public final class GroupTypeIndex {
    public static int of(int groupType) {
        return groupType - 1;
    }
}
