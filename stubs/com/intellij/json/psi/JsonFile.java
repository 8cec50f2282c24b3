package com.intellij.json.psi;

import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code JsonFile}: only the members this plug-in calls. */
public interface JsonFile extends PsiFile {
    @Nullable JsonValue getTopLevelValue();
}
