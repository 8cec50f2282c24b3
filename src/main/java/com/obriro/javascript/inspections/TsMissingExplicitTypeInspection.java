/*
 * Reports TypeScript variables, fields, parameters and functions that lack an explicit type
 * annotation or return type. The visitor turns each visited variable, function declaration or
 * function expression into an ExplicitTypeTarget that carries the element to check, the element to
 * highlight and a localized message. registerIfMissingExplicitType then runs the
 * TypeScript-context, syntax-error, eligibility and explicit-type checks in order and registers a
 * problem only if all of them allow it. InspectionPsiUtil holds the stateless PSI and text helpers
 * these checks use.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsField;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsFunctionExpression;
import com.obriro.javascript.psi.js.JsParameter;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.psi.ts.TsEnumField;
import com.obriro.javascript.psi.ts.TsField;
import com.obriro.javascript.psi.ts.TsFunction;
import com.obriro.javascript.psi.ts.TsParameter;
import com.obriro.javascript.psi.ts.TsVariable;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps no per-file state, so every problem comes from a fresh visitor built for the given holder.
 */
public final class TsMissingExplicitTypeInspection extends JsInspection {

    /**
     * Bundle keys for the three variable kinds and for function return types; the text is resolved
     * through JsInspectionBundle when a target is built.
     */
    private static final String VARIABLE_MESSAGE_KEY = "ts.inspection.missing.explicit.type.variable";
    private static final String FIELD_MESSAGE_KEY = "ts.inspection.missing.explicit.type.field";
    private static final String PARAMETER_MESSAGE_KEY = "ts.inspection.missing.explicit.type.parameter";
    private static final String FUNCTION_RETURN_MESSAGE_KEY = "ts.inspection.missing.explicit.type.function.return";

    @NotNull
    @Override
    protected PsiElementVisitor createVisitor(
        @NotNull ProblemsHolder holder,
        @NotNull LocalInspectionToolSession session
    ) {
        // Each override calls super first so the default visit still runs, then builds a target
        // and delegates; a null target means the element is skipped.
        return new JsElementVisitor() {
            @Override
            public void visitVariable(@NotNull JsVariable node) {
                super.visitVariable(node);

                ExplicitTypeTarget target = ExplicitTypeTarget.fromVariable(node);
                if (target == null) {
                    return;
                }

                registerIfMissingExplicitType(target, holder);
            }

            @Override
            public void visitFunction(@NotNull JsFunction node) {
                super.visitFunction(node);

                ExplicitTypeTarget target = ExplicitTypeTarget.fromFunctionDeclaration(node);
                if (target == null) {
                    return;
                }

                registerIfMissingExplicitType(target, holder);
            }

            @Override
            public void visitFunctionExpression(@NotNull JsFunctionExpression node) {
                super.visitFunctionExpression(node);

                ExplicitTypeTarget target = ExplicitTypeTarget.fromFunctionExpression(node);
                if (target == null) {
                    return;
                }

                registerIfMissingExplicitType(target, holder);
            }
        };
    }

    /**
     * The cheap language check runs first. Elements with a PsiErrorElement child are skipped so
     * half-typed code is not flagged while it is being edited. Only after the eligibility and
     * explicit-type checks pass is a problem registered.
     */
    private static void registerIfMissingExplicitType(
        @NotNull ExplicitTypeTarget target,
        @NotNull ProblemsHolder holder
    ) {
        if (!InspectionPsiUtil.isTypeScriptContext(target.owner)) {
            return;
        }

        if (PsiUtilCore.hasErrorElementChild(target.owner)) {
            return;
        }

        if (!InspectionPsiUtil.canHaveExplicitType(target.owner)) {
            return;
        }

        if (InspectionPsiUtil.hasExplicitType(target.owner)) {
            return;
        }

        // Falls back to the whole owner when there is no highlight element or it was invalidated,
        // so the problem always has a live anchor.
        PsiElement elementToHighlight = target.elementToHighlight;
        if (elementToHighlight == null || !elementToHighlight.isValid()) {
            elementToHighlight = target.owner;
        }

        holder.registerProblem(
            elementToHighlight,
            target.message,
            ProblemHighlightType.GENERIC_ERROR_OR_WARNING
        );
    }

    /**
     * Bundles what one report needs. The owner is what the checks inspect, and elementToHighlight
     * narrows the highlighted range. The message is already resolved when the target is built.
     */
    private static final class ExplicitTypeTarget {
        @NotNull
        private final JsPsiElement owner;

