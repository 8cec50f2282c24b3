/*
 * Flags writes to const-declared variables in JavaScript files as errors. The visitor takes each
 * reference expression in a file whose name ends in .js, .jsx, .mjs or .cjs, and skips self
 * references and plain reads. It resolves the rest and reports any that land on a variable whose
 * declaration keyword is const, unless the target is a readonly parameter written inside its
 * constructor. The problem carries no quick fixes.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsParameter;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.util.JsReadWriteAccessService;
import com.obriro.javascript.util.JsUtil;
import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsConstantReassignmentInspection extends JsInspection {
    @Override
    @NotNull
    protected PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
        return new JsElementVisitor() {
            @Override
            public void visitReferenceExpression(@NotNull JsReferenceExpression node) {
                // Only the file name extension decides whether the reference is checked.
                if (!isJavaScriptFile(node)) return;
                if (!JsUtil.isSelfReference(node)) {
                    ReadWriteAccessDetector.Access expressionAccess =
                        JsReadWriteAccessService.INSTANCE.getExpressionAccess(node);
                    // Both Write and ReadWrite access are checked; only a plain Read is skipped.
                    if (expressionAccess != ReadWriteAccessDetector.Access.Read) {
                        checkAssignmentToConst(node, holder);
                    }
                }
            }
        };
    }

    private static boolean isJavaScriptFile(@NotNull PsiElement element) {
        PsiFile file = element.getContainingFile();
        // A reference with no containing file is never checked.
        if (file == null) return false;

        String fileName = file.getName();
        return fileName != null && (fileName.endsWith(".js")
            || fileName.endsWith(".jsx")
            || fileName.endsWith(".mjs")
            || fileName.endsWith(".cjs"));
    }

    /**
     * Checks whether a write to a readonly parameter happens inside its constructor.
     */
    private static boolean isConstAssignable(@NotNull JsReferenceExpression node, PsiElement resolved) {
        if (!(resolved instanceof JsParameter)) return false;

        JsAttributeList attributeList = ((JsParameter) resolved).getAttributeList();
        if (attributeList == null || !attributeList.hasModifier(JsAttributeList.Modifier.READONLY)) return false;

        // Walks outward from the parameter through enclosing functions until it finds a
        // constructor. The later steps stop at a class boundary, so a constructor of an outer
        // class is never reached.
        JsFunction ctor = PsiTreeUtil.getContextOfType(resolved, JsFunction.class);
        while (ctor != null && !ctor.isConstructor()) {
            ctor = PsiTreeUtil.getContextOfType(ctor, JsFunction.class, true, JsClass.class);
        }
        // The write must lie strictly inside that constructor's context; a write anywhere else
        // stays reportable.
        return ctor != null && PsiTreeUtil.isContextAncestor(ctor, node, true);
    }

    public static boolean isConst(@NotNull JsVariable variable) {
        PsiElement parent = variable.getParent();
        // The keyword is read from the variable's parent declaration; a parent that is not stub
        // based is treated as not const.
        if (!(parent instanceof StubBasedPsiElementBase<?>)) {
            return false;
        }
        StubBasedPsiElementBase<?> stubBasedParent = (StubBasedPsiElementBase<?>) parent;
        // The keyword child comes from the stub or the PSI tree; only a leaf token result is
        // compared directly.
        PsiElement el = JsPsiUtil.getStubOrPsiChild(stubBasedParent, JsAggregateElementTypes.VARIABLE_KEYWORDS);
        if (el instanceof LeafPsiElement) {
            return ((LeafPsiElement) el).getElementType() == JsTokenType.CONST_KEYWORD;
        }

        // Falls back to the AST: the first child whose type is in ALL_MODIFIERS decides, so const
        // is found only when it is that first modifier token.
        ASTNode node = parent.getNode();
        ASTNode keyword = node == null ? null : node.findChildByType(JsTokenType.ALL_MODIFIERS);
        return keyword != null && keyword.getElementType() == JsTokenType.CONST_KEYWORD;
    }

    private static void checkAssignmentToConst(@NotNull JsReferenceExpression node, @NotNull ProblemsHolder holder) {
        PsiElement resolved = node.resolve();
        if (isConst(node, resolved) && !isConstAssignable(node, resolved)) {
            // Highlights the reference's own PSI element when there is one, otherwise the whole
            // expression.
            PsiElement place = node.getReferencePsiElement();
            if (place == null) {
                place = node;
            }
            holder.registerProblem(place, JsInspectionBundle.message("js.validation.message.assignment.to.const"),
                ProblemHighlightType.GENERIC_ERROR, LocalQuickFix.EMPTY_ARRAY);
        }
    }

    /**
     * Only the resolved target decides: an unresolved reference, or anything other than a
     * JsVariable, is not const.
     */
    @Contract(value = "_, null -> false")
    private static boolean isConst(@NotNull JsReferenceExpression expression, @Nullable PsiElement resolved) {
        if (resolved == null) return false;

        if (resolved instanceof JsVariable) {
            return isConst((JsVariable) resolved);
        }
        return false;
    }
}
