/*
 * Flags plain calls, `new` expressions and `.prototype` accesses whose target seems used against
 * its constructor nature. The visitor routes each new expression, ordinary call and `.prototype`
 * reference to one of three checks. Each check resolves a bare-name target to a function
 * declaration or a function-valued variable through one ConstructorAnalyzer, built per
 * createVisitor call. The analyzer computes and caches flags per declaration: own `this`,
 * prototype use in the file, and a @constructor or @class comment. ConstructorDescriptor combines
 * these flags with the uppercase option into a verdict, and InsertNewKeywordFix is offered for
 * calls missing `new`.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsCallExpression;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsNewExpression;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.JsThisExpression;
import com.obriro.javascript.psi.js.JsVariable;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.codeInspection.options.OptRegularComponent;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reports function declarations that look like constructors but are used without {@code new}, or are used with {@code new} even
 * though they do not themselves express constructor-like behavior such as reading {@code this} or defining {@code prototype}
 * properties.
 */
public final class PotentiallyInvalidConstructorUsageInspection extends JsInspection {

    /**
     * Matched exactly against the last segment of a reference, so only `X.prototype` counts,
     * whatever the qualifier X is.
     */
    private static final String PROTOTYPE_PROPERTY_NAME = "prototype";
    /**
     * The trailing space separates the inserted keyword from the callee, turning `Foo()` into `new
     * Foo()`.
     */
    private static final String NEW_EXPRESSION_PREFIX = "new ";

    /**
     * These names are exempt from the call-without-new report only when their declaration lives in
     * a standard library or library file, so a user function named `Date` in project code is still
     * checked. The set plays no part in the new-expression or prototype checks.
     */
    private static final Set<String> BUILT_INS_CALLABLE_WITHOUT_NEW = Set.of(
            "Array",
            "Object",
            "Function",
            "Boolean",
            "Number",
            "BigInt",
            "String",
            "Symbol",
            "Date",
            "RegExp",
            "Error",
            "EvalError",
            "RangeError",
            "ReferenceError",
            "SyntaxError",
            "TypeError",
            "URIError",
            "AggregateError",
            "SuppressedError"
    );

    /**
     * Public so the options pane can bind the checkbox to it by name. It is read once per visitor
     * and copied into the analyzer, so a single pass sees one fixed value.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean considerUppercaseFunctionsConstructors = true;

    @NotNull
    @Override
    protected PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
        // One analyzer per visitor, so its caches and the lazily collected prototype owners are
        // tied to this file and shared by every element the visitor reaches.
        ConstructorAnalyzer analyzer = new ConstructorAnalyzer(holder.getFile(), considerUppercaseFunctionsConstructors);

        return new JsElementVisitor() {
            @Override
            public void visitElement(@NotNull PsiElement element) {
                // The superclass call runs before the checks, so the checks do not depend on
                // whatever the base visitor does.
                super.visitElement(element);

                // New expressions are tested before plain calls, so a new expression never falls
                // into the call-without-new branch. inspectCallWithoutNew repeats that guard for
                // direct callers.
                if (element instanceof JsNewExpression) {
                    inspectNewExpression((JsNewExpression) element, analyzer, holder);
                    return;
                }

                if (element instanceof JsCallExpression) {
                    inspectCallWithoutNew((JsCallExpression) element, analyzer, holder);
                    return;
                }

                // Only references reach this branch, and inspectPrototypeReference ignores all but
                // those whose name is `prototype`.
                if (element instanceof JsReferenceExpression) {
                    inspectPrototypeReference((JsReferenceExpression) element, analyzer, holder);
                }
            }
        };
    }

    /**
     * Reports a bare-name call such as `Widget(1)` when the resolved function looks like a
     * constructor, and attaches the fix that inserts `new`.
     */
    private static void inspectCallWithoutNew(
            @NotNull JsCallExpression callExpression,
            @NotNull ConstructorAnalyzer analyzer,
            @NotNull ProblemsHolder holder
    ) {
        if (callExpression instanceof JsNewExpression) {
            return;
        }

        JsExpression methodExpression = callExpression.getExpression();
        if (!(methodExpression instanceof JsReferenceExpression)) {
            return;
        }

        JsReferenceExpression reference = (JsReferenceExpression) methodExpression;
        // Qualified calls such as `ns.Widget()` are skipped, so only unqualified names are ever
        // resolved and reported.
        if (reference.getQualifier() != null) {
            return;
        }

        String referenceName = reference.getReferenceName();
        if (referenceName == null || referenceName.isEmpty()) {
            return;
        }

        ConstructorDescriptor descriptor = analyzer.resolveConstructor(reference);
        // No descriptor means the name did not resolve to a function or a function-valued
        // variable, so nothing is reported.
        if (descriptor == null || !descriptor.requiresNewForOrdinaryCall()) {
            return;
        }

        // The name token is highlighted when available. Otherwise the whole reference expression
        // is the fallback.
        PsiElement highlightElement = reference.getReferencePsiElement();
        if (highlightElement == null) {
            highlightElement = reference;
        }

        String message = JsInspectionBundle.message(
                "js.potentially.invalid.constructor.usage.call.without.new",
                referenceName
        );

        holder.registerProblem(
                highlightElement,
                message,
                new InsertNewKeywordFix(callExpression)
        );
    }

