/*
 * TsType that exposes a nullable type predicate name.
 */
package com.obriro.javascript.psi.ts;

import org.jetbrains.annotations.Nullable;

public interface TsTypePredicate extends TsType {
    @Nullable
    String getTypePredicateName();
}
