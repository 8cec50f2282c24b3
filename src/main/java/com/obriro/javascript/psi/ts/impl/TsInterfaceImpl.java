/*
 * PSI element for a TypeScript interface declaration that reports itself as an interface of kind
 * INTERFACE with no methods. Its name comes from the stub when one is loaded. Otherwise it is read
 * from the tree and kept in a field that subtreeChanged and setName both clear, so edits and
 * renames show up on the next call.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.stubs.JsNamedStub;
import com.obriro.javascript.psi.ts.TsInterface;
import com.obriro.javascript.psi.ts.stubs.TsInterfaceStub;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsInterfaceImpl extends TsClassBaseImpl<TsInterface, TsInterfaceStub> implements TsInterface {
    /**
     * Holds the name derived from the tree, where null means not yet computed or invalidated. It
     * is not consulted while a green stub exists.
     */
    private String name;

    public TsInterfaceImpl(ASTNode node) {
        super(node);
    }

    public TsInterfaceImpl(TsInterfaceStub stub) {
        super(stub, TsStubElementTypes.TS_INTERFACE);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        super.accept(visitor);
    }

    // Without a stub the name is computed from the tree once and cached until the subtree changes or setName.
    @Override
    public String getName() {
        return JsUtil.ifNonNullDoElseGet(getGreenStub(), JsNamedStub::getName, () -> {
            if (name == null) {
                name = super.getName();
            }
            return name;
        });
    }

    @Override
    public void subtreeChanged() {
        super.subtreeChanged();
        // Clearing the field after the base handling makes the next getName re-read the tree after
        // any edit below this node.
        this.name = null;
    }

    @Override
    public @Nullable PsiElement getNameIdentifier() {
        // Converts the name identifier node to its PSI element, giving null when the interface has
        // no name node.
        return JsParseUtil.getPsiOrNull(getNameIdentifierNode());
    }

    @Override
    public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
        this.name = null;
        return super.setName(name);
    }

    @Override
    public boolean isInterface() {
        return true;
    }

    @NotNull
    @Override
    public JsElement.ClassKind getClassKind() {
        return JsElement.ClassKind.INTERFACE;
    }


    @Override
    public @NotNull JsFunction[] getMethods() {
        // Always returns an empty array, whatever the interface body declares.
        return new JsFunction[0];
    }
}