    /**
     * Reports `new x()` when the target does not look like a constructor. With the uppercase
     * option on, `new make()` is reported for its lowercase name even if `make` uses `this`.
     */
    private static void inspectNewExpression(
            @NotNull JsNewExpression newExpression,
            @NotNull ConstructorAnalyzer analyzer,
            @NotNull ProblemsHolder holder
    ) {
        JsExpression methodExpression = newExpression.getExpression();
        if (!(methodExpression instanceof JsReferenceExpression)) {
            return;
        }

        JsReferenceExpression reference = (JsReferenceExpression) methodExpression;
        if (reference.getQualifier() != null) {
            return;
        }

        String referenceName = reference.getReferenceName();
        if (referenceName == null || referenceName.isEmpty()) {
            return;
        }

        ConstructorDescriptor descriptor = analyzer.resolveConstructor(reference);
        if (descriptor == null || !descriptor.isInvalidNewExpression()) {
            return;
        }

        PsiElement highlightElement = reference.getReferencePsiElement();
        if (highlightElement == null) {
            highlightElement = reference;
        }

        String message = JsInspectionBundle.message(
                "js.potentially.invalid.constructor.usage.invalid.new.expression",
                referenceName
        );

        // No quick fix is attached here, unlike the call-without-new report.
        holder.registerProblem(highlightElement, message);
    }

    /**
     * Handles `helper.prototype` by checking the owner reference `helper`, not the `prototype`
     * reference itself.
     */
    private static void inspectPrototypeReference(
            @NotNull JsReferenceExpression reference,
            @NotNull ConstructorAnalyzer analyzer,
            @NotNull ProblemsHolder holder
    ) {
        // For `a.b.prototype` the owner is the reference `a.b`, whose name is `b`. A non-reference
        // qualifier such as `(f()).prototype` yields null and ends the check.
        JsReferenceExpression ownerReference = ConstructorPsiUtil.getPrototypeOwnerReference(reference);
        if (ownerReference == null) {
            return;
        }

        String ownerName = ownerReference.getReferenceName();
        if (ownerName == null || ownerName.isEmpty()) {
            return;
        }

        if (!analyzer.isInvalidPrototypeUsage(ownerReference)) {
            return;
        }

        PsiElement highlightElement = ownerReference.getReferencePsiElement();
        if (highlightElement == null) {
            highlightElement = ownerReference;
        }

        String message = JsInspectionBundle.message(
                "js.potentially.invalid.constructor.usage.invalid.prototype",
                ownerName
        );

        holder.registerProblem(highlightElement, message);
    }

    /**
     * All three conditions must hold: a non-null name, membership in the set, and a library
     * declaration.
     */
    private static boolean isBuiltInCallableWithoutNew(@Nullable String name, @NotNull PsiElement declaration) {
        return name != null
                && BUILT_INS_CALLABLE_WITHOUT_NEW.contains(name)
                && isStandardLibraryDeclaration(declaration);
    }

