/*
 * TypeScript variable PSI element that reuses the JavaScript variable implementation, backed by
 * either an AST node or a stub. It overrides two things: the default access modifier and where the
 * type child is looked up.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.TsPsiUtil;
import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.impl.JsVariableImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.ts.TsType;
import com.obriro.javascript.psi.ts.TsVariable;
import com.obriro.javascript.psi.ts.stubs.TsVariableStub;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class TsVariableImpl extends JsVariableImpl<TsVariableStub<TsVariable>> implements TsVariable {

	public TsVariableImpl(final ASTNode astNode) {
		super(astNode);
	}

	public TsVariableImpl(final TsVariableStub<TsVariable> stub, final JsStubElementType<TsVariableStub<TsVariable>, TsVariable> nodeType) {
		super(stub, nodeType);
	}

	@Override
	protected @NotNull JsAttributeList.AccessModifier doGetAccessModifier() {
		// With no attribute list the variable counts as PACKAGE access; otherwise the attribute
		// list's own modifier is returned.
		return JsUtil.ifNonNullDoElse(this.getAttributeList(), JsElement::getAccessModifier, JsAttributeList.AccessModifier.PACKAGE);
	}

	@Override
	public TsType getTypePsiElement() {
		// The type element is found by TsPsiUtil rather than the JavaScript lookup, and the method
		// is not marked NotNull.
		return TsPsiUtil.getStubOrPsiChildTypeElement(this);
	}
}
