/*
 * Answers code-completion questions about JavaScript and TypeScript PSI: whether a reference
 * follows an expression on the same line, whether an element is used as a statement, whether a
 * this qualifier fits the context, which members a class or qualified name offers, which named
 * non-global symbols the stub indexes hold, and what named type a qualifier expression resolves
 * to. Member and symbol lookups read the qualified-identifier and non-global-symbol stub indexes
 * and the files' green stub trees. Qualifier typing is mutually recursive:
 * findQualifierExpressionType dispatches on expression kind, and its reference case follows
 * variable initializers through doFindQualifierReferenceExpressionType, with a shared
 * processedElements set stopping cycles. Each @NotNull parameter is checked on entry, and a null
 * goes to reportNull, which throws.
 */
package com.obriro.javascript.codeInsight.completion;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsCondition;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsField;
import com.obriro.javascript.psi.js.JsForeachStatement;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsFunctionExpression;
import com.obriro.javascript.psi.js.JsNewExpression;
import com.obriro.javascript.psi.js.JsObjectLiteralExpression;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.JsReturnStatement;
import com.obriro.javascript.psi.js.JsStatement;
import com.obriro.javascript.psi.js.JsSwitchStatement;
import com.obriro.javascript.psi.js.JsThisExpression;
import com.obriro.javascript.psi.js.JsThrowStatement;
import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.js.stubs.index.JsNonGlobalSymbolStubIndex;
import com.obriro.javascript.psi.js.stubs.index.JsQualifiedIdentifierStubIndex;
import com.obriro.javascript.psi.js.types.JsNamedType;
import com.obriro.javascript.psi.ts.TsClass;
import com.obriro.javascript.psi.ts.TsEnum;
import com.obriro.javascript.psi.ts.TsFunction;
import com.obriro.javascript.psi.ts.TsModule;
import com.obriro.javascript.util.JsUtil;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.util.text.Strings;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubUpdatingIndex;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.CommonProcessors;
import com.intellij.util.Consumer;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stateless static helpers; nothing here keeps state between calls.
 */
public final class JsCompletionUtil {
    @Nullable
    public static PsiElement getValidPsiElement(@NotNull LookupElement lookupElement) {
        // A null argument fails fast with IllegalArgumentException through reportNull index 0.
        if (lookupElement == null) {
            reportNull(0);
        }
        PsiElement psiElement = lookupElement.getPsiElement();
        // A lookup element without PSI, or whose PSI has been invalidated since the lookup was
        // built, yields null, so callers only get a live tree node.
        return psiElement != null && psiElement.isValid() ? psiElement : null;
    }

    public static boolean isExpressionPlace(@NotNull JsReferenceExpression referenceExpression) {
        if (referenceExpression == null) {
            reportNull(1);
        }
        // parent is the node whose earlier siblings are being scanned; climbing it lets the scan
        // go on when the reference or one of its ancestors is a first child.
        PsiElement parent = referenceExpression;
        PsiElement prevSibling = referenceExpression.getPrevSibling();
        // Walk backwards until a line break, checking the first non-whitespace, non-comment element
        while (!(prevSibling instanceof PsiWhiteSpace) || !prevSibling.textContains('\n')) {
            // The first element that is neither whitespace nor a comment decides the answer;
            // whitespace without a line break and comments, even multi-line ones, are stepped
            // over.
            if (prevSibling != null && !JsUtil.isInstance(prevSibling, PsiWhiteSpace.class, PsiComment.class)) {
                return doIsExpressionPlace(prevSibling);
            }
            if (prevSibling != null) {
                prevSibling = prevSibling.getPrevSibling();
                continue;
            }
            // No earlier sibling is left, so the scan climbs one level and resumes before that
            // ancestor.
            parent = parent.getParent();
            // Reaching the file means nothing precedes the reference, so the result is false.
            if (parent == null || parent instanceof PsiFile) {
                break;
            }
            prevSibling = parent.getPrevSibling();
        }
        // Reached when a line break or the start of the file comes before any real element.
        return false;
    }

