/*
 * Describes a variable whose type, declaring statement, scope and locality come from defaults,
 * which return null, return true or throw until an implementation overrides them. Static helpers
 * decide block scoping and find the name node straight from AST nodes.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsVariable extends JsTypedPsiElement {
    @Nullable
    default JsType getType() {
        throw JsUtil.unsupportedOperationException();
    }

    @Nullable
    default JsVariableDeclarationStatement getStatement() {
        return null;
    }

    /**
     * Whether is a variable with code block scope
     */
    default boolean isCodeBlockScope() {
        // Defaults to true without looking at the code, whereas the static overload below decides
        // from the AST.
        return true;
    }

    default boolean isLocalScope() {
        throw JsUtil.unsupportedOperationException();
    }

    /**
     * Returns scope of variable
     *
     * @return scope element
     */
    default PsiElement getScope() {
        return null;
    }

    /**
     * The node's parent must be a variable declaration statement whose first modifier is not var
     * and which JsPsiUtil finds in a code block scope; a var declaration gives false.
     */
    static boolean isCodeBlockScope(@NotNull final ASTNode node) {
        final ASTNode parent = JsPsiUtil.getParent(node);
        // A node without a parent is not expected here and throws.
        if (parent == null)
            throw JsUtil.unsupportedOperationException();

        if (parent.getElementType() != JsStubElementTypes.VARIABLE_DECLARATION_STATEMENT) {
            return false;
        }
        return JsUtil.ifNonNullDoElseFalse(parent.findChildByType(JsTokenType.ALL_MODIFIERS), n -> n.getElementType() != JsTokenType.VAR_KEYWORD && JsPsiUtil.isInCodeBlockScope(parent));
    }

    static @Nullable ASTNode getNameIdentifierNode(@NotNull final ASTNode node) {
        // Returns the first child in IDENTIFIER_NAMES, or null when the node has none.
        return node.findChildByType(JsAggregateElementTypes.IDENTIFIER_NAMES);
    }
}
