/*
 * Collects elements whose name matches the one being resolved into a PsiElementList, both while
 * walking scopes and while walking the declarations of a type. Scope walking calls execute, which
 * drops elements of another name through the list's isSameName, filters the rest by kind in
 * doExecuteSameName and adds them to the list. The topmost reference expression of the first
 * same-name element is kept in parent and passed with every add. The type side routes module types
 * to their exports and other named types to the classes and files they resolve to.
 * processPsiElement builds a type for one element and feeds it through
 * JsPsiElementTypeProcessorImpl back into this processor.
 */
package com.obriro.javascript.psi.js.impl.resolve;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.PsiElementList;
import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsDefinitionExpression;
import com.obriro.javascript.psi.js.JsFile;
import com.obriro.javascript.psi.js.JsFunctionExpression;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.psi.js.scope.JsPsiScopeProcessorImpl;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.types.JsTypeUtil;
import com.obriro.javascript.psi.js.types.impl.JsModuleType;
import com.obriro.javascript.psi.js.types.impl.JsPsiElementTypeContext;
import com.obriro.javascript.psi.js.types.impl.JsPsiElementTypeConverter;
import com.obriro.javascript.psi.js.types.impl.JsPsiElementTypeImpl;
import com.obriro.javascript.psi.js.types.impl.JsPsiElementTypeProcessor;
import com.obriro.javascript.psi.js.types.impl.JsPsiElementTypeProcessorImpl;
import com.obriro.javascript.util.JsUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsResolveResultsProcessor<T extends PsiElementList> extends JsPsiScopeProcessorImpl implements JsPsiElementTypeProcessor {
    @NotNull
    private final T resolveResults;

    /**
     * Set only while null, so it holds the topmost reference expression of the first same-name
     * element seen; later matches reuse it.
     */
    private PsiElement parent;

    public JsResolveResultsProcessor(String name, T psiElementList, @Nullable PsiFile file) {
        this(null, name, psiElementList, file);
    }

    public JsResolveResultsProcessor(final PsiElement place, String name, @NotNull T psiElementList, @Nullable PsiFile file) {
        this(place, name, psiElementList, file, false);
    }

    public JsResolveResultsProcessor(final PsiElement place, String name, @NotNull T resolveResults, @Nullable final PsiFile file, final boolean processHierarchy) {
        super(name, place);
        this.resolveResults = resolveResults;
    }

    /**
     * Takes both the place and the name from the list itself and turns on hierarchy processing.
     */
    public JsResolveResultsProcessor(@NotNull T psiElementList, @Nullable PsiFile file) {
        this(psiElementList.getPsiElement(), psiElementList.getName(), psiElementList, file);
        setShouldProcessHierarchy(true);
    }


    public PsiElement getResult() {
        return resolveResults.get();
    }

    /**
     * Requires the list to be a JsResolveResults; any other PsiElementList type makes this cast
     * throw ClassCastException.
     */
    public ResolveResult[] getResolveResults() {
        return ((JsResolveResults) resolveResults).getResolveResults();
    }

    @Override
    public boolean execute(@NotNull PsiElement plainElem, @NotNull ResolveState head) {
        if (!true) throw JsUtil.unsupportedOperationException();
        return doExecute(plainElem, head);
    }

    public boolean doExecute(@NotNull PsiElement psiElement, @NotNull ResolveState head) {
        // An element with another name returns true so the walk goes on; for a same-name element,
        // the result of doExecuteSameName decides whether the walk stops.
        return !resolveResults.isSameName(psiElement) || doExecuteSameName(psiElement, head);
    }

    protected boolean doExecuteSameName(@NotNull PsiElement psiElement, @NotNull ResolveState head) {
        // Constructors are skipped unless resolving a constructor call or the element is a class
        if (JsPsiUtil.isConstructorCall(psiElement) || !JsPsiUtil.isConstructor(psiElement) || (psiElement instanceof JsClass)) {
            // Runs before the kind filters below, so even a function expression that is then
            // skipped can fix parent.
            if (parent == null && psiElement != null) parent = JsResolveUtil.getTopmostReferenceExpression(psiElement);
            // Function expressions are never added, and true keeps the walk going.
            if (psiElement instanceof JsFunctionExpression) return true;
            if (psiElement instanceof JsDefinitionExpression && shouldProcessTree) return true;
            if (JsPsiUtil.isField(psiElement) && !shouldProcessMembers()) return true;
            if (psiElement instanceof PsiNamedElement) {
                if (!true) throw JsUtil.unsupportedOperationException();
                // The named element may be swapped for an XML tag name attribute before adding;
                // add's result is returned, so the list itself can end the walk by returning
                // false.
                psiElement = JsPsiUtil.tryGetXmlTagNameAttribute(psiElement);
                return resolveResults.add(psiElement, getParent(), head);
            }
            // Elements that pass the filters but are not PsiNamedElement reach this
            // unsupported-operation exception.
            throw JsUtil.unsupportedOperationException();
        }
        // Reached by constructors when the call is not a constructor call and the element is not a
        // class; they are ignored and the walk continues.
        return true;
    }

    @Override
    public void handleEvent(@NotNull PsiScopeProcessor.Event event, Object associated) {
        super.handleEvent(event, associated);
    }

    @Override
    public final void process(@NotNull JsType jsType, @NotNull JsPsiElementTypeContext context) {
        if (jsType instanceof JsModuleType) {
            // Each export of the module's element is handed to this processor, so matches among
            // exports land in the same list.
            JsPsiUtil.processModuleExports(((JsModuleType) jsType).getModulePsiElement(), this);
        }
        else {
            // A type with no type string, or one with no PSI element, adds nothing.
            if (JsTypeUtil.getTypeString(jsType) != null) {
                PsiElement typePsiElement = jsType.doGetJsTypePsiElement();
                if (typePsiElement == null) {
                    return;
                }

                Collection<? extends JsPsiElement> declarations = getTypeDeclarations(jsType);
                if (!declarations.isEmpty()) processTypeDeclaration(declarations);
            }
        }
    }

    @NotNull
    private Collection<? extends JsPsiElement> getTypeDeclarations(@NotNull JsType type) {
        // Keeps only the JsClass and JsFile results of resolveType; every other resolved element
        // maps to null and is dropped.
        return ContainerUtil.mapNotNull(type.resolveType(), (o) -> {
            if (JsUtil.isInstance(o, JsClass.class, JsFile.class)) {
                return (JsPsiElement)o;
            }
            return null;
        });
    }

    public void processTypeDeclaration(@NotNull Collection<? extends PsiElement> declarations) {
        // Each declaration gets a fresh initial ResolveState and serves as its own lastParent;
        // ContainerUtil.process stops at the first declaration that returns false.
        ContainerUtil.process(declarations, (declaration) -> processTypeDeclaration(declaration, this, ResolveState.initial(), declaration, psiElement));
    }

    /**
     * A JsFile returns true without being walked, as does any declaration when place is null; a
     * JsVariable throws an unsupported-operation exception.
     */
    public static boolean processTypeDeclaration(@NotNull PsiElement declaration, @NotNull JsPsiScopeProcessorImpl processor, @NotNull ResolveState head, @Nullable PsiElement lastParent, @Nullable PsiElement place) {
        if (!(declaration instanceof JsVariable)) {
            if (!(declaration instanceof JsFile)) {
                return place == null || declaration.processDeclarations(processor, head, lastParent, place);
            }

            return true;
        }
        else {
            throw JsUtil.unsupportedOperationException();
        }
    }

    public void processPsiElement(@NotNull PsiElement element, @Nullable final PsiFile file) {
        processPsiElement(element, file, this);
    }

    public static void processPsiElement(@NotNull PsiElement element, @Nullable final PsiFile file, @NotNull JsPsiElementTypeProcessor processor) {
        // The context is built from file, which may be null; the converter-backed processor then
        // passes the element's type on to the given processor.
        JsPsiElementTypeContext context = JsPsiElementTypeContext.create(file);
        JsPsiElementTypeImpl type = JsPsiElementTypeImpl.create(element, context);
        JsPsiElementTypeProcessorImpl typeProcessor = new JsPsiElementTypeProcessorImpl(processor, JsPsiElementTypeConverter.create());
        typeProcessor.process(type, context);
    }

    public PsiElement getParent() {
        return parent;
    }
}