    /**
     * A standard library file is recognised by name first. Otherwise it falls back to the project
     * file index, so any file the index counts as library code also qualifies.
     */
    private static boolean isStandardLibraryDeclaration(@NotNull PsiElement declaration) {
        PsiFile containingFile = declaration.getContainingFile();
        if (containingFile == null) {
            return false;
        }

        if (isTypeScriptStandardLibraryFile(containingFile.getName())) {
            return true;
        }

        // Files that exist only in memory have no virtual file and are treated as non-library.
        VirtualFile virtualFile = containingFile.getVirtualFile();
        if (virtualFile == null) {
            return false;
        }

        return ProjectFileIndex.getInstance(declaration.getProject()).isInLibrary(virtualFile);
    }

    /**
     * Matches names like `lib.es2015.core.d.ts` as well as `lib.d.ts` itself.
     */
    private static boolean isTypeScriptStandardLibraryFile(@NotNull String fileName) {
        return "lib.d.ts".equals(fileName)
                || (fileName.startsWith("lib.") && fileName.endsWith(".d.ts"));
    }

    /**
     * Uses the first char only, so a name beginning with `_` or `$` is neither uppercase nor
     * lowercase and fails both this and startsWithLowercase.
     */
    private static boolean startsWithUppercase(@Nullable String name) {
        return name != null && !name.isEmpty() && Character.isUpperCase(name.charAt(0));
    }

    private static boolean startsWithLowercase(@Nullable String name) {
        return name != null && !name.isEmpty() && Character.isLowerCase(name.charAt(0));
    }

    @NotNull
    @Override
    public OptPane getOptionsPane() {
        // The first argument must match the public field name exactly, because the pane binds the
        // checkbox through it.
        return OptPane.pane(
                OptPane.checkbox(
                        "considerUppercaseFunctionsConstructors",
                        JsInspectionBundle.message("js.potentially.invalid.constructor.usage.option.label")
                )
        );
    }

    /**
     * Resolves references to constructor targets and memoizes the per-declaration flags. The
     * caches are identity maps, so two distinct but equivalent declaration elements are cached
     * separately.
     */
    private static final class ConstructorAnalyzer {
        private final PsiFile file;
        private final boolean considerUppercaseFunctionsConstructors;
        private final Map<PsiElement, Boolean> thisUsageCache = new IdentityHashMap<>();
        private final Map<PsiElement, Boolean> prototypeUsageCache = new IdentityHashMap<>();
        private final Map<PsiElement, Boolean> constructorTagCache = new IdentityHashMap<>();
        @Nullable
        private Set<PsiElement> prototypeOwnerDeclarations;

        private ConstructorAnalyzer(@NotNull PsiFile file, boolean considerUppercaseFunctionsConstructors) {
            this.file = file;
            this.considerUppercaseFunctionsConstructors = considerUppercaseFunctionsConstructors;
        }

        @Nullable
        private ConstructorDescriptor resolveConstructor(@NotNull JsReferenceExpression reference) {
            ConstructorTarget target = resolveConstructorTarget(reference);
            return target == null ? null : createDescriptor(target);
        }

        /**
         * True only when the option is on, no constructor comment exists and the owner's name
         * starts lowercase. For example, `helper.prototype.run = ...` is reported, while
         * `Helper.prototype.run = ...` is not.
         */
        private boolean isInvalidPrototypeUsage(@NotNull JsReferenceExpression ownerReference) {
            ConstructorTarget target = resolveConstructorTarget(ownerReference);
            if (target == null) {
                return false;
            }

            if (getOrCalculateConstructorTag(target.declaration())) {
                return false;
            }

            return considerUppercaseFunctionsConstructors
                    && startsWithLowercase(target.name());
        }

