/*
 * Represents the undefined value type bound to a type element, with no children to visit. Both the
 * getHashCode hook and the ProcessingContext equality overload throw an unsupported-operation
 * exception, so hashing or comparing through those paths raises instead of returning.
 */
package com.obriro.javascript.psi.js.types;

import com.obriro.javascript.psi.js.types.impl.JsTypeBaseImpl;
import com.obriro.javascript.util.JsUtil;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** undefined value type.
 *
 */
public final class JsTypeUndefined extends JsTypeBaseImpl implements JsType {

    public JsTypeUndefined(final @NotNull JsTypePsiElement jsTypePsiElement) {
        super(jsTypePsiElement);
    }

    @Override
    public void acceptChildren(final @NotNull JsTypeVisitor visitor) {
    }

    @Override
    protected int getHashCode() {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public boolean equals(final @NotNull JsType jsType, final @Nullable ProcessingContext context) {
        throw JsUtil.unsupportedOperationException();
    }

}
