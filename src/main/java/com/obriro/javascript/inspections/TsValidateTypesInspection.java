/*
 * Reports TypeScript heritage errors as generic errors: a class implementing something that is not
 * an interface or object-type alias, a class whose extends chain leads back to itself, a base type
 * that does not look constructable, and type arguments given to a base that has no type parameters
 * or given in the wrong number. The visitor acts once per file and walks every element, passing
 * implements/extends lists and type-argument lists to inspectElement. Each list member is first
 * resolved to a class through TsExtendsChecks.safeClasses. When that yields nothing,
 * TsTypeResolver supplies the member's type and the checks judge by that type instead. Problems
 * travel as TsProblem pairs of anchor and message until registered. Resolution and text parsing
 * sit in catch-all handlers that fall back to empty, null or false results, so a failure reports
 * nothing.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsCallExpression;
import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExtendsClass;
import com.obriro.javascript.psi.js.JsImplementsList;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.ts.TsGenericTypeVariableList;
import com.obriro.javascript.psi.ts.TsTypeAlias;
import com.obriro.javascript.psi.ts.TsTypeObject;
import com.obriro.javascript.psi.ts.TsTypeParameterList;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stateless: every helper is static and results flow only through return values, so one instance
 * can serve any number of files.
 */
@SuppressWarnings({"RedundantSuppression", "ForLoopReplaceableByForEach", "ConstantConditions", "UnnecessaryBoxing", "UnnecessaryLocalVariable"})
public final class TsValidateTypesInspection extends JsInspection {