        @Nullable
        private ConstructorTarget resolveConstructorTarget(@NotNull JsReferenceExpression reference) {
            // Resolution may yield a stale element, so invalid results are dropped like unresolved
            // ones.
            PsiElement resolved = reference.resolve();
            if (resolved == null || !resolved.isValid()) {
                return null;
            }

            if (resolved instanceof JsFunction) {
                JsFunction function = (JsFunction) resolved;
                String name = function.getName();
                // Anonymous function declarations fall back to the name used at the reference, so
                // the case checks still have a name.
                if (name == null || name.isEmpty()) {
                    name = reference.getReferenceName();
                }

                return new ConstructorTarget(resolved, function, name);
            }

            if (resolved instanceof JsVariable) {
                JsVariable variable = (JsVariable) resolved;

                JsExpression initializer = variable.getInitializer();
                // Only variables initialised directly with a function count, so `const F = make()`
                // or an uninitialised variable yields no target.
                if (!(initializer instanceof JsFunction)) {
                    return null;
                }

                JsFunction function = (JsFunction) initializer;
                String name = variable.getName();
                if (name == null || name.isEmpty()) {
                    name = reference.getReferenceName();
                }

                // The variable, not the function, is the declaration. This matches what
                // `F.prototype` resolves to, and it is where the constructor comment is searched.
                return new ConstructorTarget(variable, function, name);
            }

            return null;
        }

        @NotNull
        private ConstructorDescriptor createDescriptor(@NotNull ConstructorTarget target) {
            // All three flags come from the caches, so repeated calls to the same target cost one
            // computation each. The built-in check is recomputed every time.
            boolean usesThis = getOrCalculateUsesThis(target.declaration(), target.function());
            boolean hasPrototypeUsage = getOrCalculatePrototypeUsage(target.declaration());
            boolean hasConstructorTag = getOrCalculateConstructorTag(target.declaration());

            return new ConstructorDescriptor(
                    target.name(),
                    usesThis,
                    hasPrototypeUsage,
                    hasConstructorTag,
                    isBuiltInCallableWithoutNew(target.name(), target.declaration()),
                    considerUppercaseFunctionsConstructors
            );
        }

        private boolean getOrCalculateUsesThis(@NotNull PsiElement declaration, @NotNull JsFunction function) {
            Boolean cached = thisUsageCache.get(declaration);
            if (cached != null) {
                return cached;
            }

            boolean value = ConstructorPsiUtil.containsOwnThis(function);
            thisUsageCache.put(declaration, value);
            return value;
        }

        private boolean getOrCalculatePrototypeUsage(@NotNull PsiElement declaration) {
            Boolean cached = prototypeUsageCache.get(declaration);
            if (cached != null) {
                return cached;
            }

            boolean value = isUsedViaPrototype(declaration);
            prototypeUsageCache.put(declaration, value);
            return value;
        }

        /**
         * Fast path: identity lookup in the collected set. Otherwise it scans every collected
         * owner for an equivalent element, which is linear in the number of prototype owners in
         * the file.
         */
        private boolean isUsedViaPrototype(@NotNull PsiElement declaration) {
            Set<PsiElement> declarations = getPrototypeOwnerDeclarations();
            if (declarations.contains(declaration)) {
                return true;
            }

            for (PsiElement candidate : declarations) {
                if (ConstructorPsiUtil.areEquivalent(candidate, declaration)) {
                    return true;
                }
            }

            return false;
        }

        @NotNull
        private Set<PsiElement> getPrototypeOwnerDeclarations() {
            if (prototypeOwnerDeclarations == null) {
                prototypeOwnerDeclarations = ConstructorPsiUtil.collectPrototypeOwnerDeclarations(file);
            }
            return prototypeOwnerDeclarations;
        }

        /**
         * Shared by the descriptor and the prototype check, so each declaration's preceding
         * comments are scanned at most once per pass.
         */
        private boolean getOrCalculateConstructorTag(@NotNull PsiElement declaration) {
            Boolean cached = constructorTagCache.get(declaration);
            if (cached != null) {
                return cached;
            }

            boolean value = ConstructorPsiUtil.hasConstructorDocumentationTag(declaration);
            constructorTagCache.put(declaration, value);
            return value;
        }
    }