    private static boolean doIsExpressionPlace(@NotNull PsiElement psiElement) {
        if (psiElement == null) {
            reportNull(2);
        }
        // Climbs from the last visible leaf PsiTreeUtil finds, stopping before psiElement, so only
        // nodes strictly inside the element on that path are tested; if the leaf found is the
        // element itself, the loop never runs and the result is false.
        for (PsiElement deepestVisibleLast = PsiTreeUtil.getDeepestVisibleLast(psiElement); deepestVisibleLast != null && deepestVisibleLast != psiElement; deepestVisibleLast = deepestVisibleLast.getParent()) {
            if (deepestVisibleLast instanceof JsExpression) {
                return true;
            }
        }
        return false;
    }

    public static boolean isStatement(@NotNull PsiElement psiElement, @NotNull PsiElement parentElement) {
        if (psiElement == null) {
            reportNull(3);
        }
        if (parentElement == null) {
            reportNull(4);
        }
        // A reference inside a condition never counts as a statement.
        if (parentElement instanceof JsCondition) {
            return false;
        }
        // False when the element is the expression of a return, throw or switch, or when the
        // parent is any for-each statement; in every other case, for example a reference that is a
        // child of a block, the result is true.
        return (!JsUtil.isInstance(parentElement, JsReturnStatement.class, JsThrowStatement.class, JsSwitchStatement.class) || ((JsStatement) parentElement).getExpression() != psiElement) && !(parentElement instanceof JsForeachStatement);
    }

    public static boolean shouldAddThis(@Nullable PsiElement psiElement) {
        // True only when no TsEnum encloses the element before a TsFunction, TsModule, TsClass or
        // object literal is met, and when, inside a TsModule, the element also sits in a
        // JsFunction context or inside a JsField; a bare statement directly in a TypeScript module
        // body gives false.
        return (PsiTreeUtil.getParentOfType(psiElement, TsEnum.class, true, new Class[]{TsFunction.class, TsModule.class, TsClass.class, JsObjectLiteralExpression.class}) == null) && (PsiTreeUtil.getParentOfType(psiElement, TsModule.class) == null || (PsiTreeUtil.getContextOfType(psiElement, new Class[]{JsFunction.class}) != null || PsiTreeUtil.getParentOfType(psiElement, JsField.class) != null));
    }

    public static Stream<JsPsiElement> collectInstanceMembers(JsClass jsClass, boolean isStatic) {
        // Keyed by name with putIfAbsent, so the first member seen wins; fields are concatenated
        // before methods, so a field shadows a method of the same name.
        Map<String, JsPsiElement> map = new HashMap<>();
        StreamSupport.stream(ContainerUtil.<JsPsiElement>concat(Arrays.asList(jsClass.getFields()), Arrays.asList(jsClass.getMethods())).spliterator(), false).filter(Objects::nonNull).filter(element -> {
            JsAttributeList.AccessModifier accessModifier = element.getAccessModifier();
            if (accessModifier.isPrivate() && !jsClass.isEquivalentTo(jsClass)) {
                return false;
            }
            // In static mode members bound to INSTANCE are dropped; in instance mode every binding
            // passes.
            return !isStatic || element.getBinding() != JsElement.Binding.INSTANCE;
        }).filter(element -> {
            // Null or empty names are dropped, so the map never holds a null key.
            return !StringUtil.isEmpty(element.getName());
        }).forEach(element -> {
            map.putIfAbsent(element.getName(), element);
        });
        // Values come out in HashMap order, not declaration order.
        return map.values().stream();
    }

    public static Stream<JsPsiElement> collectInstanceMembers(@NotNull String fullyQualifiedName, @NotNull GlobalSearchScope searchScope) {
        if (fullyQualifiedName == null) {
            reportNull(5);
        }
        if (searchScope == null) {
            reportNull(6);
        }
        // Groups every indexed declaration of the name by member name, treating a null name as
        // empty, drops the empty and constructor groups, and keeps the first element of each
        // group; three hits named foo, foo and constructor give one foo.
        return collectQualifiedIdentifiers(fullyQualifiedName, searchScope).stream().collect(Collectors.groupingBy(psiElement -> Objects.requireNonNullElse(psiElement.getName(), ""))).entrySet().stream().filter(e -> !e.getKey().isEmpty() && !e.getKey().equals("constructor")).map(Map.Entry::getValue).map((list) -> {
            return list.getFirst();
        });
    }

