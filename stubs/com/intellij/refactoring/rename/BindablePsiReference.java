package com.intellij.refactoring.rename;

import com.intellij.psi.PsiReference;

/** Stand-in for the IntelliJ Platform's {@code BindablePsiReference}: a marker for references that can be bound to an element. */
public interface BindablePsiReference extends PsiReference {
}
