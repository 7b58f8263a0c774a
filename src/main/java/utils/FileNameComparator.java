/*
 * Compares File.getName with compareToIgnoreCase, so "b.mp4" sorts after "A.mp4".
 */
package utils;

import java.io.File;
import java.util.Comparator;

/**
 * Kind 3: orders folder files by name, ignoring case.
 */
public final class FileNameComparator implements Comparator<File> {
    public final int kind;

    public FileNameComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(File first, File second) {
        return first.getName().compareToIgnoreCase(second.getName());
    }
}