    public static Collection<JsPsiElement> collectQualifiedIdentifiers(@NotNull String qualifiedName, @NotNull GlobalSearchScope searchScope) {
        if (qualifiedName == null) {
            reportNull(7);
        }
        if (searchScope == null) {
            reportNull(8);
        }
        // A scope with no project cannot be searched, so an empty immutable list is returned.
        Project project = searchScope.getProject();
        if (project != null) {
            List<JsPsiElement> psiElements = new ArrayList<>();
            Processor<JsPsiElement> processor = new CommonProcessors.CollectProcessor(psiElements);
            StubIndex.getInstance().processElements(JsQualifiedIdentifierStubIndex.STUB_INDEX_KEY, qualifiedName, project, searchScope, JsPsiElement.class, element -> {
                // Null index entries are skipped yet return true, and CollectProcessor always
                // returns true, so every match in the scope is gathered.
                return element == null || processor.process(element);
            });
            return psiElements;
        }
        return List.of();
    }

    public static Collection<JsPsiElement> collectNonGlobalSymbols(@NotNull Predicate<String> predicate, @NotNull Project project) {
        if (predicate == null) {
            reportNull(9);
        }
        if (project == null) {
            reportNull(10);
        }
        List<JsPsiElement> psiElements = new ArrayList<>();
        // Each file appears once in the set, so its stubs are scanned once even when several
        // matching keys live in it.
        collectVirtualFilesWithNonGlobalSymbol(predicate, project).forEach(virtualFile -> {
            collectNonGlobalSymbols(psiElements, virtualFile, project);
        });
        return psiElements;
    }

    @NotNull
    private static Set<@NotNull VirtualFile> collectVirtualFilesWithNonGlobalSymbol(@NotNull Predicate<String> predicate, @NotNull Project project) {
        if (predicate == null) {
            reportNull(11);
        }
        if (project == null) {
            reportNull(12);
        }
        GlobalSearchScope allScope = GlobalSearchScope.allScope(project);
        Set<String> nonGlobalSymbols = new HashSet<>();
        // Every key of the non-global index in the whole project scope is tested; returning true
        // keeps the scan going to the end.
        StubIndex.getInstance().processAllKeys(JsNonGlobalSymbolStubIndex.STUB_INDEX_KEY, key -> {
            String s = key;
            if (predicate.test(s)) {
                nonGlobalSymbols.add(s);
            }
            return true;
        }, allScope);
        // Resolves each matching key to the files containing it and unions them into one set, so a
        // file holding several matches is kept once.
        Set<VirtualFile> virtualFiles = nonGlobalSymbols.stream().flatMap(nonGlobalSymbol -> {
            return StubIndex.getInstance().getContainingFiles(JsNonGlobalSymbolStubIndex.STUB_INDEX_KEY, nonGlobalSymbol, project, allScope).stream().filter(Objects::nonNull);
        }).collect(Collectors.toSet());
        if (virtualFiles == null) {
            reportNull(13);
        }
        return virtualFiles;
    }

    private static void collectNonGlobalSymbols(Collection<JsPsiElement> psiElements, VirtualFile virtualFile, Project project) {
        // Files the stub index cannot cover add nothing.
        if (StubUpdatingIndex.canHaveStub(virtualFile)) {
            JsUtil.ifNonNullDo(PsiManager.getInstance(project).findFile(virtualFile), (Consumer) file -> {
                PsiFile psiFile = (PsiFile) file;
                // A file may have several stubbed roots, one per language view; roots without a
                // green stub tree are dropped, and the plain list flattens each tree into all of
                // its stubs.
                Stream<StubElement<?>> stubElements = JsPsiUtil.getStubbedRoots(psiFile.getViewProvider()).stream().map(PsiFileImpl::getGreenStubTree).filter(Objects::nonNull).flatMap(greenStubTree -> {
                    return greenStubTree.getPlainList().stream();
                });
                stubElements.forEach(stubElement -> {
                    JsUtil.ifNonNullDo(ObjectUtils.tryCast(stubElement.getStubType(), JsStubElementType.class), (Consumer) stubElementType -> {
                        JsStubElementType jsStubElementType = (JsStubElementType) stubElementType;
                        JsUtil.ifNonNullDo(ObjectUtils.tryCast(stubElement.getPsi(), JsPsiElement.class), (Consumer) psi -> {
                            JsPsiElement jsPsiElement = (JsPsiElement) psi;
                            // Keeps a stub's PSI only when it is not a function expression, has a
                            // non-empty name and its JavaScript stub type would index it; stubs of
                            // other types or with non-JavaScript PSI were already skipped above.
                            if (JsUtil.notInstance(jsPsiElement, JsFunctionExpression.class) && Strings.isNotEmpty(jsPsiElement.getName()) && jsStubElementType.shouldIndexElement(jsPsiElement)) {
                                psiElements.add(jsPsiElement);
                            }
                        });
                    });
                });
            });
        }
    }

