/*
 * Reports a variable when another non-parameter variable with the same name and the same
 * static-ness is declared in the same scope. For each visited variable, findDuplicate picks a
 * search root and walks that subtree depth first. The walk prunes nested scopes through
 * shouldSkipNestedScope and tests each variable it meets with isDuplicateCandidate. The first
 * match wins, and because every declaration runs its own search, both members of a pair are
 * flagged: with `var a; var a;` in a file, the first finds the second and the second finds the
 * first.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsCodeBlockStatement;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsObjectLiteralExpression;
import com.obriro.javascript.psi.js.JsParameter;
import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.psi.js.JsVariableDeclarationStatement;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsDuplicateDetectionInspection extends JsInspection {
    @Override
    protected @NotNull PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
        return new JsElementVisitor() {
            @Override
            public void visitVariable(@NotNull JsVariable node) {
                super.visitVariable(node);
                // Parameters are never reported, and isDuplicateCandidate also refuses them as
                // counterparts.
                if (node instanceof JsParameter) {
                    return;
                }

                JsVariable duplicate = findDuplicate(node);
                if (duplicate != null) {
                    registerDuplicateProblem(node, duplicate, holder);
                }
            }
        };
    }

    /**
     * Returns null for unnamed or blank-named variables and when no search root can be found.
     */
    @Nullable
    private static JsVariable findDuplicate(@NotNull JsVariable variable) {
        String name = variable.getName();
        if (name == null || name.isBlank()) {
            return null;
        }

        PsiElement searchRoot = getSearchRoot(variable);
        if (searchRoot == null) {
            return null;
        }
        return findDuplicateInSubtree(searchRoot, variable, searchRoot);
    }

    /**
     * A candidate must be a different, still-valid, non-parameter variable with exactly the
     * source's name and static-ness. When either side is block-scoped, both must resolve to the
     * very same scope owner, so an inner-block `let x` found while searching from an outer `var x`
     * does not pair with it.
     */
    private static boolean isDuplicateCandidate(@NotNull JsVariable source, @NotNull JsVariable candidate) {
        if (source == candidate || !candidate.isValid() || candidate instanceof JsParameter) {
            return false;
        }

        String sourceName = source.getName();
        String candidateName = candidate.getName();
        if (sourceName == null || !sourceName.equals(candidateName)) {
            return false;
        }

        if (!hasSameStaticModifier(source, candidate)) {
            return false;
        }

        if (source.isCodeBlockScope() || candidate.isCodeBlockScope()) {
            return shareSameBlockScope(source, candidate);
        }
        return true;
    }

    /**
     * A missing attribute list counts as non-static, so a static and an instance member of the
     * same name never pair up.
     */
    private static boolean hasSameStaticModifier(@NotNull JsVariable left, @NotNull JsVariable right) {
        JsAttributeList leftAttributes = left.getAttributeList();
        JsAttributeList rightAttributes = right.getAttributeList();
        boolean leftStatic = leftAttributes != null && leftAttributes.hasModifier(JsAttributeList.Modifier.STATIC);
        boolean rightStatic = rightAttributes != null && rightAttributes.hasModifier(JsAttributeList.Modifier.STATIC);
        return leftStatic == rightStatic;
    }

    /**
     * Null owners never match, so a variable without a declaration statement is never paired by
     * block scope.
     */
    private static boolean shareSameBlockScope(@NotNull JsVariable left, @NotNull JsVariable right) {
        PsiElement leftScope = getBlockScopeOwner(left);
        PsiElement rightScope = getBlockScopeOwner(right);
        return leftScope != null && leftScope == rightScope;
    }

    /**
     * Block-scoped variables search only their owning scope; others use the nearest enclosing
     * function, class, object literal or file above the variable.
     */
    @Nullable
    private static PsiElement getSearchRoot(@NotNull JsVariable variable) {
        if (variable.isCodeBlockScope()) {
            return getBlockScopeOwner(variable);
        }
        return PsiTreeUtil.getParentOfType(variable,
            JsFunction.class, JsClass.class, JsObjectLiteralExpression.class, PsiFile.class);
    }

    /**
     * Pre-order walk: the current element is tested before its children, and children are visited
     * in source order. The first hit ends the walk, so the earliest matching declaration in the
     * root's text is returned.
     */
    @Nullable
    private static JsVariable findDuplicateInSubtree(@NotNull PsiElement current, @NotNull JsVariable source, @NotNull PsiElement searchRoot) {
        if (current instanceof JsVariable candidate && isDuplicateCandidate(source, candidate)) {
            return candidate;
        }

        for (PsiElement child = current.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (shouldSkipNestedScope(child, source, searchRoot)) {
                continue;
            }

            JsVariable duplicate = findDuplicateInSubtree(child, source, searchRoot);
            if (duplicate != null) {
                return duplicate;
            }
        }
        return null;
    }

    // Block-scoped variables never look into nested blocks; others only stop at nested functions, classes and object literals.
    private static boolean shouldSkipNestedScope(@NotNull PsiElement element, @NotNull JsVariable source, @NotNull PsiElement searchRoot) {
        // The source's own subtree is never pruned, so variables nested inside it can still be
        // reached.
        if (element == source) {
            return false;
        }

        if (source.isCodeBlockScope()) {
            return element instanceof JsFunction
                || element instanceof JsClass
                || element instanceof JsObjectLiteralExpression
                || element instanceof JsCodeBlockStatement;
        }

        // The search root is never pruned, even when it is itself a function, class or object
        // literal.
        if (element == searchRoot) {
            return false;
        }

        return element instanceof JsFunction
            || element instanceof JsClass
            || element instanceof JsObjectLiteralExpression;
    }

    /**
     * Uses the declaration statement's direct parent when it is a code block, file or function,
     * otherwise the nearest such ancestor above the statement. Returns null when the variable has
     * no declaration statement.
     */
    @Nullable
    private static PsiElement getBlockScopeOwner(@NotNull JsVariable variable) {
        JsVariableDeclarationStatement statement = variable.getStatement();
        if (statement == null) {
            return null;
        }

        PsiElement parent = statement.getParent();
        if (parent instanceof JsCodeBlockStatement || parent instanceof PsiFile) {
            return parent;
        }
        if (parent instanceof JsFunction) {
            return parent;
        }
        return PsiTreeUtil.getParentOfType(statement,
            JsCodeBlockStatement.class, JsFunction.class, PsiFile.class);
    }

    /**
     * Highlights the name identifier when one exists, falling back to the whole variable. Only the
     * visited variable is marked; its counterpart is flagged when it is visited in turn.
     */
    private static void registerDuplicateProblem(@NotNull JsVariable variable, @NotNull JsVariable duplicate, @NotNull ProblemsHolder holder) {
        PsiElement target = variable instanceof PsiNameIdentifierOwner
            ? variable.getNameIdentifier() : null;
        if (target == null) {
            target = variable;
        }

        holder.registerProblem(target, JsInspectionBundle.message("js.duplicate.declaration"));
    }
}
