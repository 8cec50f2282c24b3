/*
 * Represents the JavaScript null value type bound to the given type element. Its type string is
 * "null" and it has no children to visit. Its hash comes from the inherited hashCode, and the
 * ProcessingContext equality overload throws instead of comparing.
 */
package com.obriro.javascript.psi.js.types;

import com.obriro.javascript.psi.js.types.impl.JsTypeBaseImpl;
import com.obriro.javascript.util.JsUtil;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** null value type.
 *
 */
public final class JsTypeNull extends JsTypeBaseImpl implements JsType {

    public JsTypeNull(final JsTypePsiElement jsTypePsiElement) {
        super(jsTypePsiElement);
    }

    @Override
    public void acceptChildren(final @NotNull JsTypeVisitor visitor) {
    }

    @Override
    public @NotNull String getTypeString() {
        return "null";
    }

    @Override
    protected int getHashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(final @NotNull JsType jsType, final @Nullable ProcessingContext context) {
        throw JsUtil.unsupportedOperationException();
    }

}