        @Nullable
        private final PsiElement elementToHighlight;

        @NotNull
        private final String message;

        private ExplicitTypeTarget(
            @NotNull JsPsiElement owner,
            @Nullable PsiElement elementToHighlight,
            @NotNull String message
        ) {
            this.owner = owner;
            this.elementToHighlight = elementToHighlight;
            this.message = message;
        }

        @Nullable
        private static ExplicitTypeTarget fromVariable(@NotNull JsVariable variable) {
            // Only variable targets can be refused here; enum members are never reported.
            if (!isTypeScriptVariableCandidate(variable)) {
                return null;
            }

            // The variable's name identifier is highlighted, so for `let count = 0` only `count`
            // is marked.
            return new ExplicitTypeTarget(
                variable,
                variable.getNameIdentifier(),
                getVariableMessage(variable)
            );
        }

        @Nullable
        private static ExplicitTypeTarget fromFunctionDeclaration(@NotNull JsFunction function) {
            return new ExplicitTypeTarget(
                function,
                function.getNameIdentifier(),
                getFunctionReturnMessage()
            );
        }

        @Nullable
        private static ExplicitTypeTarget fromFunctionExpression(@NotNull JsFunctionExpression function) {
            return new ExplicitTypeTarget(
                function,
                findFunctionExpressionHighlightElement(function),
                getFunctionReturnMessage()
            );
        }

        private static boolean isTypeScriptVariableCandidate(@NotNull JsVariable variable) {
            if (variable instanceof TsEnumField) {
                return false;
            }

            return true;
        }

        @NotNull
        private static String getVariableMessage(@NotNull JsVariable variable) {
            // The order matters: an element that is both a JsParameter and a JsField gets the
            // parameter message, because that test comes first.
            if (variable instanceof JsParameter) {
                return JsInspectionBundle.message(PARAMETER_MESSAGE_KEY);
            }

            if (variable instanceof JsField) {
                return JsInspectionBundle.message(FIELD_MESSAGE_KEY);
            }

            return JsInspectionBundle.message(VARIABLE_MESSAGE_KEY);
        }

        @NotNull
        private static String getFunctionReturnMessage() {
            return JsInspectionBundle.message(FUNCTION_RETURN_MESSAGE_KEY);
        }

        /**
         * Picks the narrowest element that marks the expression. It tries a name, then `=>`, then
         * the `function` keyword, and otherwise returns null, which makes the caller highlight the
         * whole expression.
         */
        @Nullable
        private static PsiElement findFunctionExpressionHighlightElement(
            @NotNull JsFunctionExpression function
        ) {
            PsiElement nameIdentifier = function.getNameIdentifier();

            // The strict isAncestor test ignores any identifier that is not inside the
            // expression's own subtree.
            if (nameIdentifier != null && PsiTreeUtil.isAncestor(function, nameIdentifier, true)) {
                return nameIdentifier;
            }

            // Arrow functions have no name or keyword; highlight the arrow instead
            PsiElement arrow = InspectionPsiUtil.findChildByText(function, "=>");
            if (arrow != null) {
                return arrow;
            }

            // Reached for anonymous `function () {}` expressions, which have no name and no arrow.
            ASTNode functionKeyword = function.getNode().findChildByType(JsTokenType.FUNCTION_KEYWORD);
            return functionKeyword == null ? null : functionKeyword.getPsi();
        }
    }

    private static final class InspectionPsiUtil {

        /**
         * Tries four tests from cheapest to broadest: the PSI class, the language ID, the file
         * type name, and the file name suffix. The first that succeeds decides the result.
         */
        private static boolean isTypeScriptContext(@NotNull JsPsiElement element) {
            if (isTypeScriptPsiElement(element)) {
                return true;
            }

            PsiFile file = element.getContainingFile();
            // An element with no containing file can only count as TypeScript through its PSI
            // class.
            if (file == null) {
                return false;
            }

            if (isTypeScriptLanguageName(file)) {
                return true;
            }

            if (isTypeScriptFileType(file)) {
                return true;
            }

            return isTypeScriptFileName(file.getName());
        }