    /**
     * declaration is what references resolve to (the function or the variable), function is the
     * body examined for `this`, and name is used for the case checks.
     */
    private record ConstructorTarget(
            @NotNull PsiElement declaration,
            @NotNull JsFunction function,
            @Nullable String name
    ) {
    }

    /**
     * An immutable snapshot of one target's flags. The two methods give the verdicts for an
     * ordinary call and for a new expression.
     */
    private static final class ConstructorDescriptor {
        private final String name;
        private final boolean usesOwnThis;
        private final boolean hasPrototypeUsage;
        private final boolean hasConstructorTag;
        private final boolean callableWithoutNew;
        private final boolean considerUppercaseFunctionsConstructors;

        private ConstructorDescriptor(
                @Nullable String name,
                boolean usesOwnThis,
                boolean hasPrototypeUsage,
                boolean hasConstructorTag,
                boolean callableWithoutNew,
                boolean considerUppercaseFunctionsConstructors
        ) {
            this.name = name;
            this.usesOwnThis = usesOwnThis;
            this.hasPrototypeUsage = hasPrototypeUsage;
            this.hasConstructorTag = hasConstructorTag;
            this.callableWithoutNew = callableWithoutNew;
            this.considerUppercaseFunctionsConstructors = considerUppercaseFunctionsConstructors;
        }

        /**
         * Checked in order: built-in exemption, then constructor comment, then prototype use, then
         * the name heuristic. For example, `Foo` using `this` with the option on needs `new`, and
         * `Date` from `lib.es5.d.ts` never does. With the option off, only the comment or
         * prototype use can trigger it.
         */
        private boolean requiresNewForOrdinaryCall() {
            if (callableWithoutNew) {
                return false;
            }

            if (hasConstructorTag) {
                return true;
            }

            if (hasPrototypeUsage) {
                return true;
            }

            return considerUppercaseFunctionsConstructors
                    && startsWithUppercase(name)
                    && usesOwnThis;
        }

        /**
         * A constructor comment always makes `new` acceptable. With the option on, only the name's
         * case decides. With it off, `new f()` is reported only when f neither reads its own
         * `this` nor has a `.prototype` reference in the file.
         */
        private boolean isInvalidNewExpression() {
            if (hasConstructorTag) {
                return false;
            }

            if (considerUppercaseFunctionsConstructors) {
                return startsWithLowercase(name);
            }

            return !usesOwnThis && !hasPrototypeUsage;
        }
    }

    private static final class ConstructorPsiUtil {
        /**
         * Depth-first walk over the function's descendants. The root's children are pushed rather
         * than the root itself, so the root is not skipped by the nested-function rule below.
         */
        private static boolean containsOwnThis(@NotNull JsFunction rootFunction) {
            Deque<PsiElement> stack = new ArrayDeque<>();
            pushChildren(rootFunction, stack);

            while (!stack.isEmpty()) {
                PsiElement element = stack.pop();

                if (element instanceof JsThisExpression) {
                    return true;
                }

                // Nested functions are not descended into, so a `this` inside an inner function
                // does not count as the outer function's own.
                if (element instanceof JsFunction) {
                    continue;
                }

                pushChildren(element, stack);
            }

            return false;
        }

        @NotNull
        private static Set<PsiElement> collectPrototypeOwnerDeclarations(@NotNull PsiFile file) {
            // Identity-based set, so membership uses reference equality. isUsedViaPrototype adds
            // the equivalence scan on top of it.
            Set<PsiElement> declarations = Collections.newSetFromMap(new IdentityHashMap<>());
            Deque<PsiElement> stack = new ArrayDeque<>();
            stack.push(file);

            while (!stack.isEmpty()) {
                PsiElement element = stack.pop();

                // Every `X.prototype` in the file contributes whatever X resolves to. Unresolved
                // or invalid owners are skipped.
                if (element instanceof JsReferenceExpression) {
                    JsReferenceExpression ownerReference =
                            getPrototypeOwnerReference((JsReferenceExpression) element);
                    if (ownerReference != null) {
                        PsiElement resolved = ownerReference.resolve();
                        if (resolved != null && resolved.isValid()) {
                            declarations.add(resolved);
                        }
                    }
                }

                pushChildren(element, stack);
            }

            return declarations;
        }