    @Override
    @NotNull
    protected PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
        // The visitor overrides only visitFile, so the whole file is inspected in a single pass
        // when the file element itself is visited.
        return new JsElementVisitor() {
            @Override
            public void visitFile(@NotNull PsiFile file) {
                // Checked before the traversal, so files not recognised as TypeScript are never
                // walked.
                if (!TsPsi.isTypeScriptFile(file)) return;

                // psiTraverser visits every descendant, not just top-level declarations, so nested
                // classes and type-argument lists deep inside expressions are found too.
                SyntaxTraverser.psiTraverser(file)
                        .filter(TsPsi::isInterestingElement)
                        .forEach(element -> inspectElement(element, holder));
            }
        };
    }

    // Routes one candidate element: heritage lists go to inspectReferenceList, and type-argument
    // lists go to the TsTypeArgumentChecks path unless they sit inside a heritage clause.
    private static void inspectElement(@NotNull PsiElement element, @NotNull ProblemsHolder holder) {
        // isAcceptable re-checks the containing file and, for a call or reference expression, also
        // requires it to resolve.
        if (!TsPsi.isAcceptable(element)) return;

        if (element instanceof JsImplementsList) {
            inspectReferenceList((JsImplementsList) element, holder);
        } else if (element instanceof TsGenericTypeVariableList) {
            TsGenericTypeVariableList expressionWithTypeArguments = (TsGenericTypeVariableList) element;
            // Type arguments inside an implements or extends clause are skipped here, because the
            // extends path checks them against the base class in checkGenericArgumentsForExtends.
            if (!isInsideImplementsOrExtends(expressionWithTypeArguments)) {
                inspectExpressionWithTypeArguments(expressionWithTypeArguments, holder);
            }
        }
    }

    // Walks every ancestor up to the root. Any JsImplementsList ancestor answers true at once, and
    // the JsExtendsClass branch also accepts a member whose list is its owning class's extends
    // list.
    private static boolean isInsideImplementsOrExtends(@NotNull PsiElement element) {
        // Starts from the parent, so an element that is itself a JsImplementsList does not count.
        PsiElement parent = element.getParent();
        while (parent != null) {
            if (parent instanceof JsImplementsList) {
                return true;
            }
            if (parent instanceof JsExtendsClass) {
                PsiElement referenceList = parent.getParent();
                if (referenceList instanceof JsImplementsList) {
                    PsiElement owner = referenceList.getParent();
                    if (owner instanceof JsClass) {
                        JsClass ownerClass = (JsClass) owner;
                        JsImplementsList extendsList = ownerClass.getExtendsList();
                        if (extendsList != null && extendsList == referenceList) {
                            return true;
                        }
                    }
                }
            }
            parent = parent.getParent();
        }
        return false;
    }

    // Checks each member of one heritage list of a class. Interfaces are skipped, so their own
    // extends lists are never examined. For a class, the extends list and the implements list
    // differ only in which member check runs.
    private static void inspectReferenceList(@NotNull JsImplementsList referenceList, @NotNull ProblemsHolder holder) {
        PsiElement ownerElement = referenceList.getParent();
        // A list whose direct parent is not a class is ignored.
        if (!(ownerElement instanceof JsClass)) return;

        JsClass ownerClass = (JsClass) ownerElement;

        if (ownerClass.isInterface()) return;

        // Identity decides the list's role: the list returned by getExtendsList is the extends
        // list, and any other JsImplementsList under the class is handled as an implements list.
        boolean isExtendsList = isExtendsList(ownerClass, referenceList);

        for (JsExtendsClass member : referenceList.getJsExtendsClasses()) {
            TsProblem problem;

            if (isExtendsList) {
                problem = checkExtendsMember(ownerClass, member);
            } else {
                problem = checkImplementsMember(ownerClass, member);
            }

            // Each member gives at most one problem, anchored where its check chose: on the member
            // itself or on its type-argument list.
            if (problem != null) {
                holder.registerProblem(
                        problem.anchor,
                        problem.message,
                        ProblemHighlightType.GENERIC_ERROR
                );
            }
        }
    }

    private static boolean isExtendsList(@NotNull JsClass jsClass, @NotNull JsImplementsList list) {
        JsImplementsList extendsList = jsClass.getExtendsList();
        return extendsList != null && extendsList == list;
    }

    // Returns the first type-argument list in preorder under the member. For Base<Map<K, V>> that
    // is the outer list, not the inner <K, V>.
    @Nullable
    private static TsGenericTypeVariableList findGenericArguments(@NotNull JsExtendsClass member) {
        return SyntaxTraverser.psiTraverser(member)
                .filter(TsGenericTypeVariableList.class)
                .first();
    }

    // A class counts as generic when some type-parameter list under it has a class as its direct
    // parent and its text is a non-empty bracketed list. Any exception makes it non-generic.
    private static boolean isGenericClass(@NotNull JsClass jsClass) {
        try {
            return SyntaxTraverser.psiTraverser(jsClass)
                    .filter(TsTypeParameterList.class)
                    .toStream()
                    .anyMatch(typeParams -> {
                        PsiElement parent = typeParams.getParent();
                        if (parent != jsClass && !(parent instanceof JsClass)) return false;

                        String text = typeParams.getText();
                        // The pattern accepts any non-empty bracketed list, including nested angle
                        // brackets such as "<T extends Array<U>>".
                        return text != null && text.matches("(?s)^<.+>$");
                    });
        } catch (Throwable ignored) {
            return false;
        }
    }

    // Returns the count from the first qualifying list that holds at least one parameter. Lists
    // not parented by a class, or with no counted child, are passed over, and 0 means none was
    // found or an exception occurred.
    private static int getGenericParameterCount(@NotNull JsClass jsClass) {
        try {
            List<TsTypeParameterList> typeParamLists = SyntaxTraverser.psiTraverser(jsClass)
                    .filter(TsTypeParameterList.class)
                    .toList();

            if (typeParamLists.isEmpty()) return 0;

            for (TsTypeParameterList list : typeParamLists) {
                PsiElement parent = list.getParent();
                if (parent != jsClass && !(parent instanceof JsClass)) continue;

                int count = 0;
                // If the children are T, a comma and U, the count is 2, because isTypeParameter
                // rejects the comma.
                for (PsiElement child : list.getChildren()) {
                    if (isTypeParameter(child)) {
                        count++;
                    }
                }

                if (count > 0) return count;
            }

            return 0;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    // Blank text and the punctuation tokens are rejected. Otherwise a getJSType method found by
    // reflection must return non-null; a child lacking that method, or whose call throws, is still
    // counted as a parameter.
    private static boolean isTypeParameter(@NotNull PsiElement element) {
        String text = element.getText();
        if (text == null || text.trim().isEmpty()) return false;
        if (",".equals(text) || "<".equals(text) || ">".equals(text)) return false;

        try {
            Object type = element.getClass().getMethod("getJSType").invoke(element);
            return type != null;
        } catch (Throwable ignored) {
            return true;
        }
    }

    // Counts arguments from the list's text rather than its children, taking everything between
    // the first '<' and the last '>'.
    private static int getGenericArgumentCount(@NotNull TsGenericTypeVariableList args) {
        try {
            String text = args.getText();
            // Text without both brackets means no arguments. An empty pair <> also gives 0 through
            // the blank check below.
            if (text == null || !text.contains("<") || !text.contains(">")) return 0;

            String between = text.substring(text.indexOf('<') + 1, text.lastIndexOf('>'));
            if (between.trim().isEmpty()) return 0;

            // Only top-level commas are counted. "<Map<K, V>, W>" gives "Map<K, V>, W", which
            // counts as 2 arguments.
            int count = 1;
            int depth = 0;
            // Depth rises on every opening bracket and falls on a closing one, except that a '>'
            // right after '=' belongs to an arrow. In <A, (x: B) => C> the parentheses balance,
            // the '>' of => is ignored, and the single top-level comma gives 2.
            for (int i = 0; i < between.length(); i++) {
                char c = between.charAt(i);
                if (c == '<' || c == '(' || c == '{' || c == '[') depth++;
                else if ((c == '>' && (i == 0 || between.charAt(i - 1) != '=')) || c == ')' || c == '}' || c == ']') depth--;
                else if (c == ',' && depth == 0) count++;
            }
            return count;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    @Nullable
    private static TsProblem validateGenericArgumentTypes(
            @NotNull TsGenericTypeVariableList genericArgs,
            @NotNull JsClass baseClass
    ) {
        // Типы аргументов не сравниваются с ограничениями; проблема не сообщается.
        for (PsiElement arg : genericArgs.getChildren()) {
            if (arg instanceof JsReferenceExpression) {
                JsReferenceExpression ref = (JsReferenceExpression) arg;
                // getReference() gives a PsiReference, so the nullable PsiReference overload is used,
                // which returns false when there is no reference.
                if (!TsResolveChecks.isResolved(ref.getReference())) {
                    return null;
                }
            }
        }

        return null;
    }

    // Checks one implements member. A resolved class must be an interface or an object-type alias.
    // Without one, the member's type decides, and a member with no type at all is not reported.
    @Nullable
    private static TsProblem checkImplementsMember(@NotNull JsClass ownerClass, @NotNull JsExtendsClass member) {
        Collection<? extends JsClass> resolvedClasses = TsExtendsChecks.safeClasses(member);

        // Nothing resolved to a class or to an element inside one, so the elements the type
        // resolves to decide instead.
        if (resolvedClasses.isEmpty()) {
            JsType type = TsTypeResolver.getElementJSType(member);
            // An unknown type reports nothing, so an unresolved name never produces this error
            // here.
            if (type == null) return null;

            if (!isInterfaceType(type)) {
                return new TsProblem(
                        member,
                        JsInspectionBundle.message(
                                "ts.validate.types.not.an.interface",
                                TsTypeChecks.presentable(type)
                        )
                );
            }

            return null;
        }

        // The first resolved class that is not interface-like is reported, and later ones are not
        // examined.
        for (JsClass resolvedClass : resolvedClasses) {
            if (!isInterfaceLike(resolvedClass)) {
                return new TsProblem(
                        member,
                        JsInspectionBundle.message(
                                "ts.validate.types.not.an.interface",
                                resolvedClass.getName()
                        )
                );
            }
        }

        return null;
    }

    // Any exception from getTypeString or resolveType yields false, which the caller reports as
    // not an interface.
    private static boolean isInterfaceType(@NotNull JsType type) {
        try {
            String typeText = type.getTypeString();
            if (typeText == null) return false;

            // A type is an interface when it resolves to an interface-like element. A null type
            // string always gives false.
            return ContainerUtil.exists(type.resolveType(), TsValidateTypesInspection::isInterfaceLike);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * An interface, or a type alias of an object type, which a class may implement as well.
     */
    private static boolean isInterfaceLike(@NotNull PsiElement element) {
        // An alias qualifies only when a TsTypeObject is its direct child; a TsTypeObject nested
        // deeper does not count.
        return element instanceof JsClass jsClass && jsClass.isInterface()
                || element instanceof TsTypeAlias && PsiTreeUtil.getChildOfType(element, TsTypeObject.class) != null;
    }

    // Depth-first search along extends lists from candidate, true when it reaches a class that
    // isSameClass matches with ownerClass. For A extends B and B extends A, checking A's member B
    // visits B, follows B's member A, and matches the owner. A loop not passing through the owner,
    // such as B and C extending each other when reached from A, ends with false because of the
    // visited set.
    private static boolean createsInheritanceCycle(
            @NotNull JsClass ownerClass,
            @NotNull JsClass candidate,
            @NotNull Set<JsClass> visited
    ) {
        if (TsExtendsChecks.isSameClass(ownerClass, candidate)) return true;
        // Set.add returns false for a class already seen, so each class is expanded at most once
        // per top-level call. This is why callers pass a fresh HashSet.
        if (!visited.add(candidate)) return false;

        JsImplementsList extendsList = candidate.getExtendsList();
        if (extendsList == null) return false;

        for (JsExtendsClass member : extendsList.getJsExtendsClasses()) {
            for (JsClass next : TsExtendsChecks.safeClasses(member)) {
                if (createsInheritanceCycle(ownerClass, next, visited)) return true;
            }
        }

        return false;
    }

    // Called only when a base class resolved, so resolvedClasses is non-empty. safeClasses yields
    // at most one class, so the first element is the base.
    @Nullable
    private static TsProblem checkGenericArgumentsForExtends(
            @NotNull JsExtendsClass member,
            @NotNull Collection<? extends JsClass> resolvedClasses
    ) {
        TsGenericTypeVariableList genericArgs = findGenericArguments(member);
        // With no type-argument list there is nothing to compare, as in a plain extends Base.
        if (genericArgs == null) return null;

        JsClass baseClass = resolvedClasses.iterator().next();
        // Arguments on a base without type parameters are reported on the argument list before any
        // count is taken.
        if (!isGenericClass(baseClass)) {
            return new TsProblem(
                    genericArgs,
                    JsInspectionBundle.message(
                            "ts.validate.types.not.generic",
                            baseClass.getName()
                    )
            );
        }

        // The counts must match exactly. With class Base<T, U> and extends Base<X>, 2 expected
        // against 1 given reports the count message naming 2.
        int expectedTypeParams = getGenericParameterCount(baseClass);
        int actualTypeArgs = getGenericArgumentCount(genericArgs);

        if (expectedTypeParams != actualTypeArgs) {
            return new TsProblem(
                    genericArgs,
                    JsInspectionBundle.message(
                            "ts.validate.types.generic.argument.count",
                            baseClass.getName(),
                            expectedTypeParams
                    )
            );
        }

        TsProblem typeProblem = validateGenericArgumentTypes(genericArgs, baseClass);
        if (typeProblem != null) {
            return typeProblem;
        }

        return null;
    }

    // Checks one extends member. A resolved base is tested first for an inheritance cycle, then
    // for its type arguments, so a recursive base reports only the cycle. An unresolved base falls
    // back to the member's type, which must look constructable.
    @Nullable
    private static TsProblem checkExtendsMember(@NotNull JsClass ownerClass, @NotNull JsExtendsClass member) {
        Collection<? extends JsClass> resolvedClasses = TsExtendsChecks.safeClasses(member);

        if (!resolvedClasses.isEmpty()) {
            for (JsClass baseClass : resolvedClasses) {
                // Each base gets its own visited set, so classes seen under one base cannot hide a
                // path found under another.
                if (createsInheritanceCycle(ownerClass, baseClass, new HashSet<>())) {
                    return new TsProblem(
                            member,
                            JsInspectionBundle.message("ts.validate.types.recursive.base.type")
                    );
                }
            }

            TsProblem genericProblem = checkGenericArgumentsForExtends(member, resolvedClasses);
            if (genericProblem != null) return genericProblem;

            return null;
        }

        JsType constructorType = TsTypeResolver.getElementJSType(member);
        // A member whose type cannot be found reports nothing.
        if (constructorType == null) return null;

        if (!looksConstructable(constructorType)) {
            return new TsProblem(
                    member,
                    JsInspectionBundle.message(
                            "ts.validate.types.base.type.not.constructable",
                            TsTypeChecks.presentable(constructorType)
                    )
            );
        }

        return null;
    }

    // Judges constructability from the type's text, and the order of the tests matters. Spaces are
    // removed first, so "new ()" matches new(. The new( and constructor tests run before =>, so
    // new () => Foo is constructable while (x: number) => Foo is not. A type object whose simple
    // class name contains Function returns true at once. Any text not among the listed primitive
    // names, including the placeholder <unknown>, counts as constructable.
    public static boolean looksConstructable(@NotNull JsType type) {
        if (type.getClass().getSimpleName().contains("Function")) return true;

        String text = TsTypeChecks.presentable(type);
        String normalized = text.replace(" ", "");

        if (normalized.startsWith("new(") || normalized.contains("new(")) return true;
        if (normalized.contains("constructor")) return true;
        if (normalized.contains("=>")) return false;

        if ("string".equals(normalized)) return false;
        if ("number".equals(normalized)) return false;
        if ("boolean".equals(normalized)) return false;
        if ("symbol".equals(normalized)) return false;
        if ("bigint".equals(normalized)) return false;
        if ("undefined".equals(normalized)) return false;
        if ("void".equals(normalized)) return false;
        if ("null".equals(normalized)) return false;
        if ("never".equals(normalized)) return false;

        return true;
    }

    // Registers at most one problem from TsTypeArgumentChecks for a type-argument list outside a
    // heritage clause, as a generic error like the heritage checks.
    private static void inspectExpressionWithTypeArguments(
            @NotNull TsGenericTypeVariableList expression,
            @NotNull ProblemsHolder holder
    ) {
        TsProblem problem = TsTypeArgumentChecks.checkExpressionWithTypeArguments(expression);
        if (problem != null) {
            holder.registerProblem(
                    problem.anchor,
                    problem.message,
                    ProblemHighlightType.GENERIC_ERROR
            );
        }
    }

    // Two overloads: a PsiReference counts as resolved when resolve gives non-null, while a
    // reference expression needs at least one valid multiResolve result that has an element.
    // Exceptions count as unresolved in both.
    private static final class TsResolveChecks {
        static boolean isResolved(@Nullable PsiReference reference) {
            if (reference == null) return false;

            try {
                return reference.resolve() != null;
            } catch (Throwable ignored) {
                return false;
            }
        }

        static boolean isResolved(@NotNull JsReferenceExpression reference) {
            try {
                ResolveResult[] results = reference.multiResolve(false);
                if (results == null || results.length == 0) return false;

                // Null entries and invalid candidates are skipped; one valid candidate with an
                // element is enough.
                for (ResolveResult result : results) {
                    if (result == null) continue;
                    if (result.isValidResult() && result.getElement() != null) return true;
                }

                return false;
            } catch (Throwable ignored) {
                return false;
            }
        }
    }

    private static final class TsPsi {
        static boolean isInterestingElement(@NotNull PsiElement element) {
            return element instanceof JsImplementsList || element instanceof TsGenericTypeVariableList;
        }

        /**
         * A file qualifies by language ID or by extension, so a .ts file reported under another
         * language still counts.
         */
        static boolean isTypeScriptFile(@NotNull PsiFile file) {
            String languageId = file.getLanguage().getID();
            String name = file.getName();

            return "TypeScript".equals(languageId)
                    || "TypeScript JSX".equals(languageId)
                    || name.endsWith(".ts")
                    || name.endsWith(".tsx")
                    || name.endsWith(".mts")
                    || name.endsWith(".cts");
        }

        static boolean isAcceptable(@NotNull PsiElement element) {
            PsiFile file = element.getContainingFile();
            if (file == null || !isTypeScriptFile(file)) return false;

            // A call is judged by its callee expression. A call with no callee is judged as the
            // call itself, which is not a reference and so passes.
            PsiElement normalized = normalizeCallExpression(element);
            if (normalized instanceof JsReferenceExpression) {
                return resolveIsStrict((JsReferenceExpression) normalized);
            }

            return true;
        }

        private static PsiElement normalizeCallExpression(@NotNull PsiElement element) {
            if (element instanceof JsCallExpression) {
                PsiElement methodExpression = ((JsCallExpression) element).getExpression();
                return methodExpression != null ? methodExpression : element;
            }

            return element;
        }

        /**
         * Single-target resolve; null or any exception makes the element unacceptable.
         */
        private static boolean resolveIsStrict(@NotNull JsReferenceExpression referenceExpression) {
            try {
                return referenceExpression.resolve() != null;
            } catch (Throwable ignored) {
                return false;
            }
        }
    }

    // Finds a type by trying sources in order and returning the first non-null one: the element's
    // own type, then for an extends member the type of its sole resolved class, then the type of
    // whatever its reference resolves to.
    private static final class TsTypeResolver {
        @Nullable
        static JsType getElementJSType(@Nullable JsPsiElement element) {
            if (element == null) return null;

            JsType directType = tryGetJSTypeByReflection(element);
            if (directType != null) return directType;

            if (element instanceof JsExtendsClass) {
                JsType memberType = tryGetTypeFromReferenceListMember((JsExtendsClass) element);
                if (memberType != null) return memberType;
            }

            // Resolution happens only once here. The resolved element is examined by
            // getElementJSTypeWithoutRecursiveResolve, which never resolves again, so chains of
            // references cannot recurse. The identity test skips an element that resolves to
            // itself, since it was already tried above.
            JsPsiElement resolved = resolveElement(element);
            if (resolved != null && resolved != element) {
                JsType resolvedType = tryGetJSTypeByReflection(resolved);
                if (resolvedType != null) return resolvedType;

                JsType nestedResolvedType = getElementJSTypeWithoutRecursiveResolve(resolved);
                if (nestedResolvedType != null) return nestedResolvedType;
            }

            return null;
        }

        @Nullable
        private static JsType getElementJSTypeWithoutRecursiveResolve(@NotNull JsPsiElement element) {
            JsType directType = tryGetJSTypeByReflection(element);
            if (directType != null) return directType;

            if (element instanceof JsExtendsClass) {
                return tryGetTypeFromReferenceListMember((JsExtendsClass) element);
            }

            return null;
        }

        @Nullable
        private static JsPsiElement resolveElement(@NotNull JsPsiElement element) {
            try {
                PsiReference reference = element.getReference();
                // The cast throws for a target that is not a JsPsiElement. That ClassCastException
                // is caught and gives null, the same as a failed resolve.
                return reference != null ? (JsPsiElement) reference.resolve() : null;
            } catch (Throwable ignored) {
                return null;
            }
        }

        @Nullable
        private static JsType tryGetTypeFromReferenceListMember(@NotNull JsExtendsClass member) {
            Collection<? extends JsClass> classes = TsExtendsChecks.safeClasses(member);
            // Only a single resolved class gives a type; an empty result from safeClasses returns
            // null.
            if (classes.size() != 1) return null;

            JsClass jsClass = (JsClass) classes.iterator().next();

            return tryGetJSTypeByReflection(jsClass);
        }

        @Nullable
        private static JsType tryGetJSTypeByReflection(@NotNull JsPsiElement element) {
            return element.getJsType();
        }
    }

    private static final class TsExtendsChecks {
        @Nullable
        static TsProblem checkExtendsMember(@NotNull JsClass ownerClass, @NotNull JsExtendsClass member) {
            Collection<? extends JsClass> resolvedClasses = safeClasses(member);

            if (!resolvedClasses.isEmpty()) {
                for (JsClass baseClass : resolvedClasses) {
                    if (createsInheritanceCycle(ownerClass, baseClass, new HashSet<>())) {
                        return new TsProblem(
                                member,
                                JsInspectionBundle.message("ts.validate.types.recursive.base.type")
                        );
                    }
                }

                return null;
            }

            JsType constructorType = TsTypeResolver.getElementJSType(member);
            if (constructorType == null) return null;

            if (!looksConstructable(constructorType)) {
                return new TsProblem(
                        member,
                        JsInspectionBundle.message(
                                "ts.validate.types.base.type.not.constructable",
                                TsTypeChecks.presentable(constructorType)
                        )
                );
            }

            return null;
        }

        /**
         * Resolves the first reference expression under the member in preorder and returns at most
         * one class. That is the resolved element if it is a class, otherwise the nearest class
         * enclosing it, so an element declared inside class Outer gives Outer. A missing
         * reference, a failed resolve or any exception gives an empty set.
         */
        @NotNull
        static Collection<? extends JsClass> safeClasses(@NotNull JsExtendsClass member) {
            try {
                JsReferenceExpression reference = SyntaxTraverser.psiTraverser(member)
                        .filter(JsReferenceExpression.class)
                        .first();

                if (reference == null) return Collections.emptySet();

                PsiReference psiReference = reference.getReference();
                if (psiReference == null) return Collections.emptySet();

                PsiElement resolved = psiReference.resolve();
                if (resolved instanceof JsClass) {
                    return Collections.singleton((JsClass) resolved);
                }

                JsClass jsClass = findParentClass(resolved);
                if (jsClass != null) {
                    return Collections.singleton(jsClass);
                }
            } catch (Throwable ignored) {
            }

            return Collections.emptySet();
        }

        @Nullable
        private static JsClass findParentClass(@Nullable PsiElement element) {
            PsiElement current = element;

            while (current != null) {
                if (current instanceof JsClass) {
                    return (JsClass) current;
                }

                current = current.getParent();
            }

            return null;
        }

        private static boolean createsInheritanceCycle(
                @NotNull JsClass ownerClass,
                @NotNull JsClass candidate,
                @NotNull Set<JsClass> visited
        ) {
            if (TsExtendsChecks.isSameClass(ownerClass, candidate)) return true;
            if (!visited.add(candidate)) return false;

            JsImplementsList extendsList = candidate.getExtendsList();
            if (extendsList == null) return false;

            for (JsExtendsClass member : extendsList.getJsExtendsClasses()) {
                for (JsClass next : safeClasses(member)) {
                    if (createsInheritanceCycle(ownerClass, next, visited)) return true;
                }
            }

            return false;
        }

        /**
         * Two classes match when PSI equivalence says so or, failing that, when both fully
         * qualified names are equal and non-null. Classes with null names never match by name.
         */
        public static boolean isSameClass(@NotNull JsClass left, @NotNull JsClass right) {
            if (left.isEquivalentTo(right)) return true;

            String leftQName = left.getFullyQualifiedName();
            String rightQName = right.getFullyQualifiedName();

            return leftQName != null && Objects.equals(leftQName, rightQName);
        }

        public static boolean looksConstructable(@NotNull JsType type) {
            if (type.getClass().getSimpleName().contains("Function")) return true;

            String text = TsTypeChecks.presentable(type);
            String normalized = text.replace(" ", "");

            if (normalized.startsWith("new(") || normalized.contains("new(")) return true;
            if (normalized.contains("constructor")) return true;
            if (normalized.contains("=>")) return false;

            if ("string".equals(normalized)) return false;
            if ("number".equals(normalized)) return false;
            if ("boolean".equals(normalized)) return false;
            if ("symbol".equals(normalized)) return false;
            if ("bigint".equals(normalized)) return false;
            if ("undefined".equals(normalized)) return false;
            if ("void".equals(normalized)) return false;
            if ("null".equals(normalized)) return false;
            if ("never".equals(normalized)) return false;

            return true;
        }
    }

    private static final class TsTypeChecks {
        /**
         * Supplies the text for messages and for looksConstructable. A null, blank or failing type
         * string becomes <unknown>, so messages always get a value.
         */
        @NotNull
        static String presentable(@NotNull JsType type) {
            try {
                String text = type.getTypeString();
                return text == null || text.isBlank() ? "<unknown>" : text;
            } catch (Throwable ignored) {
                return "<unknown>";
            }
        }
    }

    private static final class TsTypeArgumentChecks {
        @Nullable
        static TsProblem checkExpressionWithTypeArguments(@NotNull TsGenericTypeVariableList expression) {
            if (!hasExplicitTypeArguments(expression)) return null;

            JsReferenceExpression ownerReference = findOwnerReference(expression);
            if (ownerReference == null) return null;
            if (!TsResolveChecks.isResolved(ownerReference)) return null;

            // Сами аргументы типов не проверяются; проблема не сообщается.
            return null;
        }

        @Nullable
        private static JsReferenceExpression findOwnerReference(@NotNull TsGenericTypeVariableList expression) {
            // The owner is taken to be the sibling directly before the list, as Foo in Foo<T>. Any
            // other preceding sibling, including whitespace, gives null.
            PsiElement previousSibling = expression.getPrevSibling();
            return previousSibling instanceof JsReferenceExpression ? (JsReferenceExpression) previousSibling : null;
        }

        /**
         * Explicit means a '<' appears before a later '>' in the text, so even <> qualifies.
         */
        private static boolean hasExplicitTypeArguments(@NotNull PsiElement element) {
            String text = element.getText();
            if (text == null) return false;

            int lt = text.indexOf('<');
            int gt = text.lastIndexOf('>');
            return lt >= 0 && gt > lt;
        }
    }

    // An immutable pair of the element to highlight and the finished message, passed from the
    // checks to ProblemsHolder.
    private static final class TsProblem {
        final PsiElement anchor;
        final String message;

        private TsProblem(@NotNull PsiElement anchor, @NotNull String message) {
            this.anchor = anchor;
            this.message = message;
        }
    }
}
