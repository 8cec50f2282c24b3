/*
 * Models a classic for statement in the PSI tree and finds its parts by walking AST children, not
 * through fixed child slots. getLoopStatement and getLoopExpression scan sibling nodes from
 * positions found with JsPsiUtil, and the static body scan is shared with the foreach statement.
 * Declaration lookup is forwarded to the loop's variable declaration only when resolution starts
 * inside the loop.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsForStatement;
import com.obriro.javascript.psi.js.JsStatement;
import com.obriro.javascript.psi.js.JsVariableDeclarationStatement;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsForStatementImpl extends JsStatementImpl implements JsForStatement {
    public JsForStatementImpl() {
        // The default constructor tags the node with FOR_STATEMENT.
        this(JsElementType.FOR_STATEMENT);
    }

    public JsForStatementImpl(IElementType type) {
        super(type);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JsElementVisitor) {
            ((JsElementVisitor)visitor).visitForStatement(this);
        }
        else {
            visitor.visitElement(this);
        }
    }

    @Override
    public JsVariableDeclarationStatement getVariableDeclaration() {
        // The cast assumes that a child of this element type is a JsVariableDeclarationStatement.
        return (JsVariableDeclarationStatement)findChildPsiByType(JsElementType.VARIABLE_DECLARATION_STATEMENT);
    }

    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
        // A non-null lastParent means the lookup came up from a child of this loop, so the loop
        // variables are visible to it; a lookup arriving from outside adds nothing and returns
        // true so the walk continues.
        if (lastParent != null) {
            final JsVariableDeclarationStatement declaration = getVariableDeclaration();
            if (declaration != null) {
                // The declaration's own result is returned, so a stop it signals halts the whole
                // walk.
                return declaration.processDeclarations(processor, state, lastParent, place);
            }
        }
        return true;
    }

    @Override
    @Nullable
    public JsStatement getLoopStatement() {
        return doGetBody(getNode());
    }

    static JsStatement doGetBody(final ASTNode parentNode) {
        // Starts at the node JsPsiUtil picks with a right-parenthesis test, then returns the first
        // sibling whose type is in STATEMENTS. Other siblings are skipped, and null is returned
        // when no statement follows.
        ASTNode node = JsPsiUtil.findTreeNextAfterFirst(parentNode.getFirstChildNode(), et -> et == JsTokenType.RPAR);
        while(node != null) {
            if (JsAggregateElementTypes.STATEMENTS.contains(node.getElementType())) {
                return (JsStatement)JsParseUtil.getPsi(node);
            }
            node = node.getTreeNext();
        }
        return null;
    }

    @Override
    @Nullable
    public JsExpression getLoopExpression() {
        // The walk starts from the node picked with a semicolon test. Meeting another semicolon
        // before any expression means that section is empty, so null is returned rather than an
        // expression from a later section.
        ASTNode node = JsPsiUtil.findTreeNextAfterFirst(getNode().getFirstChildNode(), et -> et == JsTokenType.SEMICOLON);
        while (node != null) {
            if (node.getElementType() == JsTokenType.SEMICOLON) {
                return null;
            }
            if (JsElementType.ALL_EXPRESSIONS.contains(node.getElementType())) {
                return (JsExpression)JsParseUtil.getPsi(node);
            }
            node = node.getTreeNext();
        }
        return null;
    }
}
