/*
 * Represents the type produced by calling an expression whose receiver has a given type, bound
 * either to a type element or to a call expression. Calculate branches on whether the receiver is
 * a PSI-element type. Such types are first evaluated in the context, then each converted builder's
 * type is fed back into calculate recursively. Other types go through calculateNonPsiElementType,
 * which asks the type for its call type and falls back to 'any' when there is none.
 */
package com.obriro.javascript.psi.js.types.impl;

import com.obriro.javascript.psi.js.JsCallElement;
import com.obriro.javascript.psi.js.JsCallExpression;
import com.obriro.javascript.psi.js.types.JsPsiElementType;
import com.obriro.javascript.psi.js.types.JsPsiElementTypeBuilder;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.types.JsTypeAny;
import com.obriro.javascript.psi.js.types.JsTypeUtil;
import com.obriro.javascript.util.JsUtil;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** calculates type when expression call applied to existing type.
 *
 */
public class JsCallExpressionType extends JsPsiElementTypeBase implements JsCallElement {

    /**
     * Calculate works on its own type parameter, not on this field, which is read through getType.
     */
    private final @NotNull JsType type;

    public JsCallExpressionType(final @NotNull JsType type, final @NotNull JsTypePsiElement typePsiElement) {
        super(typePsiElement);
        this.type = type;
    }

    public JsCallExpressionType(final @NotNull JsType type, final @NotNull JsCallExpression callExpression) {
        super(callExpression);
        this.type = type;
    }

    @Override
    public @Nullable @NlsSafe String getName() {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public void acceptChildren(final @NotNull JsTypeVisitor visitor) {
        // children are not visited
    }

    /**
     * This class does not add anything to its serialized form.
     */
    @Override
    public void serialize(final @NotNull StringBuilder outputStream) {
        super.serialize(outputStream);
    }

    public @NotNull JsPsiElementTypeBuilder calculate(final @NotNull JsType type, final @NotNull JsPsiElementTypeContext context,
                                                      final @NotNull JsCallElement callElement)
    {
        // e.g. '[].concat' expression, where '[]' type is type and '.concat' is expression
        if (type instanceof JsPsiElementType psiElementType) {
            // Holds exactly one builder, wrapped as a collection so both branches return the same
            // shape.
            final List<JsPsiElementTypeBuilder> result = new ArrayList<>();
            JsPsiElementTypeBuilder typeBuilder = psiElementType.calculate(context);
            // Each converted builder is recomputed with a context derived from its own type
            // context; a null result becomes DUMMY, so conversion never yields null.
            typeBuilder = typeBuilder.convert(convertedBuilder ->
                    Objects.requireNonNullElse(calculate(convertedBuilder.getType(), context.create(convertedBuilder.getTypeContext()), callElement),
                            JsPsiElementTypeBuilderImpl.Collection.DUMMY)
            );
            result.add(typeBuilder);

            return JsPsiElementTypeBuilderImpl.Collection.create(result);
        } else {
            // Each result becomes a builder in the same context; an empty list gives an empty
            // collection.
            final List<JsType> calculatedTypes = calculateNonPsiElementType(type, callElement);

            return JsPsiElementTypeBuilderImpl.Collection.create(
                    calculatedTypes.stream().map(t -> JsPsiElementTypeBuilderImpl.create(t, context)).toList()
            );
        }
    }

    /**
     * Turns the nullable single result into a list of zero or one element, as calculate expects.
     */
    protected @NotNull List<JsType> calculateNonPsiElementType(final @NotNull JsType type, final @NotNull JsCallElement callElement) {
        final JsType callType = doCalculateNonPsiElementType(type, callElement);
        if (callType != null) {
            return List.of(callType);
        }
        return List.of();
    }

    protected @Nullable JsType doCalculateNonPsiElementType(final @NotNull JsType type, final @NotNull JsCallElement callElement) {
        final JsType functionType = JsTypeUtil.getFunctionType(type, callElement);
        if (functionType != null) {
            return functionType;
        }
        // For a JsCallExpression, the callee expression supplies the language for 'any'; any other
        // call element passes null as the context.
        return JsTypeAny.get(JsUtil.ifNonNullDoElseNull(ObjectUtils.tryCast(callElement, JsCallExpression.class), JsCallExpression::getExpression));
    }

    public @NotNull JsType getType() {
        return type;
    }
}
