package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoFilter;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the IntelliJ Platform's {@code HighlightInfoHolder}: records the highlight infos added to it. */
public class HighlightInfoHolder {
    private final PsiFile myContextFile;
    private final List<HighlightInfo> myInfos = new ArrayList<>();

    /**
     * Filters are ignored and every added info is kept, unlike the platform holder, where filters
     * can reject infos.
     */
    public HighlightInfoHolder(@NotNull PsiFile contextFile, @NotNull HighlightInfoFilter... filters) {
        myContextFile = contextFile;
    }

    public @NotNull PsiFile getContextFile() {
        return myContextFile;
    }

    public boolean add(@NotNull HighlightInfo info) {
        return myInfos.add(info);
    }

    public int size() {
        return myInfos.size();
    }

    public @NotNull HighlightInfo get(int index) {
        return myInfos.get(index);
    }
}
