package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the IntelliJ Platform's {@code FileReferenceSet}: splits a path on '/' into one {@link FileReference} per segment. */
public class FileReferenceSet {
    private final String pathString;
    private final PsiElement element;
    private final int startInElement;
    private final PsiReferenceProvider provider;
    private final boolean caseSensitive;
    private final boolean endingSlashNotAllowed;
    private final FileType[] suitableFileTypes;

    protected FileReference @Nullable [] myReferences;

    public FileReferenceSet(@NotNull String str, @NotNull PsiElement element, int startInElement,
                            @Nullable PsiReferenceProvider provider, boolean caseSensitive, boolean endingSlashNotAllowed,
                            FileType @Nullable [] suitableFileTypes, boolean init) {
        this.pathString = str;
        this.element = element;
        this.startInElement = startInElement;
        this.provider = provider;
        this.caseSensitive = caseSensitive;
        this.endingSlashNotAllowed = endingSlashNotAllowed;
        this.suitableFileTypes = suitableFileTypes;
        if (init) {
            reparse();
        }
    }

    /** Rebuilds {@link #myReferences}: one reference per '/'-separated segment, ranges relative to the element. */
    protected void reparse() {
        List<FileReference> references = new ArrayList<>();
        // A leading '/' is only skipped: the path is not treated as absolute, and '/' is the only
        // separator, where the platform's FileReferenceSet resolves absolute paths from root
        // contexts and takes its separator from an overridable method.
        int segmentStart = pathString.startsWith("/") ? 1 : 0;
        int index = 0;
        while (true) {
            int slash = pathString.indexOf('/', segmentStart);
            int segmentEnd = slash < 0 ? pathString.length() : slash;
            boolean trailingEmpty = slash < 0 && segmentStart == pathString.length() && index > 0;
            if (!(trailingEmpty && endingSlashNotAllowed)) {
                TextRange range = new TextRange(startInElement + segmentStart, startInElement + segmentEnd);
                references.add(createFileReference(range, index++, pathString.substring(segmentStart, segmentEnd)));
            }
            if (slash < 0) {
                break;
            }
            segmentStart = slash + 1;
        }
        myReferences = references.toArray(new FileReference[0]);
    }

    public @Nullable FileReference createFileReference(TextRange range, int index, String text) {
        return new FileReference(this, range, index, text);
    }

    public @NotNull String getPathString() {
        return pathString;
    }

    public @NotNull PsiElement getElement() {
        return element;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public FileReference @NotNull [] getAllReferences() {
        if (myReferences == null) {
            reparse();
        }
        return myReferences;
    }

    public @Nullable FileReference getLastReference() {
        FileReference[] references = getAllReferences();
        return references.length == 0 ? null : references[references.length - 1];
    }
}
