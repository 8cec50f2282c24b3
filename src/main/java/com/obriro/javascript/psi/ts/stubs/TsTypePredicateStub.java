/*
 * Stub for a type predicate, exposing one extra string accessor.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.js.stubs.JsStubElement;
import com.obriro.javascript.psi.ts.TsTypePredicate;

import org.jetbrains.annotations.Nullable;

public interface TsTypePredicateStub extends JsStubElement<TsTypePredicate> {
    /**
     * May return null, so callers must check before using the name.
     */
    @Nullable
    String getTypePredicateName();
}