    @Nullable
    public static JsNamedType findQualifierExpressionType(@Nullable JsExpression expression, Set<PsiElement> processedElements) {
        // this resolves straight to a named type with no traversal.
        if (expression instanceof JsThisExpression) {
            JsThisExpression jsThisExpression = (JsThisExpression) expression;
            return JsNamedType.resolve(jsThisExpression);
        }
        // For new Foo() the type of the constructed expression, Foo, is used as the qualifier
        // type.
        if (expression instanceof JsNewExpression) {
            JsNewExpression jsNewExpression = (JsNewExpression) expression;
            return findQualifierExpressionType(jsNewExpression.getExpression(), processedElements);
        }
        // Any other expression kind yields null.
        return expression instanceof JsReferenceExpression ? findQualifierReferenceExpressionType((JsReferenceExpression) expression, processedElements) : null;
    }

    @Nullable
    private static JsNamedType findQualifierReferenceExpressionType(@NotNull JsReferenceExpression referenceExpression, Set<PsiElement> processedElements) {
        if (referenceExpression == null) {
            reportNull(14);
        }
        Ref<JsPsiElement> psiElementRef = Ref.create();
        Ref<JsExpression> expressionRef = Ref.create();
        // False means the starting reference was qualified, nameless or unresolved, so a
        // STATIC-bound type is built from the reference text itself.
        if (!doFindQualifierReferenceExpressionType(referenceExpression, psiElementRef, expressionRef)) {
            return JsNamedType.create(referenceExpression, JsElement.Binding.STATIC, true, true);
        }
        JsExpression expression = expressionRef.get();
        // The found initializer is typed recursively; it is removed afterwards so the set only
        // holds the current recursion path and other branches may still visit it.
        if (expression != null && processedElements.add(expression)) {
            JsNamedType namespace = findQualifierExpressionType(expression, processedElements);
            // Removal also runs when the recursive call returned null, so a failed branch leaves
            // the set as it found it.
            processedElements.remove(expression);
            return namespace;
        }
        JsPsiElement psiElement = psiElementRef.get();
        // Reached when there is no initializer or it is already on the path; the declaration is
        // typed instead, and null means the declaration itself is already being typed higher up.
        if (processedElements.add(psiElement)) {
            JsNamedType namespace = JsPsiUtil.createNamedType(psiElement, processedElements);
            processedElements.remove(psiElement);
            return namespace;
        }
        return null;
    }

    // Follows a chain of unqualified references through variable initializers to the last resolved declaration
    private static boolean doFindQualifierReferenceExpressionType(@NotNull JsReferenceExpression referenceExpression, @NotNull Ref<JsPsiElement> psiElementRef, @NotNull Ref<JsExpression> expressionRef) {
        if (referenceExpression == null) {
            reportNull(15);
        }
        if (psiElementRef == null) {
            reportNull(16);
        }
        if (expressionRef == null) {
            reportNull(17);
        }
        // One-element arrays let the lambdas below read the current values; slot 1 of psiElement
        // holds the declaration from the previous step.
        JsExpression[] expression = new JsExpression[]{null};
        JsPsiElement[] psiElement = new JsPsiElement[]{null, null};
        Set<JsReferenceExpression> processedReferenceExpressions = new HashSet<>();
        // A reference seen before means the initializer chain loops, which ends the walk.
        while (!processedReferenceExpressions.contains(referenceExpression)) {
            processedReferenceExpressions.add(referenceExpression);
            // Example: with var a = b; var b = foo.bar; starting at a resolves a, follows its
            // initializer b, resolves b, then stops at the qualified foo.bar and returns
            // declaration b with expression foo.bar; on the first step there is no declaration
            // yet, so the result is false.
            if (referenceExpression.getQualifier() != null || referenceExpression.getReferenceName() == null) {
                return JsUtil.ifNonNullDoElseFalse(psiElement[0], (r) -> {
                    psiElementRef.set(r);
                    expressionRef.set(expression[0]);
                    return true;
                });
            }
            psiElement[1] = psiElement[0];
            psiElement[0] = JsPsiUtil.findDeclaration(referenceExpression.getReferenceName(), referenceExpression);
            // An unresolved name falls back to the previous declaration, keeping the expression
            // that led here; on the first step this gives false.
            if (psiElement[0] == null) {
                return JsUtil.ifNonNullDoElseFalse(psiElement[1], (r) -> {
                    psiElementRef.set(r);
                    expressionRef.set(expression[0]);
                    return true;
                });
            }
            // Only variables have an initializer; any other declaration leaves the expression
            // null.
            expression[0] = JsUtil.ifNonNullDoElseNull(ObjectUtils.tryCast(psiElement[0], JsVariable.class), JsPsiElement::getInitializer);
            // A non-reference initializer, such as a call or literal, or no initializer ends the
            // chain at this declaration.
            if (!(expression[0] instanceof JsReferenceExpression)) {
                psiElementRef.set(psiElement[0]);
                expressionRef.set(expression[0]);
                return true;
            }
            referenceExpression = (JsReferenceExpression) expression[0];
        }
        // Reached only through a cycle; the last declaration resolved and its initializer are
        // returned.
        psiElementRef.set(psiElement[0]);
        expressionRef.set(expression[0]);
        return true;
    }

