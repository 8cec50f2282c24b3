package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code StringStubIndexExtension}: a stub index with String keys. */
public abstract class StringStubIndexExtension<Psi extends PsiElement> {

    public StringStubIndexExtension() {
    }

    public abstract @NotNull StubIndexKey<String, Psi> getKey();

    /** Base version of the index format; subclasses add their own offset. */
    public int getVersion() {
        return 1;
    }
}
