/*
 * Reports unresolved, non-soft references in TypeScript files as unknown-symbol problems. The
 * visitor hands each reference expression to checkElement, which filters it through isAcceptable
 * and then tests each reference the element carries. checkReference resolves each reference and
 * registers a problem only the first time a given element offset and range is seen. The reported
 * set is created per visitor and shared by all its calls, so duplicates are suppressed within one
 * visitor's run only. Filtering skips dumb mode, files not ending in .ts or .tsx, qualified names,
 * names inside type constructs, and names whose parent is a variable, function or class.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsBinaryExpression;
import com.obriro.javascript.psi.js.JsCallExpression;
import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsCodeBlockStatement;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.JsReturnStatement;
import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.psi.js.JsVariableDeclarationStatement;
import com.obriro.javascript.psi.ts.TsInterface;
import com.obriro.javascript.psi.ts.TsType;
import com.obriro.javascript.psi.ts.TsTypeAlias;
import com.obriro.javascript.psi.ts.TsTypeParameter;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TsUnresolvedReferenceInspection extends JsInspection {

    /**
     * Builds a fresh visitor together with its own reported set, so keys never carry over between
     * visitors.
     */
    @Override
    protected @NotNull PsiElementVisitor createVisitor(
            final @NotNull ProblemsHolder holder,
            final @NotNull LocalInspectionToolSession session
    ) {
        // Keys of references already reported during this visitor's run
        final Set<String> reported = new HashSet<>();

        return new JsElementVisitor() {
            @Override
            public void visitReferenceExpression(final @NotNull JsReferenceExpression expression) {
                // Calling super first keeps the base visitor's handling of the expression before
                // this inspection's check.
                super.visitReferenceExpression(expression);
                checkElement(expression, holder, reported);
            }
        };
    }

    private static void checkElement(
            final @NotNull PsiElement element,
            final @NotNull ProblemsHolder holder,
            final @NotNull Set<String> reported
    ) {
        if (!isAcceptable(element)) {
            return;
        }

        // An element may carry several references; when it reports none, the single getReference
        // result is checked instead, and nothing happens if that is null too.
        final PsiReference[] references = element.getReferences();
        if (references.length == 0) {
            final PsiReference reference = element.getReference();
            if (reference != null) {
                checkReference(reference, holder, reported);
            }
            return;
        }

        for (final PsiReference reference : references) {
            checkReference(reference, holder, reported);
        }
    }

    private static boolean isAcceptable(final @NotNull PsiElement element) {
        if (!element.isValid()) {
            return false;
        }

        // Skipped while indexes are unavailable, since resolving then could not find declarations.
        if (DumbService.isDumb(element.getProject())) {
            return false;
        }

        if (!isTypeScriptFile(element)) {
            return false;
        }

        // Only reference expressions get the extra name and context filters; any other element
        // that passes the file checks is accepted.
        if (element instanceof JsReferenceExpression) {
            return shouldCheckReferenceExpression((JsReferenceExpression) element);
        }

        return true;
    }

    private static void checkReference(
            final @NotNull PsiReference reference,
            final @NotNull ProblemsHolder holder,
            final @NotNull Set<String> reported
    ) {
        // Soft references may legitimately fail to resolve, so they are never reported.
        if (reference.isSoft()) {
            return;
        }

        final PsiElement element = reference.getElement();
        if (!element.isValid()) {
            return;
        }

        if (!isUnresolved(reference)) {
            return;
        }

        // A null or empty range falls back to the whole element, for example 0 to 7 for a
        // seven-character element, so the deduplication key always covers some span.
        final TextRange rangeInElement = reference.getRangeInElement();
        final TextRange rangeToHighlight =
                rangeInElement == null || rangeInElement.isEmpty()
                        ? TextRange.from(0, element.getTextLength())
                        : rangeInElement;

        final String key = buildKey(element, rangeToHighlight);
        // Set.add returns false for a key already present, which stops a second report of the same
        // span.
        if (!reported.add(key)) {
            return;
        }

        final String name = getReferenceText(reference);

        // The problem is registered on the whole element with no quick fixes; the message is
        // filled with the name from getReferenceText.
        holder.registerProblem(
                element,
                JsInspectionBundle.message(
                        "ts.unresolved.variable.inspection.error.message",
                        name
                ),
                ProblemHighlightType.LIKE_UNKNOWN_SYMBOL,
                LocalQuickFix.EMPTY_ARRAY
        );
    }

    /**
     * For poly-variant references one valid result with a non-null element counts as resolved; an
     * empty result array therefore means unresolved.
     */
    private static boolean isUnresolved(final @NotNull PsiReference reference) {
        if (reference instanceof PsiPolyVariantReference) {
            final ResolveResult[] results =
                    ((PsiPolyVariantReference) reference).multiResolve(false);

            for (final ResolveResult result : results) {
                if (result.isValidResult() && result.getElement() != null) {
                    return false;
                }
            }

            return true;
        }

        // Plain references are unresolved only when resolve returns null.
        return reference.resolve() == null;
    }

    /**
     * Prefers the canonical text, then the referenced slice of the element text, then the full
     * element text.
     */
    private static @NotNull String getReferenceText(final @NotNull PsiReference reference) {
        final String canonicalText = reference.getCanonicalText();
        if (canonicalText != null && !canonicalText.isBlank()) {
            return canonicalText;
        }

        final PsiElement element = reference.getElement();
        final TextRange rangeInElement = reference.getRangeInElement();

        if (rangeInElement != null && !rangeInElement.isEmpty()) {
            final String text = element.getText();
            // Offsets are clamped to the text, so a range of 2 to 9 on the five-character text
            // x.bar yields bar rather than throwing.
            final int start = Math.max(0, rangeInElement.getStartOffset());
            final int end = Math.min(text.length(), rangeInElement.getEndOffset());

            if (start < end) {
                return text.substring(start, end);
            }
        }

        return element.getText();
    }

    /**
     * Combines the element's absolute start offset with the range inside it; an element at offset
     * 120 with range 0 to 3 gives the key 120:0:3.
     */
    private static @NotNull String buildKey(
            final @NotNull PsiElement element,
            final @NotNull TextRange rangeInElement
    ) {
        return element.getTextRange().getStartOffset()
                + ":"
                + rangeInElement.getStartOffset()
                + ":"
                + rangeInElement.getEndOffset();
    }

    private static boolean isTypeScriptFile(final @NotNull PsiElement element) {
        final PsiFile file = element.getContainingFile();
        if (file == null) {
            return false;
        }

        // Lower-casing with the root locale makes names such as App.TSX match regardless of the
        // default locale.
        final String fileName = file.getName().toLowerCase(Locale.ROOT);
        return fileName.endsWith(".ts") || fileName.endsWith(".tsx");
    }

    private static boolean shouldCheckReferenceExpression(
            final @NotNull JsReferenceExpression expression
    ) {
        final String referencedName = expression.getReferenceName();
        if (referencedName == null || referencedName.isBlank()) {
            return false;
        }

        if (isInsideTypeContext(expression)) {
            return false;
        }

        // Qualified names such as a.b are skipped, so only the unqualified part of a chain is
        // checked.
        if (getQualifierSafely(expression) != null) {
            return false;
        }

        // A name whose parent is a variable, function or class is taken as the declared name, not
        // a use.
        if (isProbablyDeclaration(expression)) {
            return false;
        }

        return true;
    }

    // Any failure while obtaining the qualifier is treated as "no qualifier"
    private static @Nullable JsExpression getQualifierSafely(
            final @NotNull JsReferenceExpression expression
    ) {
        try {
            return expression.getQualifier();
        } catch (final Throwable ignored) {
            return null;
        }
    }

    // Walks up the tree until a type construct or an enclosing statement/expression boundary is met
    private static boolean isInsideTypeContext(final @NotNull PsiElement element) {
        PsiElement current = element.getParent();

        // The first matching ancestor decides: a type construct returns true, while a return,
        // variable declaration, block, call or binary expression ends the search with false.
        while (current != null) {
            if (current instanceof TsType
                    || current instanceof TsTypeParameter
                    || current instanceof TsInterface
                    || current instanceof TsTypeAlias) {
                return true;
            }

            // These boundaries stop the walk so that an enclosing interface or type alias further
            // up is not reached through ordinary code.
            if (current instanceof JsReturnStatement
                    || current instanceof JsVariableDeclarationStatement
                    || current instanceof JsCodeBlockStatement
                    || current instanceof JsCallExpression
                    || current instanceof JsBinaryExpression) {
                return false;
            }

            current = current.getParent();
        }

        return false;
    }

    /**
     * Looks only at the direct parent, never further ancestors.
     */
    private static boolean isProbablyDeclaration(final @NotNull JsReferenceExpression expression) {
        final PsiElement parent = expression.getParent();
        if (parent == null) {
            return false;
        }

        return parent instanceof JsVariable
                || parent instanceof JsFunction
                || parent instanceof JsClass;
    }
}
