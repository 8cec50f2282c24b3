/*
 * PSI element, created from either an AST node or a stub, whose type lookup yields the any type
 * bound to this element.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.types.JsTypeAny;
import com.obriro.javascript.psi.ts.TsTypeofType;
import com.obriro.javascript.psi.ts.stubs.TsTypeofTypeStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

public final class TsTypeofTypeImpl extends JsStubPsiElement<TsTypeofTypeStub> implements TsTypeofType {

	public TsTypeofTypeImpl(final ASTNode node) {
		super(node);
	}

	public TsTypeofTypeImpl(final TsTypeofTypeStub stub, final IStubElementType nodeType) {
		super(stub, nodeType);
	}

	@Override
	public void accept(@NotNull final PsiElementVisitor visitor) {
		super.accept(visitor);
	}

	@Override
	public @NotNull JsType findJsType() {
		// The result ignores the element's children and stub content, so every instance reports
		// JsTypeAny for itself.
		return JsTypeAny.get(this);
	}
}
