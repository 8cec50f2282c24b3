package com.intellij.codeInspection;

import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code LocalInspectionToolSession}: the file an inspection pass runs on. */
public class LocalInspectionToolSession {
    private final PsiFile myFile;

    public LocalInspectionToolSession(@NotNull PsiFile file) {
        myFile = file;
    }

    public @NotNull PsiFile getFile() {
        return myFile;
    }
}
