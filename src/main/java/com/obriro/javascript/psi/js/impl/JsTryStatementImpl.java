/*
 * Exposes the parts of a try statement by scanning the direct child AST nodes of this element each
 * time a getter runs, with nothing cached. The guarded block is the first statement child found
 * before any finally keyword. Catch sections are the JsCatchSection children. The finally block is
 * the first statement child at or after the node returned by the finally-keyword lookup.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsCatchSection;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsStatement;
import com.obriro.javascript.psi.js.JsTryStatement;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsTryStatementImpl extends JsStatementImpl implements JsTryStatement {
    public JsTryStatementImpl() {
        this(JsElementType.TRY_STATEMENT);
    }

    public JsTryStatementImpl(IElementType elementType) {
        super(elementType);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JsElementVisitor) {
            ((JsElementVisitor)visitor).visitTryStatement(this);
        }
        else {
            visitor.visitElement(this);
        }
    }

    @Override
    @Nullable
    public JsStatement getTryBlock() {
        // Scanning stops at the finally keyword, so in a malformed `try finally {x}` with no block
        // before it, {x} is not taken as the try block and null is returned.
        for (ASTNode node = getNode().getFirstChildNode(); node != null; node = node.getTreeNext()) {
            if (JsAggregateElementTypes.STATEMENTS.contains(node.getElementType())) {
                return (JsStatement)JsParseUtil.getPsi(node);
            }
            else if (node.getElementType() == JsTokenType.FINALLY_KEYWORD) {
                return null;
            }
        }

        return null;
    }

    @NotNull
    @Override
    public JsCatchSection[] getCatchSections() {
        // The platform helper returns null rather than an empty array when no child matches, so
        // the fallback below keeps the NotNull contract.
        JsCatchSection[] result = PsiTreeUtil.getChildrenOfType(this, JsCatchSection.class);
        if (result != null) {
            return result;
        }

        return new JsCatchSection[0];
    }

    @Override
    @Nullable
    public JsStatement getFinallyBlock() {
        ASTNode finallyNode =
                JsPsiUtil.findTreeNextAfterFirst(getNode().getFirstChildNode(), elementType -> elementType == JsTokenType.FINALLY_KEYWORD);
        // When the lookup yields null, the loop body never runs and null is returned.
        for (ASTNode node = finallyNode; node != null; node = node.getTreeNext()) {
            if (JsAggregateElementTypes.STATEMENTS.contains(node.getElementType())) {
                return (JsStatement)JsParseUtil.getPsi(node);
            }
        }

        return null;
    }

}
