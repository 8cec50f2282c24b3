package com.obriro.javascript.inspections;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsLiteralExpression;
import com.obriro.javascript.psi.js.JsLiteralExpression.Variant;
import com.obriro.javascript.psi.js.JsProperty;
import com.obriro.javascript.psi.js.util.JsScopeUtils;
import com.obriro.javascript.psi.js.util.JsStringUtil;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSOctalIntegerInspection extends JsInspection {
    @Override
    @NotNull
    protected PsiElementVisitor createVisitor(@NotNull final ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
        return new JsElementVisitor() {
            @Override
            public void visitLiteralExpression(@NotNull JsLiteralExpression node) {
                Variant expressionVariant = node.getExpressionVariant(true);
                if (expressionVariant.equals(Variant.DEC)) {
                    // Decimal-looking literals are re-checked from their text for a legacy octal form
                    expressionVariant = JsStringUtil.getNumericExpressionKind(node.getText());
                }
                // Every other variant, including decimal text that still reads as decimal after
                // the re-check, is left alone.
                if (expressionVariant == Variant.OBSOLETE_OCT) {
                    // The problem is placed on the literal's first child rather than on the whole
                    // expression node, so the highlight covers that leaf.
                    reportObsoleteOct(node.getFirstChild());
                }
            }

            private void reportObsoleteOct(@NotNull PsiElement leafElement) {
                // Both branches register exactly one problem; only the message key differs, and
                // the early return keeps the non-strict message from also being added.
                if (hasUseStrict(leafElement)) {
                    holder.registerProblem(leafElement, JsInspectionBundle.message("js.strict.mode.does.not.allow.octal.literals"), LocalQuickFix.EMPTY_ARRAY);
                    return;
                }
                holder.registerProblem(leafElement, JsInspectionBundle.message("js.es5.strict.mode.octal.literal.message"), LocalQuickFix.EMPTY_ARRAY);
            }

            // A null element has no scope to search and counts as non-strict.
            public static boolean hasUseStrict(@Nullable PsiElement decl) {
                return decl != null && hasUseStrictPragmaUp(decl);
            }

            public static boolean hasUseStrictPragmaUp(@NotNull PsiElement decl) {
                for (PsiElement parent = decl; parent != null; parent = parent.getParent()) {
                    if (hasUseStrictPragma(parent)) {
                        return true;
                    }
                }
                return false;
            }

            public static boolean hasUseStrictPragma(@NotNull PsiElement scope) {
                ASTNode node = scope.getNode();
                return node != null && JsScopeUtils.hasUseStrictPragma(node);
            }

            @Override
            public void visitProperty(@NotNull JsProperty node) {
                PsiElement nameIdentifier = node.getNameIdentifier();
                // Only number-token keys are checked; identifier and string keys fail the
                // element-type test before their text is classified.
                if (nameIdentifier != null && nameIdentifier.getNode().getElementType() == JsTokenType.NUMERIC_LITERAL &&
                        JsStringUtil.getNumericExpressionKind(nameIdentifier.getText()) == Variant.OBSOLETE_OCT) {
                    reportObsoleteOct(nameIdentifier);
                }
                // Property names are handled above, and the property is then passed on to the base
                // visitor's own handling.
                super.visitProperty(node);
            }
        };
    }
}
