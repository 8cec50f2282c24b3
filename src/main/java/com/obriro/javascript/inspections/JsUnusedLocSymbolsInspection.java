/*
 * Reports local variables, parameters, statement-level function declarations and class
 * declarations that no reference in their enclosing scope resolves to, and offers a quick fix that
 * deletes them. The visitor from createVisitor filters candidates through CandidateUtil, which
 * mostly matches PSI class simple names as substrings. ScopeUtil then picks a search scope, and
 * LocalUsageSearcher walks that scope resolving every reference. The public boolean flags are read
 * on each visit and switch off parts of the check. The fix keeps a smart pointer to the
 * declaration, re-checks it at apply time, and edits the tree differently for each declaration
 * kind.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsParameter;
import com.obriro.javascript.psi.js.JsVariable;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.IndexNotReadyException;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsUnusedLocSymbolsInspection extends JsInspection {

    /**
     * When true, unused non-catch parameters are never reported; catch parameters are governed
     * only by ignoreUnusedCatchParameters.
     */
    public boolean ignoreUnusedFunctionParameters = false;
    /**
     * When true, an unused non-catch parameter is skipped if any later parameter in the same list
     * is used. For example, in (a, b) with only b used, a is not reported.
     */
    public boolean ignoreParametersBeforeUsed = false;
    public boolean ignoreUnusedCatchParameters = false;
    /**
     * Applies only to parameters: "_x" is skipped as a parameter but still reported as a local
     * variable.
     */
    public boolean ignoreParametersStartingWithUnderscore = true;
    /**
     * Applies to every kind and is a plain case-sensitive prefix test, so "ignoredValue" is
     * skipped too.
     */
    public boolean ignoreNamesStartingWithIgnore = true;

    /**
     * LocalUsageSearcher has no fields, so sharing one instance across all visits carries no
     * results from one check to the next.
     */
    private final LocalUsageSearcher usageSearcher = new LocalUsageSearcher();

    @Override
    protected @NotNull PsiElementVisitor createVisitor(
            @NotNull ProblemsHolder holder,
            @NotNull LocalInspectionToolSession session
    ) {
        // Each override calls super first and then classifies the node. A node is reported only
        // after every filter passes and the usage search finds no reference.
        return new JsElementVisitor() {
            @Override
            public void visitVariable(@NotNull JsVariable node) {
                super.visitVariable(node);

                // Parameters are JsVariable subtypes here, so they must be split off before the
                // local-variable candidate checks, which would otherwise treat them as plain
                // variables.
                if (node instanceof JsParameter parameter) {
                    inspectParameter(parameter, holder);
                    return;
                }

                if (!CandidateUtil.isLocalVariableCandidate(node)) {
                    return;
                }

                // The scope is the nearest enclosing function or the file, so a variable is
                // searched throughout its whole function rather than only its block.
                PsiElement scope = ScopeUtil.findUsageScope(node);
                inspectDeclaration(node, DeclarationKind.VARIABLE, scope, holder);
            }

            @Override
            public void visitFunction(@NotNull JsFunction node) {
                super.visitFunction(node);

                if (!CandidateUtil.isLocalFunctionCandidate(node)) {
                    return;
                }

                PsiElement scope = ScopeUtil.findUsageScope(node);
                inspectDeclaration(node, DeclarationKind.FUNCTION, scope, holder);
            }

            @Override
            public void visitClass(@NotNull JsClass node) {
                super.visitClass(node);

                if (!CandidateUtil.isLocalClassCandidate(node)) {
                    return;
                }

                PsiElement scope = ScopeUtil.findUsageScope(node);
                inspectDeclaration(node, DeclarationKind.CLASS, scope, holder);
            }
        };
    }

    /**
     * The cheap checks (flags and name) run first. The usage search comes next, and the
     * before-used rule comes last because it may run one more search for each later parameter.
     */
    private void inspectParameter(
            @NotNull JsParameter parameter,
            @NotNull ProblemsHolder holder
    ) {
        // A catch parameter never falls through to the ignoreUnusedFunctionParameters test; only
        // the catch flag can exclude it.
        if (CandidateUtil.isCatchParameter(parameter)) {
            if (ignoreUnusedCatchParameters) {
                return;
            }
        } else if (ignoreUnusedFunctionParameters) {
            return;
        }

        if (!CandidateUtil.hasUsableName(parameter)) {
            return;
        }

        if (isIgnoredByName(parameter, DeclarationKind.PARAMETER)) {
            return;
        }

        // Null here means the parameter has no catch container, no enclosing function and no
        // containing file; such a parameter is silently skipped.
        PsiElement scope = ScopeUtil.findParameterScope(parameter);
        if (scope == null) {
            return;
        }

        if (usageSearcher.isUsed(parameter, scope)) {
            return;
        }

        // The before-used rule is not applied to catch parameters, since a catch clause has only
        // one positional slot.
        if (!CandidateUtil.isCatchParameter(parameter)
                && ignoreParametersBeforeUsed
                && ParameterUtil.hasUsedParameterAfter(parameter, usageSearcher)) {
            return;
        }

        registerUnusedProblem(parameter, DeclarationKind.PARAMETER, holder);
    }

    /**
     * Shared path for variables, functions and classes; a null scope or unusable name stops it
     * before any search.
     */
    private void inspectDeclaration(
            @NotNull PsiNamedElement declaration,
            @NotNull DeclarationKind declarationKind,
            @Nullable PsiElement scope,
            @NotNull ProblemsHolder holder
    ) {
        if (scope == null) {
            return;
        }

        if (!CandidateUtil.hasUsableName(declaration)) {
            return;
        }

        if (isIgnoredByName(declaration, declarationKind)) {
            return;
        }

        if (isImplicitlyUsed(declaration)) {
            return;
        }

        if (usageSearcher.isUsed(declaration, scope)) {
            return;
        }

        registerUnusedProblem(declaration, declarationKind, holder);
    }

    /**
     * Always returns false here, so every candidate that passes the name checks goes on to the
     * usage search.
     */
    protected boolean isImplicitlyUsed(@NotNull PsiNamedElement declaration) {
        return false;
    }

    /**
     * A null name counts as ignored. For example, "_tmp" returns true for PARAMETER when the
     * underscore flag is on, but false for VARIABLE unless it also starts with "ignore".
     */
    private boolean isIgnoredByName(
            @NotNull PsiNamedElement declaration,
            @NotNull DeclarationKind kind
    ) {
        String name = declaration.getName();
        if (name == null) {
            return true;
        }

        if (ignoreNamesStartingWithIgnore && name.startsWith("ignore")) {
            return true;
        }

        return kind == DeclarationKind.PARAMETER
                && ignoreParametersStartingWithUnderscore
                && name.startsWith("_");
    }

    /**
     * The problem is anchored on the name identifier, not the whole declaration. An identifier
     * with an empty text range is not reported, and the fix captures the declaration itself.
     */
    private void registerUnusedProblem(
            @NotNull PsiNamedElement declaration,
            @NotNull DeclarationKind kind,
            @NotNull ProblemsHolder holder
    ) {
        PsiElement problemElement = CandidateUtil.getNameIdentifier(declaration);
        if (problemElement == null || problemElement.getTextRange().isEmpty()) {
            return;
        }

        LocalQuickFix quickFix = new RemoveUnusedSymbolFix(declaration, kind);

        holder.registerProblem(
                problemElement,
                createProblemMessage(declaration, kind),
                ProblemHighlightType.LIKE_UNUSED_SYMBOL,
                quickFix
        );
    }

    /**
     * A null name yields empty quotes in the message rather than "null".
     */
    private static @NotNull String createProblemMessage(
            @NotNull PsiNamedElement declaration,
            @NotNull DeclarationKind kind
    ) {
        String name = declaration.getName();
        String symbolName = name == null ? "" : name;

        return switch (kind) {
            case VARIABLE -> "Локальная переменная '" + symbolName + "' не используется";
            case PARAMETER -> "Параметр '" + symbolName + "' не используется";
            case FUNCTION -> "Локальная функция '" + symbolName + "' не используется";
            case CLASS -> "Локальный класс '" + symbolName + "' не используется";
            default -> "Символ '" + symbolName + "' не используется";
        };
    }

    /**
     * Selects the candidate rules, the message text and the removal strategy of the fix.
     */
    private enum DeclarationKind {
        VARIABLE,
        PARAMETER,
        FUNCTION,
        CLASS
    }

    /**
     * Classifies PSI nodes mainly by walking parents and testing class simple names for
     * substrings, plus instanceof checks on JsFunction, JsClass and JsParameter.
     */
    private static final class CandidateUtil {

        /**
         * A variable qualifies only if it is named, not under an import, not exported and not a
         * class or object member. Unlike functions and classes, it has no statement-level
         * requirement.
         */
        private static boolean isLocalVariableCandidate(@NotNull JsVariable variable) {
            if (!hasUsableName(variable)) {
                return false;
            }

            if (isInsideImport(variable)) {
                return false;
            }

            if (isExported(variable)) {
                return false;
            }

            if (isClassOrObjectMember(variable)) {
                return false;
            }

            return true;
        }

        private static boolean isLocalFunctionCandidate(@NotNull JsFunction function) {
            if (!hasUsableName(function)) {
                return false;
            }

            if (isExported(function)) {
                return false;
            }

            if (isClassOrObjectMember(function)) {
                return false;
            }

            // Проверяются только function declarations на уровне инструкций;
            // function expression типа const f = function() {} сюда не попадают.
            return isStatementLevelDeclaration(function);
        }

        private static boolean isLocalClassCandidate(@NotNull JsClass jsClass) {
            if (!hasUsableName(jsClass)) {
                return false;
            }

            if (isExported(jsClass)) {
                return false;
            }

            if (isClassOrObjectMember(jsClass)) {
                return false;
            }

            return isStatementLevelDeclaration(jsClass);
        }

        /**
         * The name must be non-null and non-blank, and a name identifier must exist. Any element
         * that is not a PsiNameIdentifierOwner therefore always fails.
         */
        private static boolean hasUsableName(@NotNull PsiNamedElement element) {
            String name = element.getName();
            return name != null
                    && !name.isBlank()
                    && getNameIdentifier(element) != null;
        }

        private static @Nullable PsiElement getNameIdentifier(@NotNull PsiNamedElement element) {
            if (element instanceof PsiNameIdentifierOwner owner) {
                return owner.getNameIdentifier();
            }

            return null;
        }

        /**
         * True when the parent is the file itself, or when the parent's class name contains Block,
         * StatementList or Namespace. A function nested as an expression inside another node fails
         * this test.
         */
        private static boolean isStatementLevelDeclaration(@NotNull PsiElement element) {
            PsiElement parent = element.getParent();

            if (parent instanceof PsiFile) {
                return true;
            }

            if (parent == null) {
                return false;
            }

            // Вид PSI-узла определяется по имени его класса.
            String parentType = parent.getClass().getSimpleName();
            return parentType.contains("Block")
                    || parentType.contains("StatementList")
                    || parentType.contains("Namespace");
        }

        /**
         * Any ancestor below the file whose class name contains "Import" marks the element as
         * imported, however far up that ancestor sits.
         */
        private static boolean isInsideImport(@NotNull PsiElement element) {
            PsiElement parent = element.getParent();

            while (parent != null && !(parent instanceof PsiFile)) {
                if (parent.getClass().getSimpleName().contains("Import")) {
                    return true;
                }

                parent = parent.getParent();
            }

            return false;
        }

        /**
         * Checks the element and up to three ancestors (i = 0 to 3) for a direct child whose whole
         * text is "export". The walk also stops at the file and at any JsFunction above the
         * element, so an export keyword on an outer function does not hide that function's locals.
         */
        private static boolean isExported(@NotNull PsiElement element) {
            PsiElement current = element;

            for (int i = 0; i < 4 && current != null && !(current instanceof PsiFile)
                    && (current == element || !(current instanceof JsFunction)); ++i, current = current.getParent()) {
                if (hasDirectChildWithText(current, "export")) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Compares each child's entire text, so only a child that is exactly the token matches; a
         * child whose text merely starts with it does not.
         */
        private static boolean hasDirectChildWithText(
                @NotNull PsiElement element,
                @NotNull String expectedText
        ) {
            PsiElement child = element.getFirstChild();

            while (child != null) {
                if (expectedText.equals(child.getText())) {
                    return true;
                }

                child = child.getNextSibling();
            }

            return false;
        }

        /**
         * The nearest relevant ancestor decides. A variable in a method body meets the method's
         * JsFunction before the JsClass and counts as local. A variable directly under a class or
         * object literal counts as a member.
         */
        private static boolean isClassOrObjectMember(@NotNull PsiElement element) {
            PsiElement parent = element.getParent();

            while (parent != null && !(parent instanceof PsiFile)) {
                if (parent instanceof JsFunction) {
                    return false;
                }

                if (parent instanceof JsClass) {
                    return true;
                }

                String parentClassName = parent.getClass().getSimpleName();
                if (parentClassName.contains("ObjectLiteral")
                        || parentClassName.contains("ObjectProperty")
                        || parentClassName.contains("ClassField")
                        || parentClassName.contains("MemberVariable")) {
                    return true;
                }

                parent = parent.getParent();
            }

            return false;
        }

        /**
         * A parameter counts as a catch parameter only if a catch-like ancestor is reached before
         * any enclosing function.
         */
        private static boolean isCatchParameter(@NotNull JsParameter parameter) {
            return findCatchContainer(parameter) != null;
        }

        /**
         * Stopping at JsFunction means a parameter of a function written inside a catch block
         * belongs to that function, not to the catch clause.
         */
        private static @Nullable PsiElement findCatchContainer(@NotNull PsiElement element) {
            PsiElement parent = element.getParent();

            while (parent != null && !(parent instanceof PsiFile)) {
                if (parent instanceof JsFunction) {
                    return null;
                }

                if (parent.getClass().getSimpleName().contains("Catch")) {
                    return parent;
                }

                parent = parent.getParent();
            }

            return null;
        }
    }

    private static final class ParameterUtil {

        /**
         * Finds the enclosing parameter list, locates this parameter by identity, then searches
         * each later parameter within this parameter's scope and stops at the first one that is
         * used. For example, with (a, b, c) and only c used, checking a looks at b, then c, and
         * returns true.
         */
        private static boolean hasUsedParameterAfter(
                @NotNull JsParameter parameter,
                @NotNull LocalUsageSearcher usageSearcher
        ) {
            PsiElement parameterList = findParameterList(parameter);
            if (parameterList == null) {
                return false;
            }

            List<JsParameter> parameters = collectParameters(parameterList);
            int currentIndex = indexOfIdentity(parameters, parameter);

            if (currentIndex < 0) {
                return false;
            }

            PsiElement scope = ScopeUtil.findParameterScope(parameter);
            if (scope == null) {
                return false;
            }

            for (int next = currentIndex + 1; next < parameters.size(); ++next) {
                JsParameter nextParameter = parameters.get(next);

                if (usageSearcher.isUsed(nextParameter, scope)) {
                    return true;
                }
            }

            return false;
        }

        /**
         * The walk stops at the first JsFunction so it never climbs out to an outer function's
         * parameter list.
         */
        private static @Nullable PsiElement findParameterList(@NotNull JsParameter parameter) {
            PsiElement parent = parameter.getParent();

            while (parent != null && !(parent instanceof PsiFile)) {
                if (parent instanceof JsFunction) {
                    return null;
                }

                if (parent.getClass().getSimpleName().contains("ParameterList")) {
                    return parent;
                }

                parent = parent.getParent();
            }

            return null;
        }

        private static @NotNull List<JsParameter> collectParameters(@NotNull PsiElement parameterList) {
            List<JsParameter> parameters = new ArrayList<>();
            collectParametersRecursively(parameterList, parameters);
            return parameters;
        }

        /**
         * Descends through wrapper nodes but not into nested functions, so parameters of a
         * function literal inside the list are not collected. Each JsParameter is added without
         * descending into it.
         */
        private static void collectParametersRecursively(
                @NotNull PsiElement element,
                @NotNull List<JsParameter> result
        ) {
            PsiElement child = element.getFirstChild();

            while (child != null) {
                if (child instanceof JsParameter parameter) {
                    result.add(parameter);
                } else if (!(child instanceof JsFunction)) {
                    collectParametersRecursively(child, result);
                }

                child = child.getNextSibling();
            }
        }

        /**
         * Compares references rather than using equals, so the index is that of this exact node;
         * returns -1 if the node is absent from the list.
         */
        private static int indexOfIdentity(
                @NotNull List<JsParameter> parameters,
                @NotNull JsParameter expected
        ) {
            for (int i = 0; i < parameters.size(); ++i) {
                if (parameters.get(i) == expected) {
                    return i;
                }
            }

            return -1;
        }
    }

    private static final class ScopeUtil {

        /**
         * A catch container is tried first so a catch parameter is searched only inside its catch
         * clause. Otherwise the nearest enclosing function is the scope, and the file is the
         * fallback.
         */
        private static @Nullable PsiElement findParameterScope(@NotNull JsParameter parameter) {
            PsiElement catchContainer = CandidateUtil.findCatchContainer(parameter);
            if (catchContainer != null) {
                return catchContainer;
            }

            JsFunction function = PsiTreeUtil.getParentOfType(parameter, JsFunction.class);
            if (function != null) {
                return function;
            }

            return parameter.getContainingFile();
        }

        /**
         * The walk starts at the parent, so a nested function declaration is searched in its outer
         * function, not in itself. A top-level declaration is searched in the whole file.
         */
        private static @Nullable PsiElement findUsageScope(@NotNull PsiNamedElement declaration) {
            PsiElement parent = declaration.getParent();

            while (parent != null) {
                if (parent instanceof JsFunction) {
                    return parent;
                }

                if (parent instanceof PsiFile) {
                    return parent;
                }

                parent = parent.getParent();
            }

            return declaration.getContainingFile();
        }
    }

    /**
     * Decides usage by walking every node of the scope and resolving its references, stopping at
     * the first reference that reaches the declaration.
     */
    private static final class LocalUsageSearcher {

        boolean isUsed(
                @NotNull PsiNamedElement declaration,
                @NotNull PsiElement scope
        ) {
            PsiElement declarationElement = declaration;

            // Если проверить нельзя, символ считается используемым.
            if (!declarationElement.isValid() || !scope.isValid()) {
                return true;
            }

            // While indexes are not ready, resolution may throw. Such cases count as used, so
            // nothing is reported until a real search can run.
            try {
                return containsResolvedReference(declarationElement, scope);
            } catch (IndexNotReadyException ignored) {
                return true;
            }
        }

        /**
         * Iterative depth-first walk using an explicit stack. When the declaration node is popped,
         * it is skipped without pushing its children, so references inside its own subtree are
         * never counted. For example, a function that only calls itself is still unused.
         */
        private boolean containsResolvedReference(
                @NotNull PsiElement declaration,
                @NotNull PsiElement scope
        ) {
            Deque<PsiElement> stack = new ArrayDeque<>();
            stack.push(scope);

            while (!stack.isEmpty()) {
                PsiElement current = stack.pop();

                if (current == declaration) {
                    continue;
                }

                if (!(current instanceof PsiWhiteSpace)
                        && !(current instanceof PsiComment)
                        && hasReferenceTo(current, declaration)) {
                    return true;
                }

                pushChildrenInSourceOrder(current, stack);
            }

            return false;
        }

        /**
         * Pushing from the last child backwards makes the first child pop first. For example,
         * children A, B, C are pushed as C, B, A, and A is visited next, so the walk goes in
         * source order.
         */
        private static void pushChildrenInSourceOrder(
                @NotNull PsiElement element,
                @NotNull Deque<PsiElement> stack
        ) {
            PsiElement child = element.getLastChild();

            while (child != null) {
                stack.push(child);
                child = child.getPrevSibling();
            }
        }

        private boolean hasReferenceTo(
                @NotNull PsiElement element,
                @NotNull PsiElement declaration
        ) {
            for (PsiReference reference : element.getReferences()) {
                if (resolvesTo(reference, declaration)) {
                    return true;
                }
            }

            return false;
        }

        /**
         * For poly-variant references, one matching candidate among all resolve results is enough.
         */
        private boolean resolvesTo(
                @NotNull PsiReference reference,
                @NotNull PsiElement declaration
        ) {
            if (reference instanceof PsiPolyVariantReference polyVariantReference) {
                for (ResolveResult result : polyVariantReference.multiResolve(false)) {
                    PsiElement resolvedElement = result.getElement();
                    if (isSameDeclaration(resolvedElement, declaration)) {
                        return true;
                    }
                }

                return false;
            }

            return isSameDeclaration(reference.resolve(), declaration);
        }

        /**
         * Accepts three kinds of match in turn: PSI equivalence; a resolve target inside the
         * declaration (non-strict, so the declaration itself also counts); and equivalence of the
         * two navigation elements.
         */
        private boolean isSameDeclaration(
                @Nullable PsiElement resolved,
                @NotNull PsiElement declaration
        ) {
            if (resolved == null) {
                return false;
            }

            PsiManager manager = declaration.getManager();

            if (manager.areElementsEquivalent(resolved, declaration)) {
                return true;
            }

            if (PsiTreeUtil.isAncestor(declaration, resolved, false)) {
                return true;
            }

            PsiElement resolvedNavigation = resolved.getNavigationElement();
            PsiElement declarationNavigation = declaration.getNavigationElement();

            return manager.areElementsEquivalent(resolvedNavigation, declarationNavigation);
        }
    }

    /**
     * Holds a smart pointer so the declaration can still be found if the file is reparsed between
     * reporting and applying the fix.
     */
    private static final class RemoveUnusedSymbolFix implements LocalQuickFix {

        private final SmartPsiElementPointer<PsiElement> declarationPointer;
        private final DeclarationKind kind;

        private RemoveUnusedSymbolFix(
                @NotNull PsiElement declaration,
                @NotNull DeclarationKind kind
        ) {
            this.declarationPointer = SmartPointerManager.getInstance(declaration.getProject())
                    .createSmartPsiElementPointer(declaration);
            this.kind = kind;
        }

        @Override
        public @NotNull String getFamilyName() {
            return "Удалить неиспользуемый символ";
        }

        @Override
        public @NotNull String getName() {
            return switch (kind) {
                case VARIABLE -> "Удалить неиспользуемую переменную";
                case PARAMETER -> "Удалить неиспользуемый параметр";
                case FUNCTION -> "Удалить неиспользуемую функцию";
                case CLASS -> "Удалить неиспользуемый класс";
                default -> getFamilyName();
            };
        }

        @Override
        public void applyFix(
                @NotNull Project project,
                @NotNull ProblemDescriptor descriptor
        ) {
            // The pointer yields null once the declaration is gone. Invalid or read-only elements
            // are also left untouched.
            PsiElement declaration = declarationPointer.getElement();
            if (declaration == null || !declaration.isValid() || !declaration.isWritable()) {
                return;
            }

            switch (kind) {
                case VARIABLE -> removeVariable(project, declaration);
                // The fix has no access to the inspection's flags, so it repeats the later-used
                // check with a fresh searcher and does nothing when that check finds one. A
                // declaration that is not a JsParameter is removed without this check.
                case PARAMETER -> {
                    // Removing a parameter that precedes a used one would shift the arguments.
                    if (!(declaration instanceof JsParameter parameter)
                            || !ParameterUtil.hasUsedParameterAfter(parameter, new LocalUsageSearcher())) {
                        removeParameter(project, declaration);
                    }
                }
                // Functions and classes are statement-level candidates, so each is deleted as a
                // single node with no comma handling.
                case FUNCTION, CLASS -> declaration.delete();
            }
        }

        /**
         * In a catch clause whose parameter sits directly between "(" and ")", the parentheses are
         * deleted together with it. For example, catch (e) becomes catch. Otherwise the parameter
         * is removed with one adjacent comma.
         */
        private static void removeParameter(
                @NotNull Project project,
                @NotNull PsiElement parameter
        ) {
            PsiElement parent = parameter.getParent();
            if (parent == null) {
                return;
            }

            if (isCatchContainer(parent)) {
                PsiElement before = previousSignificantSibling(parameter);
                PsiElement after = nextSignificantSibling(parameter);

                if (hasText(before, "(") && hasText(after, ")")) {
                    parent.deleteChildRange(before, after);
                    reformatIfValid(project, parent);
                    return;
                }
            }

            removeCommaSeparatedElement(parameter);
            reformatIfValid(project, parent);
        }

        /**
         * If the parent looks like a declaration statement and holds at most one direct variable,
         * the whole statement is deleted. For example, removing a from let a = 1, b = 2 finds two
         * variables and falls back to comma removal.
         */
        private static void removeVariable(
                @NotNull Project project,
                @NotNull PsiElement variable
        ) {
            PsiElement variableStatement = variable.getParent();
            if (variableStatement == null) {
                return;
            }

            if (looksLikeVariableDeclaration(variableStatement)
                    && countDirectVariables(variableStatement) <= 1) {
                variableStatement.delete();
                return;
            }

            removeCommaSeparatedElement(variable);
            reformatIfValid(project, variableStatement);
        }

        /**
         * A trailing comma is preferred. In (a, b, c), removing b deletes from b through the
         * following comma, while removing c deletes from the preceding comma through c. A lone
         * element is deleted by itself.
         */
        private static void removeCommaSeparatedElement(@NotNull PsiElement element) {
            PsiElement parent = element.getParent();
            if (parent == null) {
                return;
            }

            PsiElement next = nextSignificantSibling(element);
            if (hasText(next, ",")) {
                parent.deleteChildRange(element, next);
                return;
            }

            PsiElement previous = previousSignificantSibling(element);
            if (hasText(previous, ",")) {
                parent.deleteChildRange(previous, element);
                return;
            }

            element.delete();
        }

        /**
         * Counts only direct children and excludes parameters, so variables nested deeper are not
         * counted.
         */
        private static int countDirectVariables(@NotNull PsiElement parent) {
            int result = 0;
            PsiElement child = parent.getFirstChild();

            while (child != null) {
                if (child instanceof JsVariable && !(child instanceof JsParameter)) {
                    result += 1;
                }

                child = child.getNextSibling();
            }

            return result;
        }

        private static boolean looksLikeVariableDeclaration(@NotNull PsiElement element) {
            return element.getClass().getSimpleName().contains("VariableDeclaration");
        }

        private static boolean isCatchContainer(@NotNull PsiElement element) {
            return element.getClass().getSimpleName().contains("Catch");
        }

        /**
         * Skips whitespace and comments so that separators such as "," or "(" are found even with
         * spacing or comments in between. Returns null at the end of the sibling chain.
         */
        private static @Nullable PsiElement previousSignificantSibling(@NotNull PsiElement element) {
            PsiElement previous = element.getPrevSibling();

            while (previous instanceof PsiWhiteSpace || previous instanceof PsiComment) {
                previous = previous.getPrevSibling();
            }

            return previous;
        }

        private static @Nullable PsiElement nextSignificantSibling(@NotNull PsiElement element) {
            PsiElement next = element.getNextSibling();

            while (next instanceof PsiWhiteSpace || next instanceof PsiComment) {
                next = next.getNextSibling();
            }

            return next;
        }

        private static boolean hasText(
                @Nullable PsiElement element,
                @NotNull String text
        ) {
            return element != null && text.equals(element.getText());
        }

        /**
         * The element may have been invalidated by an earlier deletion, so it is reformatted only
         * while it is still valid.
         */
        private static void reformatIfValid(
                @NotNull Project project,
                @Nullable PsiElement element
        ) {
            if (element == null || !element.isValid()) {
                return;
            }

            CodeStyleManager.getInstance(project).reformat(element);
        }
    }
}
