/*
 * Implements TypeScript function declarations and methods on top of JsFunctionImpl for any
 * JsFunctionStub type. Visitors that understand JS get the visitFunction callback. The private and
 * optional flags are read from the green stub when one is loaded and otherwise from the PSI.
 * Constructor detection needs a class parent and the literal name "constructor". The use scope is
 * limited to what JsPsiUtil reports for the top-level file.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.TsPsiUtil;
import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsParameterList;
import com.obriro.javascript.psi.js.impl.JsFunctionImpl;
import com.obriro.javascript.psi.js.stubs.JsFunctionStub;
import com.obriro.javascript.psi.js.stubs.JsNamedStub;
import com.obriro.javascript.psi.ts.TsFunction;
import com.obriro.javascript.psi.ts.TsType;
import com.obriro.javascript.psi.ts.stubs.TsFunctionStub;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

public class TsFunctionImpl<S extends JsFunctionStub<? extends JsFunction>> extends JsFunctionImpl<S>
        implements TsFunction {
    public TsFunctionImpl(ASTNode node) {
        super(node);
    }

    /**
     * The element type is chosen by the caller, so subclasses and stub types can reuse this
     * implementation.
     */
    public TsFunctionImpl(S parentStub, IStubElementType elementType) {
        super(parentStub, elementType);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor == null) {
            reportNull(0);
        }

        // JS-aware visitors get the function-specific callback, and all other visitors fall back
        // to visitElement.
        if (visitor instanceof JsElementVisitor) {
            ((JsElementVisitor) visitor).visitFunction(this);
        } else {
            visitor.visitElement(this);
        }
    }

    @Override
    public boolean isConstructor() {
        // Only members whose parent, as found by JsPsiUtil.findParent, is a JsClass can be
        // constructors. A method named "constructor" in a class is one, unless it is written with
        // a computed property name. A top-level function with that name is never one.
        if (JsPsiUtil.findParent(this) instanceof JsClass) {
            return "constructor".equals(getName()) && getComputedPropertyName() == null;
        }

        return false;
    }

    @Override
    public boolean isPrivate() {
        // The green stub is used as a JsFunctionStub for its private flag; without a stub the name
        // is checked with JsPsiUtil.hasPrivateName.
        return JsUtil.ifNonNullDoElse((JsFunctionStub) getGreenStub(), JsNamedStub::isPrivate,
                JsPsiUtil.hasPrivateName(this));
    }

    @Override
    public boolean isOptional() {
        // The green stub, when present, is cast to TsFunctionStub, so any stub attached to this
        // element must be of that type or the cast throws ClassCastException; without a stub the
        // AST check below is used.
        return JsUtil.ifNonNullDoElse((TsFunctionStub) getGreenStub(),
                TsFunctionStub::isOptional, doIsOptionalImpl());
    }

    /**
     * The AST fallback counts a function as optional when it has a direct QUEST token child, as in
     * a member written foo?(): void; subclasses may replace this check.
     */
    protected boolean doIsOptionalImpl() {
        return findChildByType(JsTokenType.QUEST) != null;
    }

    @Override
    public JsParameterList getParameterList() {
        // The parameter list is the TS_PARAMETER_LIST child, from the stub or the AST, and is null
        // when absent.
        return getStubOrPsiChild(TsStubElementTypes.TS_PARAMETER_LIST);
    }

    @Override
    public TsType getReturnType() {
        return TsPsiUtil.getStubOrPsiChildTypeElement(this);
    }

    @Override
    @NotNull
    public SearchScope getUseScope() {
        // The scope comes from JsPsiUtil.getTopLevelFileUseScope, and a null value is turned into
        // an IllegalStateException below.
        SearchScope topLevelFileUseScope = JsPsiUtil.getTopLevelFileUseScope(this);
        if (topLevelFileUseScope == null) {
            reportNull(1);
        }

        return topLevelFileUseScope;
    }

    /**
     * Index 1 reports a null result from getUseScope as IllegalStateException. Index 0, and any
     * other index, reports a null visitor argument of accept as IllegalArgumentException.
     */
    private static void reportNull(int i) {
        String msg;
        String msg2;
        switch (i) {
            case 1:
                msg2 = "@NotNull method %s.%s must not return null";
                break;
            case 0:
            default:
                msg2 = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
        }

        switch (i) {
            case 1:
                msg = "getUseScope";
                break;
            case 0:
            default:
                msg = "accept";
        }

        Object[] args;
        switch (i) {
            case 1:
                args = new Object[]{"com/obriro/javascript/psi/ts/impl/TsFunctionImpl", "getUseScope"};
                break;
            case 0:
            default:
                args = new Object[]{"visitor", "com/obriro/javascript/psi/ts/impl/TsFunctionImpl", msg};
        }

        String msg3 = String.format(msg2, args);
        switch (i) {
            case 1:
                throw new IllegalStateException(msg3);
            case 0:
            default:
                throw new IllegalArgumentException(msg3);
        }
    }

}
