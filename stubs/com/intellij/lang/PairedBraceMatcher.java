package com.intellij.lang;

import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code PairedBraceMatcher}: only the members this plug-in implements. */
public interface PairedBraceMatcher {
    @NotNull
    BracePair[] getPairs();

    boolean isPairedBracesAllowedBeforeType(@NotNull IElementType lbraceType, @Nullable IElementType contextType);

    int getCodeConstructStart(PsiFile file, int openingBraceOffset);
}
