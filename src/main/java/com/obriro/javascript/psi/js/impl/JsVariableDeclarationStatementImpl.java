/*
 * Represents a variable declaration statement, built from either an AST node or a stub, and takes
 * part in name resolution. processDeclarations either offers the statement's own variables
 * directly or hands the walk to JsResolveUtil with no last parent. The direct path feeds each
 * variable from getVariables, in source order, to the scope processor. getVariables does a
 * depth-first walk through variable and destructuring-pattern children, and the remaining getters
 * return fixed or delegated values.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.psi.js.JsVariableDeclarationStatement;
import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.psi.js.scope.JsPsiScopeProcessor;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.JsVariableDeclarationStatementStub;
import com.obriro.javascript.psi.js.stubs.impl.JsStubBasedStatementImpl;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.stubs.IStubElementType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsVariableDeclarationStatementImpl extends JsStubBasedStatementImpl<JsVariableDeclarationStatementStub> implements JsVariableDeclarationStatement {
    public JsVariableDeclarationStatementImpl(ASTNode node) {
        super(node);
    }

    public JsVariableDeclarationStatementImpl(JsVariableDeclarationStatementStub node) {
        super(node, JsStubElementTypes.VARIABLE_DECLARATION_STATEMENT);
    }

    public JsVariableDeclarationStatementImpl(JsVariableDeclarationStatementStub node, IStubElementType stubElementType) {
        super(node, stubElementType);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if(visitor instanceof JsElementVisitor) {
            ((JsElementVisitor)visitor).visitVariableDeclarationStatement(this);
        } else {
            visitor.visitElement(this);
        }
    }

    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
        return doProcessDeclarations(processor, state, lastParent, place);
    }

    public boolean doProcessDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
        // The direct path is taken in three cases: resolution comes from inside this statement,
        // the processor has no single name to look for, or the statement is declared with const,
        // let or using. Otherwise JsResolveUtil handles it, with lastParent dropped to null.
        if(checkProcessDeclarations(processor, lastParent)) {
            return processVariableDeclarations(processor, state, lastParent, place);
        } else {
            return JsResolveUtil.processDeclarations(processor, state, null, place, this);
        }
    }

    protected boolean checkProcessDeclarations(@NotNull PsiScopeProcessor processor, PsiElement lastParent) {
        // Only the first child matching ALL_MODIFIERS is inspected. For `const x = 1` that child
        // is the const keyword, so the check passes even for a named lookup coming from outside
        // the statement.
        return doCheckProcessDeclarations(processor, lastParent) ? true :
                JsUtil.ifNonNullDoElseFalse(findChildNodeByType(JsTokenType.ALL_MODIFIERS),
                        (n) -> JsTokenType.isOneOf(n.getElementType(), JsTokenType.CONST_KEYWORD, JsTokenType.LET_KEYWORD,
                                JsTokenType.USING_KEYWORD));
    }

    protected boolean doCheckProcessDeclarations(@NotNull PsiScopeProcessor processor, PsiElement lastParent) {
        // A processor that is not a JsPsiScopeProcessor is treated like an unnamed one and always
        // passes.
        return (lastParent != null) ? true :
                (!(processor instanceof JsPsiScopeProcessor) || ((JsPsiScopeProcessor)processor).getName() == null);
    }

    private boolean processVariableDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
        for(JsVariable variable : getVariables()) {
            // Variables from lastParent onward are skipped. For `let a = 1, b = a`, resolving
            // inside b's declarator offers only a, so b never sees itself or any later declarator.
            if(lastParent == variable) {
                break;
            }

            // A false result means the processor asked to stop, and it is passed straight up so
            // the caller ends its walk too.
            if(!variable.processDeclarations(processor, state, lastParent, place)) {
                return false;
            }
        }
        return true;
    }

    @Override
    @NotNull
    public JsVariable[] getVariables() {
        // Depth-first walk in source order, collecting variables without descending into them
        final LinkedList<ASTNode> listVar = new LinkedList<ASTNode>();
        listVar.add(getNode());

        final List<JsVariable> varList = new ArrayList<JsVariable>();

        while(!listVar.isEmpty()) {
            final ASTNode node = listVar.pop();
            final PsiElement psiElement = node.getPsi();
            // A variable's own children are never pushed, so nothing nested inside a variable that
            // has been found is collected.
            if(psiElement instanceof JsVariable) {
                varList.add((JsVariable)psiElement);
            } else {
                // Children are pushed in reverse so the first child is popped first, keeping
                // variables in source order. Only nodes in ALL_VARIABLES_AND_DESTRUCTURING_PATTERNS_TOKEN_SET are followed.
                // For `let a, b`, a comes before b.
                StreamEx.ofReversed(node.getChildren(JsAggregateElementTypes.ALL_VARIABLES_AND_DESTRUCTURING_PATTERNS_TOKEN_SET)).forEach(listVar::push);
            }

        }
        return varList.toArray(new JsVariable[0]);
    }

    @Override
    @NotNull
    public JsVariable[] getFieldVariables() {
        // This statement never contributes field variables, whatever its contents.
        return new JsVariable[0];
    }

    @Override
    @Nullable
    public JsAttributeList getAttributeList() {
        return JsPsiUtil.getAttributeList(this);
    }
}
