package com.bumptech.glide;

/**
 * Maps a favourite's group type 1..4 to its bucket 0..3 (0 gives -1, which matches no bucket).
 */
public final class j_2 {
    public static int a(int groupType) {
        return groupType - 1;
    }
}
