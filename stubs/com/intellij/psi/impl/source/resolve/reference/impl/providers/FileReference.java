package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the IntelliJ Platform's {@code FileReference}: one path segment of a {@link FileReferenceSet}. */
public class FileReference implements PsiPolyVariantReference {
    private final FileReferenceSet fileReferenceSet;
    private final TextRange range;
    private final int index;
    private final String text;

    public FileReference(@NotNull FileReferenceSet fileReferenceSet, TextRange range, int index, String text) {
        this.fileReferenceSet = fileReferenceSet;
        this.range = range;
        this.index = index;
        this.text = text;
    }

    public @NotNull FileReferenceSet getFileReferenceSet() {
        return fileReferenceSet;
    }

    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }

    public boolean isLast() {
        return index == fileReferenceSet.getAllReferences().length - 1;
    }

    @Override
    public @NotNull PsiElement getElement() {
        return fileReferenceSet.getElement();
    }

    @Override
    public @NotNull TextRange getRangeInElement() {
        return range;
    }

    /** Looks the segment up in its contexts: the file's directory for the first segment, else what the previous one resolved to. */
    protected ResolveResult @NotNull [] innerResolve(boolean caseSensitive, @NotNull PsiFile containingFile) {
        List<ResolveResult> results = new ArrayList<>();
        for (PsiDirectory context : getContexts(containingFile)) {
            PsiFileSystemItem item = resolveIn(context, caseSensitive);
            if (item != null) {
                results.add(new PsiElementResolveResult(item));
            }
        }
        return results.toArray(ResolveResult.EMPTY_ARRAY);
    }

    private List<PsiDirectory> getContexts(PsiFile containingFile) {
        List<PsiDirectory> contexts = new ArrayList<>();
        // The first segment looks only in the file's own directory, even when the path starts with
        // '/'; the platform's FileReference takes its first contexts from the reference set's
        // default contexts, such as source or web roots.
        if (index == 0) {
            PsiDirectory directory = containingFile.getOriginalFile().getContainingDirectory();
            if (directory != null) {
                contexts.add(directory);
            }
            return contexts;
        }
        for (ResolveResult result : fileReferenceSet.getAllReferences()[index - 1].multiResolve(false)) {
            if (result.getElement() instanceof PsiDirectory directory) {
                contexts.add(directory);
            }
        }
        return contexts;
    }

    private @Nullable PsiFileSystemItem resolveIn(PsiDirectory directory, boolean caseSensitive) {
        if (text.isEmpty() || text.equals(".")) {
            return directory;
        }
        if (text.equals("..")) {
            return directory.getParentDirectory();
        }
        for (PsiElement child : directory.getChildren()) {
            if (child instanceof PsiFileSystemItem item
                && (caseSensitive ? text.equals(item.getName()) : text.equalsIgnoreCase(item.getName()))) {
                return item;
            }
        }
        return null;
    }

    @Override
    public ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
        PsiFile containingFile = getElement().getContainingFile();
        if (containingFile == null) {
            return ResolveResult.EMPTY_ARRAY;
        }
        return innerResolve(fileReferenceSet.isCaseSensitive(), containingFile);
    }

    @Override
    public @Nullable PsiElement resolve() {
        ResolveResult[] results = multiResolve(false);
        return results.length == 1 ? results[0].getElement() : null;
    }

    @Override
    public @NotNull String getCanonicalText() {
        return text;
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        // Throws here, where the platform's FileReference rewrites the segment's text to the new
        // name.
        throw new IncorrectOperationException("Renaming through a file reference is not supported here");
    }

    @Override
    public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
        // Throws here, where the platform's FileReference rewrites the path to point at the given
        // element.
        throw new IncorrectOperationException("Binding a file reference is not supported here");
    }

    @Override
    public boolean isReferenceTo(@NotNull PsiElement element) {
        for (ResolveResult result : multiResolve(false)) {
            if (getElement().getManager().areElementsEquivalent(result.getElement(), element)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSoft() {
        // Always hard here, where the platform's FileReference takes its softness from its
        // reference set.
        return false;
    }
}