    private static void reportNull(int i) {
        String format;
        // Index 13 reports a null return value, whose message takes two arguments; every other
        // index reports a null parameter and takes three.
        Object[] objArr = new Object[i == 13 ? 2 : 3];
        switch (i) {
            default:
                format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
            case 13:
                format = "@NotNull method %s.%s must not return null";
                break;
        }
        // Maps the index to the parameter name; for 13 this slot holds the class path instead.
        switch (i) {
            case 1:
            case 14:
            case 15:
                objArr[0] = "referenceExpression";
                break;
            case 2:
            case 3:
                objArr[0] = "psiElement";
                break;
            case 4:
                objArr[0] = "parentElement";
                break;
            case 5:
                objArr[0] = "fullyQualifiedName";
                break;
            case 6:
            case 8:
                objArr[0] = "searchScope";
                break;
            case 7:
                objArr[0] = "qualifiedName";
                break;
            case 9:
            case 11:
                objArr[0] = "predicate";
                break;
            case 10:
            case 12:
                objArr[0] = "project";
                break;
            case 13:
                objArr[0] = "com/obriro/javascript/codeInsight/completion/JsCompletionUtil";
                break;
            case 16:
                objArr[0] = "psiElementRef";
                break;
            case 17:
                objArr[0] = "expressionRef";
                break;
            default:
                objArr[0] = "lookupElement";
                break;
        }
        // Slot 1 holds the class path, or for 13 the method name, matching the two message
        // formats.
        switch (i) {
            default:
                objArr[1] = "com/obriro/javascript/codeInsight/completion/JsCompletionUtil";
                break;
            case 13:
                objArr[1] = "collectVirtualFilesWithNonGlobalSymbol";
                break;
        }
        switch (i) {
            case 1:
                objArr[2] = "isExpressionPlace";
                break;
            case 2:
                objArr[2] = "doIsExpressionPlace";
                break;
            case 3:
            case 4:
                objArr[2] = "isStatement";
                break;
            case 5:
            case 6:
                objArr[2] = "collectInstanceMembers";
                break;
            case 7:
            case 8:
                objArr[2] = "collectQualifiedIdentifiers";
                break;
            case 9:
            case 10:
                objArr[2] = "collectNonGlobalSymbols";
                break;
            case 11:
            case 12:
                objArr[2] = "collectVirtualFilesWithNonGlobalSymbol";
                break;
            case 13:
                break;
            case 14:
                objArr[2] = "findQualifierReferenceExpressionType";
                break;
            case 15:
            case 16:
            case 17:
                objArr[2] = "doFindQualifierReferenceExpressionType";
                break;
            default:
                objArr[2] = "getValidPsiElement";
                break;
        }
        String formatted = String.format(format, objArr);
        // A null return is an internal failure and raises IllegalStateException; a null argument
        // is the caller's fault and raises IllegalArgumentException.
        switch (i) {
            case 13:
                throw new IllegalStateException(formatted);
            default:
                throw new IllegalArgumentException(formatted);
        }
    }
}
