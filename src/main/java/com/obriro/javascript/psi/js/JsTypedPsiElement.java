/*
 * Gives JS elements a type that is computed once and cached. getJsType passes both keys to
 * JsStubPsiElement.getStubCachedData, and on a miss JS_TYPE_PROVIDER runs with the element itself
 * as the parameter. Variables, properties and definition expressions take one branch, where only
 * variables get a type, from stub data or a declared TypeScript type. Any other element must be
 * stub-based, hold no green stub, and is typed by cloning doGetJsType. Each result names the
 * element as its dependency.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.impl.JsDefinitionExpressionImpl;
import com.obriro.javascript.psi.js.impl.JsPropertyImpl;
import com.obriro.javascript.psi.js.impl.JsVariableImpl;
import com.obriro.javascript.psi.js.stubs.JsStubElement;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.types.JsTypeAny;
import com.obriro.javascript.psi.js.types.JsTypeUtil;
import com.obriro.javascript.psi.ts.TsType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.ParameterizedCachedValue;
import com.intellij.psi.util.ParameterizedCachedValueProvider;
import com.intellij.util.ObjectUtils;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/*
 * Represents typed Psi element
 */
public interface JsTypedPsiElement extends JsPsiElement {
    Key<ParameterizedCachedValue<JsType, JsTypedPsiElement>> JS_TYPE_CACHED_VALUE_KEY = Key.create("js.type.cached.value");

    Key<JsStubPsiElement.StubCachedData<JsType>> JS_TYPE_STUB_CACHED_DATA_KEY = Key.create("js.type.stub.cached.data");

    /**
     * A property or definition expression passes neither inner test, so the provider caches null
     * for it.
     */
    ParameterizedCachedValueProvider<JsType, JsTypedPsiElement> JS_TYPE_PROVIDER = psiElement -> {
        JsType type = null;
        if (psiElement instanceof JsVariableImpl
                || psiElement instanceof JsPropertyImpl
                || psiElement instanceof JsDefinitionExpressionImpl) {
            if (psiElement instanceof JsVariableImpl) {
                JsVariableImpl variable = (JsVariableImpl) psiElement;

                // Builds the variable's stub tree before its type is read below.
                JsPsiUtil.calcStubTree(variable);

                JsType varType = null;
                // A TsType annotation skips inference and leaves varType null; otherwise the
                // inferred type is cloned against this element.
                if (JsUtil.notInstance(psiElement.getTypePsiElement(), TsType.class)) {
                    varType = JsTypeUtil.clone(psiElement.doGetJsType(), psiElement);
                }

                JsStubElementType.Data data = JsStubElementType.Data.create(varType);
                if (data != null) {
                    // When data holds no type, the any type for this element is used, so once data
                    // exists type is non-null and the declared-type step is skipped.
                    type = Objects.requireNonNullElse(data.getJsType(), JsTypeAny.get(psiElement));
                }
            }

            // Tries to get a declared type
            if (type == null && psiElement instanceof JsVariableImpl) {
                // Reached only when Data.create gave null; getDeclaredType gets a type only from a
                // TsType element.
                type = getDeclaredType(JsType.getType((JsVariableImpl) psiElement));
            }

            return new CachedValueProvider.Result(type, psiElement);
        }

        // The cast requires every remaining element to be stub-based; one whose green stub is
        // loaded makes the provider throw, so only stubless elements reach doGetJsType.
        JsStubElement stub = (JsStubElement) ((StubBasedPsiElementBase) psiElement).getGreenStub();
        if (stub != null)
            throw JsUtil.unsupportedOperationException();

        type = psiElement.doGetJsType();

        type = JsTypeUtil.clone(type, psiElement);

        return CachedValueProvider.Result.create(type, psiElement);
    };

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    default JsType getJsType() {
        // This element is passed both as the owner of the cached data and as the parameter handed
        // to JS_TYPE_PROVIDER.
        return JsStubPsiElement.getStubCachedData(getProject(), JS_TYPE_STUB_CACHED_DATA_KEY, this,
                JS_TYPE_CACHED_VALUE_KEY, JS_TYPE_PROVIDER, this);
    }


    /**
     * Uncached computation that JS_TYPE_PROVIDER calls for other elements and for variables; the
     * default returns null.
     */
    @Nullable
    default JsType doGetJsType() {
        return null;
    }

    @Nullable
    static JsType getDeclaredType(@Nullable PsiElement type) {
        // tryCast gives null for null or a non-TsType element; otherwise the TsType's own
        // getJsType supplies the result.
        return JsUtil.ifNonNullDoElseNull(ObjectUtils.tryCast(type, TsType.class), TsType::getJsType);
    }
}
