/*
 * Compares picked DocumentFile entries by display name.
 */
package utils;

import androidx.documentfile.provider.DocumentFile;

import java.util.Comparator;

/**
 * Kind 9: orders picked folder entries by name, ignoring case, entries without a name last.
 */
public final class DocumentFileNameComparator implements Comparator<DocumentFile> {
    public final int kind;

    public DocumentFileNameComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(DocumentFile first, DocumentFile second) {
        String firstName = first.getName();
        String secondName = second.getName();
        // E.g. a null name against "a" gives 1, so the unnamed entry sorts after it. Two null
        // names compare as equal.
        if (firstName == null)
            return secondName == null ? 0 : 1;
        if (secondName == null)
            return -1;
        // Case is ignored, so "movie.mp4" and "Movie.MP4" compare equal and keep the order the
        // sort gives them.
        return firstName.compareToIgnoreCase(secondName);
    }
}