        @Nullable
        private static JsReferenceExpression getPrototypeOwnerReference(@NotNull JsReferenceExpression reference) {
            if (!PROTOTYPE_PROPERTY_NAME.equals(reference.getReferenceName())) {
                return null;
            }

            JsExpression qualifier = reference.getQualifier();
            return qualifier instanceof JsReferenceExpression
                    ? (JsReferenceExpression) qualifier
                    : null;
        }

        /**
         * Walks backwards over preceding siblings, skipping whitespace and testing each contiguous
         * comment. The walk stops at the first other element, so a comment separated by code is
         * ignored.
         */
        private static boolean hasConstructorDocumentationTag(@NotNull PsiElement declaration) {
            PsiElement element = declaration.getPrevSibling();

            while (element != null) {
                if (element instanceof PsiWhiteSpace) {
                    element = element.getPrevSibling();
                    continue;
                }

                if (!(element instanceof PsiComment)) {
                    break;
                }

                // Lowercased first, so `@Constructor` also matches. The check is a substring test,
                // so any tag text containing `@class` counts too.
                String commentText = element.getText().toLowerCase(Locale.ROOT);
                if (commentText.contains("@constructor") || commentText.contains("@class")) {
                    return true;
                }

                element = element.getPrevSibling();
            }

            // A variable's comment sits above its enclosing statement, before the declaration keyword.
            PsiElement parent = declaration.getParent();
            // The retry on the parent happens only for variables, and the parent itself is not a
            // variable, so the recursion goes at most one level up.
            return declaration instanceof JsVariable
                    && parent != null
                    && hasConstructorDocumentationTag(parent);
        }

        private static boolean areEquivalent(@Nullable PsiElement first, @NotNull PsiElement second) {
            if (first == null) {
                return false;
            }

            // Equivalence is tested both ways, so the result does not depend on which side's
            // implementation recognises the match.
            return first == second || first.isEquivalentTo(second) || second.isEquivalentTo(first);
        }

        /**
         * Pushes children from last to first, so the first child ends up on top of the stack and
         * the walks pop elements in document order.
         */
        private static void pushChildren(@NotNull PsiElement element, @NotNull Deque<PsiElement> stack) {
            PsiElement child = element.getLastChild();
            while (child != null) {
                stack.push(child);
                child = child.getPrevSibling();
            }
        }
    }

    /**
     * Holds the call expression as its start element. The framework passes it back to invoke,
     * where it may have become invalid or changed.
     */
    private static final class InsertNewKeywordFix extends LocalQuickFixOnPsiElement {

        private InsertNewKeywordFix(@NotNull JsCallExpression callExpression) {
            super(callExpression);
        }

        @NotNull
        @Override
        public String getText() {
            return JsInspectionBundle.message("js.potentially.invalid.constructor.usage.fix.name");
        }

        @NotNull
        @Override
        public String getFamilyName() {
            return JsInspectionBundle.message("js.potentially.invalid.constructor.usage.fix.family");
        }

        @Override
        public void invoke(
                @NotNull Project project,
                @NotNull PsiFile file,
                @NotNull PsiElement startElement,
                @NotNull PsiElement endElement
        ) {
            // The guards cover an element that was invalidated or replaced, and a call that
            // already became a new expression, so `new` is never inserted twice.
            if (!startElement.isValid()) {
                return;
            }

            if (!(startElement instanceof JsCallExpression)) {
                return;
            }

            if (startElement instanceof JsNewExpression) {
                return;
            }

            PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
            Document document = documentManager.getDocument(file);
            if (document == null) {
                return;
            }

            // Inserts at the call's start offset. For `x = Foo(1)` the call begins at `Foo`,
            // giving `x = new Foo(1)`.
            int insertionOffset = startElement.getTextRange().getStartOffset();
            document.replaceString(insertionOffset, insertionOffset, NEW_EXPRESSION_PREFIX);
            // The edit goes through the document, so committing is needed to reparse the PSI
            // before anything reads the tree again.
            documentManager.commitDocument(document);
        }
    }
}
