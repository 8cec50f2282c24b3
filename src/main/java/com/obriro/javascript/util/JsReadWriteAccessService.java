/*
 * Classifies how a PSI element is used, as Read, Write or ReadWrite, for read/write access
 * highlighting. getExpressionAccess first checks whether the parent is a writing declaration, then
 * checks properties against destructuring patterns, then looks at the surrounding assignment or
 * prefix/postfix operator. The service holds no state and is shared through INSTANCE.
 */
package com.obriro.javascript.util;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.JsArrayLiteralExpression;
import com.obriro.javascript.psi.js.JsAssignmentExpression;
import com.obriro.javascript.psi.js.JsDefinitionExpression;
import com.obriro.javascript.psi.js.JsObjectLiteralExpression;
import com.obriro.javascript.psi.js.JsPostfixExpression;
import com.obriro.javascript.psi.js.JsPrefixExpression;
import com.obriro.javascript.psi.js.JsProperty;
import com.obriro.javascript.psi.js.JsSpreadExpression;
import com.obriro.javascript.psi.js.JsVariable;
import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsReadWriteAccessService {
    public static final JsReadWriteAccessService INSTANCE = new JsReadWriteAccessService();

    /**
     * A variable counts as written only when it has an initializer: "let x = 1" is true, "let x;"
     * is false. A definition expression is always treated as a write.
     */
    public boolean isDeclarationWriteAccess(@NotNull PsiElement element) {
        if (element instanceof JsVariable var) {
            return var.getInitializer() != null;
        }
        else if (element instanceof JsDefinitionExpression) {
            return true;
        }
        return false;
    }

    public @NotNull ReadWriteAccessDetector.Access getExpressionAccess(final @NotNull PsiElement expression) {
        PsiElement target = expression.getParent();
        // Handles a self reference whose parent is a variable with an initializer or a definition
        // expression, before any operator checks run.
        if (target != null && isDeclarationWriteAccess(target) && JsUtil.isSelfReference(expression)) {
            return ReadWriteAccessDetector.Access.Write;
        }
        // Usually the parent is what gets examined. A definition expression is examined itself, so
        // the assignment around it is checked next.
        if (expression instanceof JsDefinitionExpression) {
            target = expression;
        }

        if (expression instanceof JsProperty) {
            // A property inside a pattern that climbs up to a definition expression is Read. Any
            // other property is Write.
            return isAssignmentPattern(expression)
                   ? ReadWriteAccessDetector.Access.Read
                   : ReadWriteAccessDetector.Access.Write;
        }
        else if (target instanceof JsDefinitionExpression) {
            PsiElement grand = target.getParent();
            // Only a plain "=" is a pure write. For "x += 1", or when the parent is not an
            // assignment at all, the result is ReadWrite.
            if (grand instanceof JsAssignmentExpression &&
                ((JsAssignmentExpression) grand).getOperationElementType() == JsTokenType.EQ) {
                return ReadWriteAccessDetector.Access.Write;
            }
            return ReadWriteAccessDetector.Access.ReadWrite;
        }
        else if (target instanceof JsPrefixExpression) {
            // Covers "delete obj.p" (Write) and "++x" or "--x" (ReadWrite). Any other prefix
            // operator falls through to Read.
            final IElementType sign = ((JsPrefixExpression)target).getOperationElementType();
            if (sign == JsTokenType.DELETE_KEYWORD) {
                return ReadWriteAccessDetector.Access.Write;
            }
            else if (isIncrementOrDecrement(sign)) {
                return ReadWriteAccessDetector.Access.ReadWrite;
            }
        }
        else if (target instanceof JsPostfixExpression && isIncrementOrDecrement(((JsPostfixExpression)target).getOperationElementType())) {
            return ReadWriteAccessDetector.Access.ReadWrite;
        }
        // The default, which covers plain uses and unhandled operators.
        return ReadWriteAccessDetector.Access.Read;
    }

    private static boolean isIncrementOrDecrement(final IElementType sign) {
        return sign == JsTokenType.PLUSPLUS || sign == JsTokenType.MINUSMINUS;
    }

    // walks up through nested pattern elements and checks whether they end in a definition expression
    public static boolean isAssignmentPattern(@NotNull PsiElement element) {
        if (!isAssignmentElement(element)) return false;
        while (isAssignmentElement(element)) element = element.getParent();
        return element instanceof JsDefinitionExpression;
    }

    /**
     * Returns false for null, which lets callers pass getParent() results directly.
     */
    public static boolean isAssignmentElement(@Nullable PsiElement parent) {
        return parent instanceof JsProperty
               || parent instanceof JsObjectLiteralExpression
               || parent instanceof JsArrayLiteralExpression
               || parent instanceof JsSpreadExpression;
    }
}
