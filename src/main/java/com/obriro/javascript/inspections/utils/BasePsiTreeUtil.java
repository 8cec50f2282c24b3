package com.obriro.javascript.inspections.utils;

import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsParenthesizedExpression;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides basic utilities for navigating and reasoning about JavaScript/TypeScript
 * PSI tree structures.
 *
 * <p>This class centralizes common PSI navigation helpers such as:
 *
 * <ul>
 *   <li>parent navigation that ignores parentheses but preserves PSI ownership</li>
 *   <li>parentheses unwrapping for PSI elements</li>
 *   <li>declaration-context checks such as class member detection</li>
 *   <li>ancestry checks used by closure and scope-sensitive analysis</li>
 *   <li>non-whitespace sibling traversal used by JSDoc/token heuristics</li>
 * </ul>
 *
 * <p><b>Design:</b>
 *
 * <ul>
 *   <li>focuses only on generic PSI navigation and recognition helpers</li>
 *   <li>contains no type-resolution semantics</li>
 *   <li>uses declaration-based checks—not text parsing—for structural guarantees</li>
 * </ul>
 */

public final class BasePsiTreeUtil {
    /**
     * Static helpers only, so no instances are created.
     */
    private BasePsiTreeUtil() {}

    /**
     * Returns the PSI parent of {@code element}, skipping parentheses nodes.
     *
     * <p>This does not rewrite PSI ownership; it simply navigates upward through any
     * parent parentheses until a semantically relevant ancestor is found.
     */

    static @Nullable PsiElement getNonParenthesizedParent(@NotNull PsiElement element) {
        // Only parentheses are skipped; any other wrapper stops the climb and is returned as the
        // parent.
        PsiElement parent = element.getParent();
        // Nested parentheses like ((x)) are all skipped, so the loop runs once per layer.
        while (parent instanceof JsParenthesizedExpression) {
            parent = parent.getParent();
        }
        return parent;
    }

    /**
     * Unwraps nested parentheses and returns the innermost non-parenthesized PSI element.
     */

    static @NotNull PsiElement unwrapParentheses(@NotNull PsiElement element) {
        PsiElement current = element;
        while (true) {
            // Each pass peels one layer: ((x)) takes two passes and returns x; a non-parenthesized
            // input comes back unchanged.
            PsiElement next = getSingleElementInsideParentheses(current);
            // Empty parentheses also give null here, so the empty parenthesized node itself is
            // returned.
            if (next == null) {
                return current;
            }
            current = next;
        }
    }

    /**
     * Returns true if {@code function} is declared inside a class with no other
     * function between them.
     *
     * <p>The check relies on declaration structure rather than text heuristics.
     */

    public static boolean isClassMethodDeclaration(@NotNull JsPsiElement function) {
        // We rely on declaration structure, not text heuristics.

        // Only method/property-style declarations qualify.
        PsiElement member = getNonParenthesizedParent(function);
        // Climb until we reach a second function scope (nested/callback),
        // or hit a class-like declaration (method/property).
        while (member != null && !(member instanceof PsiFile)) {
            // The caller's own function is never tested, because the climb starts at its parent;
            // any function met on the way is an enclosing one.
            if (member instanceof JsFunction) {
                // Any second function means we're in a closure/callback, not a method.
                return false;
            }

            // A class is reached with no function in between, so the function sits directly in the
            // class body.
            if (member instanceof JsClass) {
                return true;
            }

            // Reaching a file, or a null parent, before any class ends the loop with false.
            member = getNonParenthesizedParent(member);
        }

        return false;
    }

    /**
     * Returns true when {@code maybeAncestor} is either an ancestor of {@code element}
     * or the same element.
     */

    static boolean isAncestorOrSelf(@NotNull PsiElement maybeAncestor, @NotNull PsiElement element) {
        // Starting at the element itself makes an identical pair count as a match.
        PsiElement current = element;
        while (current != null) {
            if (current == maybeAncestor) {
                return true;
            }
            // The walk uses the raw parent chain, parentheses included, up to the root.
            current = current.getParent();
        }
        return false;
    }

    /**
     * Returns the previous sibling that is not PSI whitespace.
     */
    static @Nullable PsiElement getPreviousNonWhitespaceSibling(@NotNull PsiElement element) {
        // Only whitespace is skipped; a comment is returned as the sibling, which the JSDoc check
        // depends on.
        PsiElement prev = element.getPrevSibling();
        while (prev instanceof PsiWhiteSpace) {
            prev = prev.getPrevSibling();
        }
        return prev;
    }

    private static @Nullable PsiElement getSingleElementInsideParentheses(@NotNull PsiElement element) {
        // Only parenthesized expressions can be unwrapped; null tells the caller to stop.
        if (!(element instanceof JsParenthesizedExpression)) return null;
        // Skip whitespace/comments
        for (PsiElement child : element.getChildren()) {
            // Whitespace and comments inside the parentheses are passed over; the first other
            // child is returned.
            if (child instanceof PsiWhiteSpace || child instanceof PsiComment) continue;
            return child;
        }
        return null;
    }

    private static @NotNull List<PsiElement> getMeaningfulChildren(@NotNull PsiElement parent) {
        List<PsiElement> result = new ArrayList<>();
        // Same filter as above, but every remaining child is kept, in source order.
        for (PsiElement child : parent.getChildren()) {
            if (child instanceof PsiWhiteSpace || child instanceof PsiComment) continue;
            result.add(child);
        }

        return result;

    }


    private static boolean isPsiKind(@NotNull PsiElement element, @NotNull String fqPsiInterface) {
        // Matches by fully qualified name, so the interface never has to be loaded here; a fresh
        // set is used per check.
        return inheritsOrImplements(element.getClass(), fqPsiInterface, new HashSet<>());
    }

    private static boolean inheritsOrImplements(@Nullable Class<?> clazz,
                                               @NotNull String fqInterface,
                                               @NotNull Set<Class<?>> seen) {
        // The seen set stops repeat visits when an interface is reached by several paths, and null
        // ends the superclass chain.
        if (clazz == null || !seen.add(clazz)) return false;

        if (fqInterface.equals(clazz.getName())) return true;

        for (Class<?> itf : clazz.getInterfaces()) {
            if (inheritsOrImplements(itf, fqInterface, seen)) return true;
        }

        // Interfaces are searched before the superclass; either order yields the same answer.
        return inheritsOrImplements(clazz.getSuperclass(), fqInterface, seen);
    }



}
