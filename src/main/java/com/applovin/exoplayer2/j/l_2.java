package com.applovin.exoplayer2.j;

import java.io.File;
import java.util.Comparator;

/**
 * Kind 3: orders folder files by name, ignoring case.
 */
public final class l_2 implements Comparator<File> {
    public final int kind;

    public l_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(File first, File second) {
        return first.getName().compareToIgnoreCase(second.getName());
    }
}