        /**
         * True for the TypeScript PSI variants of variables, fields, parameters and functions;
         * their JavaScript counterparts are left to the file-based checks below.
         */
        private static boolean isTypeScriptPsiElement(@NotNull PsiElement element) {
            return element instanceof TsVariable
                || element instanceof TsField
                || element instanceof TsParameter
                || element instanceof TsFunction;
        }

        private static boolean isTypeScriptLanguageName(@NotNull PsiFile file) {
            String languageId = file.getLanguage().getID();
            if (languageId == null) {
                return false;
            }

            // Lowercased with Locale.ROOT so matching does not depend on the user's locale; an ID
            // such as "TypeScript JSX" becomes "typescript jsx" and matches.
            String normalizedLanguageId = languageId.toLowerCase(Locale.ROOT);

            return normalizedLanguageId.contains("typescript")
                || normalizedLanguageId.contains("tsjsx");
        }

        private static boolean isTypeScriptFileType(@NotNull PsiFile file) {
            FileType fileType = file.getFileType();
            if (fileType == null) {
                return false;
            }

            String fileTypeName = fileType.getName();
            if (fileTypeName == null) {
                return false;
            }

            String normalizedFileTypeName = fileTypeName.toLowerCase(Locale.ROOT);
            return normalizedFileTypeName.contains("typescript");
        }

        private static boolean isTypeScriptFileName(@NotNull String fileName) {
            // Case-insensitive suffix match, so "App.TSX" becomes "app.tsx" and is accepted
            // through ".tsx".
            String normalizedFileName = fileName.toLowerCase(Locale.ROOT);

            return normalizedFileName.endsWith(".ts")
                || normalizedFileName.endsWith(".tsx")
                || normalizedFileName.endsWith(".mts")
                || normalizedFileName.endsWith(".cts")
                || normalizedFileName.endsWith(".d.ts")
                || normalizedFileName.endsWith(".d.mts")
                || normalizedFileName.endsWith(".d.cts");
        }

        private static boolean hasExplicitType(@NotNull JsElement element) {
            // A function counts as "explicitly typed" when it has a return type element, any other
            // element when getJsType() is non-null. Whether inferred types also count depends on getJsType.
            return element instanceof JsFunction function ? function.getReturnType() != null : element.getJsType() != null;
        }

        /**
         * Functions may be excluded here; any other element passes as long as it is a JsElement.
         */
        private static boolean canHaveExplicitType(@NotNull JsElement element) {
            if (element instanceof JsFunction) {
                return canHaveExplicitReturnType((JsFunction) element);
            }

            return element instanceof JsElement;
        }

        /**
         * Constructors and setters are never asked for a return type, so they are never reported.
         */
        private static boolean canHaveExplicitReturnType(@NotNull JsFunction function) {
            if (isConstructorLike(function)) {
                return false;
            }

            if (isSetterLike(function)) {
                return false;
            }

            return true;
        }

        /**
         * Matches on the name identifier first and then on the leading source text. For example,
         * "private constructor(x: number) {}" matches the text prefix. "constructor (x)" with a
         * space fails every prefix and is caught only if its name identifier reads "constructor".
         */
        private static boolean isConstructorLike(@NotNull JsFunction function) {
            PsiElement nameIdentifier = function.getNameIdentifier();

            if (nameIdentifier != null && "constructor".equals(nameIdentifier.getText())) {
                return true;
            }

            String text = function.getText();
            if (text == null) {
                return false;
            }

            String trimmedText = text.trim();
            return trimmedText.startsWith("constructor(")
                || trimmedText.startsWith("public constructor(")
                || trimmedText.startsWith("protected constructor(")
                || trimmedText.startsWith("private constructor(");
        }

        /**
         * Purely textual: "set value(v) {}" matches because of the trailing space, while a method
         * named "setValue()" does not.
         */
        private static boolean isSetterLike(@NotNull JsFunction function) {
            String text = function.getText();
            if (text == null) {
                return false;
            }

            String trimmedText = text.trim();
            return trimmedText.startsWith("set ");
        }

        // Depth-first search for the first descendant whose text equals the given text
        @Nullable
        private static PsiElement findChildByText(@NotNull PsiElement root, @NotNull String text) {
            // Checks each child's full text before descending into it, so the result is the first
            // match in source order. A leaf token such as `=>` matches once the walk reaches it.
            for (PsiElement child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (text.equals(child.getText())) {
                    return child;
                }

                PsiElement result = findChildByText(child, text);
                if (result != null) {
                    return result;
                }
            }

            return null;
        }
    }
}
