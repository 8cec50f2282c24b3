/*
 * Contract for function-like PSI elements. Only the getter and setter flags and the declared
 * return type are abstract. Most other accessors default to throwing the exception built by
 * JsUtil.unsupportedOperationException, so an implementation must override each one it supports.
 * getParameterVariables instead defaults to a new empty array. doIsArrowFunction is a shared
 * helper that an implementation can call from isArrowFunction.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsFunction extends JsPsiElement {
    boolean isGet();
    boolean isSet();

    default boolean isConstructor() {
        throw JsUtil.unsupportedOperationException();
    }

    default @Nullable JsCodeBlockStatement getCodeBlockStatement() {
        throw JsUtil.unsupportedOperationException();
    }

    default @Nullable JsParameterList getParameterList() {
        throw JsUtil.unsupportedOperationException();
    }

    default @NotNull JsParameter[] getParameters() {
        throw JsUtil.unsupportedOperationException();
    }

    default @NotNull JsParameter[] getParameterVariables() {
        return new JsParameter[0];
    }

    default @Nullable PsiElement getReturnType() {
        throw JsUtil.unsupportedOperationException();
    }

    @Nullable JsType getDeclaredReturnType();

    default boolean isArrowFunction() {
        throw JsUtil.unsupportedOperationException();
    }

    default boolean doIsArrowFunction() {
        if (this instanceof JsFunctionExpression) {
            // A node that begins with the function keyword is a regular function, so it returns
            // false without looking for an arrow child.
            ASTNode childNode = getNode().getFirstChildNode();
            if (childNode != null && childNode.getElementType() == JsTokenType.FUNCTION_KEYWORD) {
                return false;
            }
            return findChildNodeByType(JsAggregateElementTypes.ARROWS) != null;
        }
        // Only function expressions get this check; any other implementer that calls it fails.
        throw JsUtil.unsupportedOperationException();
    }
}
