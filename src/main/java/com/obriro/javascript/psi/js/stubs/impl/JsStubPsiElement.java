/*
 * Serves as the base PSI element for JavaScript nodes backed either by a stub or by an AST node.
 * It resolves its language lazily from the containing file, routes JavaScript visitors to
 * visitElement, and reads the class kind from the green stub when one is attached. The static
 * getStubCachedData normally caches through the platform's parameterized cached values. While
 * JsStubBuilder reports a stub tree build id, it instead caches in user data through the
 * StubCachedData record, keyed to that id. Structural edits such as add and replace throw.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsFile;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.impl.JsPsiElementImpl;
import com.obriro.javascript.psi.js.stubs.JsStubElement;
import com.obriro.javascript.psi.js.stubs.JsStubIndexData;
import com.obriro.javascript.psi.js.types.JsNamedType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.ParameterizedCachedValue;
import com.intellij.psi.util.ParameterizedCachedValueProvider;
import com.intellij.util.IncorrectOperationException;

import java.lang.reflect.Array;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsStubPsiElement<S extends JsStubElement<? extends JsPsiElement>> extends StubBasedPsiElementBase<S> implements StubBasedPsiElement<S>, JsPsiElement {
    /**
     * Holds a StubCachedData of JsNamedType in user data, the shape getStubCachedData takes as its
     * stubCachedDataKey.
     */
    public static final Key<StubCachedData<JsNamedType>> JS_NAMED_TYPE_STUB_CACHED_DATA_KEY = Key.create("js.named.type.stub.cached.data");
    private Language language;

    public JsStubPsiElement(@NotNull ASTNode node) {
        super(node);
    }

    public JsStubPsiElement(@NotNull S parentStub, @NotNull IStubElementType elementType) {
        super(parentStub, elementType);
    }

    @NotNull
    public Language getLanguage() {
        // Elements in a JsFile report that file's language, and others fall back to the interface
        // default; the result is kept in the field, so later calls skip getContainingFile.
        if (this.language == null) {
            this.language = getContainingFile() instanceof JsFile ? getContainingFile().getLanguage() : JsPsiElement.super.getLanguage();
        }
        return language;
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        // JavaScript visitors are called through their own type; any other visitor goes through
        // the platform's accept.
        if (visitor instanceof JsElementVisitor) {
            ((JsElementVisitor) visitor).visitElement(this);
        } else {
            super.accept(visitor);
        }
    }

    @NotNull
    public GlobalSearchScope getResolveScope() {
        throw JsUtil.unsupportedOperationException();
    }

    public static <T, P> T getStubCachedData(@NotNull Project project, @NotNull Key<StubCachedData<T>> stubCachedDataKey, @NotNull UserDataHolder dataHolder, @NotNull Key<ParameterizedCachedValue<T, P>> key, @NotNull ParameterizedCachedValueProvider<T, P> provider, P parameter) {
        Long stubTreeBuildId = getStubTreeBuildId();
        // With no build id, the platform cached value is used, and the false argument tells it not
        // to track the value.
        if (stubTreeBuildId == null) {
            return CachedValuesManager.getManager(project).getParameterizedCachedValue(dataHolder, key, provider, false, parameter);
        } else {
            // While a stub tree is being built, the value is cached per build id in user data.
            StubCachedData<T> stubCachedData = dataHolder.getUserData(stubCachedDataKey);
            // Recomputes when nothing is stored or the stored id belongs to another build: a value
            // stored for build 5 is reused within build 5 but recomputed once build 6 is reported.
            // The Long id is unboxed for this comparison.
            if (stubCachedData == null || stubCachedData.stubTreeBuildId != stubTreeBuildId) {
                CachedValueProvider.Result<T> result = provider.compute(parameter);
                // A null provider result is stored as a null value, so it is not recomputed again
                // within the same build.
                stubCachedData = new StubCachedData<>(stubTreeBuildId, result != null ? result.getValue() : null);
                dataHolder.putUserData(stubCachedDataKey, stubCachedData);
            }

            return stubCachedData.data;
        }
    }

    public void subtreeChanged() {
        super.subtreeChanged();
    }

    @Nullable
    private static Long getStubTreeBuildId() {
        return JsStubBuilder.stubTreeBuildId.get();
    }

    public String toString() {
        return JsPsiElementImpl.toString(this.getClass().getSimpleName(), getName());
    }

    @Nullable
    public JsStubIndexData getStubIndexData() {
        // The static overload returns null for every element, so this does too.
        return getStubIndexData(this);
    }

    @Nullable
    public static JsStubIndexData getStubIndexData(@NotNull JsPsiElement jsPsiElement) {
        return null;
    }

    @NotNull
    public JsElement.ClassKind getClassKind() {
        // getGreenStub can still return the stub after the AST is loaded; with no stub, or a stub
        // that isn't a JsNamedStubBase, the kind is UNKNOWN.
        S stub = getGreenStub();
        return stub instanceof JsNamedStubBase ? ((JsNamedStubBase) stub).getClassKind() : JsElement.ClassKind.UNKNOWN;
    }

    public <T extends PsiElement> T[] getStubOrPsiChildren(TokenSet tokenSet, Class<T> klass) {
        // The array is created by reflection with klass as its component type, so the unchecked
        // cast to T[] holds at run time and callers get a properly typed array.
        return (T[])getStubOrPsiChildren(tokenSet, (length) -> {
            return (PsiElement[])Array.newInstance(klass, length);
        });
    }

    @Override
    public ItemPresentation getPresentation() {
        return super.getPresentation();
    }

    /**
     * This override and the other add, addRange and replace overrides reject every structural edit
     * by throwing.
     */
    @Override
    public PsiElement add(@NotNull PsiElement element) throws IncorrectOperationException {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public PsiElement addBefore(@NotNull PsiElement element, PsiElement anchor) throws IncorrectOperationException {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public PsiElement addAfter(@NotNull PsiElement element, PsiElement anchor) throws IncorrectOperationException {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public PsiElement addRange(PsiElement first, PsiElement last) throws IncorrectOperationException {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public PsiElement addRangeBefore(@NotNull PsiElement first, @NotNull PsiElement last, PsiElement anchor) throws IncorrectOperationException {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public PsiElement addRangeAfter(PsiElement first, PsiElement last, PsiElement anchor) throws IncorrectOperationException {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public PsiElement replace(@NotNull PsiElement newElement) throws IncorrectOperationException {
        throw JsUtil.unsupportedOperationException();
    }

    /**
     * Pairs a cached value with the build id it was computed under, so a value from an earlier
     * build is detected and replaced.
     */
    public record StubCachedData<T>(long stubTreeBuildId, T data) {
    }
}
