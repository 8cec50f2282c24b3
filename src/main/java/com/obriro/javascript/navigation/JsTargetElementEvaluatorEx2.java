/*
 * Tells the editor which JavaScript element a caret names and where go-to-declaration should lead.
 * getNamedElement maps export default keywords to their statement, and a function or class to the
 * element it initializes. getGotoDeclarationTarget relies on JsNavigationUtil.getDeclaration.
 * isAcceptableNamedParent decides, per element kind, whether a parent counts as a declaration,
 * mostly by checking whether its references resolve.
 */
package com.obriro.javascript.navigation;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsDefinitionExpression;
import com.obriro.javascript.psi.js.JsDestructuringShorthandProperty;
import com.obriro.javascript.psi.js.JsExportDefaultStatement;
import com.obriro.javascript.psi.js.JsExportNameReferenceElement;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsImportName;
import com.obriro.javascript.psi.js.JsParameter;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.util.JsUtil;
import com.intellij.codeInsight.TargetElementEvaluatorEx2;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.tree.IElementType;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsTargetElementEvaluatorEx2 extends TargetElementEvaluatorEx2 {

    public @Nullable PsiElement getNamedElement(@NotNull PsiElement element) {
        PsiElement parent = element.getParent();
        IElementType elementType = element.getNode().getElementType();

        // A caret on export or default inside an export default statement names the whole
        // statement.
        if (parent instanceof JsExportDefaultStatement) {
            if (JsTokenType.isOneOf(elementType, JsTokenType.EXPORT_KEYWORD, JsTokenType.DEFAULT_KEYWORD)) {
                return parent;
            }
        }

        if (JsUtil.isInstance(parent, JsFunction.class, JsClass.class)) {
            // For a function or class used as an expression, the element it initializes is
            // preferred when getBeingInitialized finds one; otherwise the function or class itself
            // is named.
            if (parent instanceof JsExpression jsExpression) {
                JsPsiElement beingInitialized = JsPsiUtil.getBeingInitialized(jsExpression);
                if (beingInitialized != null) {
                    return beingInitialized;
                }
            }
            return parent;
        }
        return null;
    }

    public @Nullable PsiElement adjustTargetElement(
            Editor editor, int offset, int flags, @NotNull PsiElement targetElement) {
        // The target comes back unchanged, whatever the offset or flags.
        return targetElement;
    }

    public @Nullable PsiElement getGotoDeclarationTarget(
            @NotNull PsiElement element, @Nullable PsiElement navElement) {
        PsiElement declaration = JsNavigationUtil.getDeclaration(element);
        // This is an identity check: getDeclaration returns the element itself when it finds
        // nothing, and that case is reported as null.
        if (declaration != element) {
            return declaration;
        }
        return null;
    }

    @Override
    public boolean isAcceptableNamedParent(@NotNull PsiElement parent) {
        if (parent instanceof JsDefinitionExpression) {
            JsExpression expression = ((JsDefinitionExpression) parent).getExpression();
            if (expression instanceof JsReferenceExpression) {
                // A definition counts only if its reference resolves back to it; one whose name
                // resolves to another declaration is rejected.
                return ((JsReferenceExpression) expression).resolve() == parent;
            }
            return false;
        }

        if (parent instanceof JsVariable) {
            PsiElement context = parent.getContext();
            if (context instanceof JsDestructuringShorthandProperty) {
                PsiReference reference = context.getReference();
                // A shorthand destructuring variable is a declaration only when the property's
                // reference is absent or unresolved; this returns without reaching the later
                // checks.
                return reference == null || reference.resolve() == null;
            }
        }

        if (parent instanceof JsParameter) {
            PsiReference[] references = parent.getReferences();
            boolean anyMatch = Arrays.stream(references).anyMatch(ref -> ref != null && ref.resolve() != null);
            // A parameter with any resolving reference is rejected; otherwise it falls through to
            // the superclass check.
            if (anyMatch) {
                return false;
            }
        }

        if (parent instanceof JsExportNameReferenceElement) {
            return false;
        }

        if (parent instanceof JsImportName) {
            // An import name is accepted only when it resolves to nothing.
            return ((JsImportName) parent).multiResolve(false).length == 0;
        }

        return super.isAcceptableNamedParent(parent);
    }
}
