/*
 * Pairs one JsType with the JsPsiElementTypeContext it belongs to, and groups such pairs into an
 * ordered Collection that can be nested, flattened, rewritten leaf by leaf through a Converter,
 * and replayed into a JsPsiElementTypeProcessor. A single builder hands its type to the processor
 * under a merged context, while a Collection forwards to its members in insertion order.
 * Collection.convert maps each member and rebuilds through create, so converters only ever receive
 * single builders, and any Collections they return are flattened.
 */
package com.obriro.javascript.psi.js.types.impl;

import com.obriro.javascript.psi.js.types.JsPsiElementTypeBuilder;
import com.obriro.javascript.psi.js.types.JsType;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsPsiElementTypeBuilderImpl implements JsPsiElementTypeBuilder {
    @NotNull
    private final JsType type;
    @NotNull
    private final JsPsiElementTypeContext typeContext;

    @NotNull
    public static JsPsiElementTypeBuilderImpl create(@NotNull JsType type, @NotNull JsPsiElementTypeContext typeContext) {
        return new JsPsiElementTypeBuilderImpl(type, typeContext);
    }

    @Override
    public void process(@NotNull JsPsiElementTypeProcessor typeProcessor, @NotNull JsPsiElementTypeContext typeContext) {
        // The processor gets the caller's file but this builder's element when it has one; the
        // caller's element is used only when this builder's context has none.
        typeProcessor.process(getType(), typeContext.create(getTypeContext()));
    }

    @NotNull
    @Override
    public JsPsiElementTypeBuilder convert(@NotNull Converter converter) {
        // A single builder goes straight to the converter, which may return it unchanged or return
        // a replacement such as a Collection.
        return converter.apply(this);
    }

    @Nullable
    public JsType getTypeOrNull() {
        return type;
    }

    public JsPsiElementTypeBuilderImpl(@NotNull JsType type, @NotNull JsPsiElementTypeContext typeContext) {
        if (type == null) {
            throw new NullPointerException("type is marked non-null but is null");
        }
        if (typeContext == null) {
            throw new NullPointerException("typeContext is marked non-null but is null");
        }
        this.type = type;
        this.typeContext = typeContext;
    }

    @Override
    @NotNull
    public JsType getType() {
        return type;
    }

    @Override
    @NotNull
    public JsPsiElementTypeContext getTypeContext() {
        return typeContext;
    }

    public static final class Collection implements JsPsiElementTypeBuilder {
        public static final Collection DUMMY = new Collection(List.of());
        @NotNull
        private java.util.Collection<? extends JsPsiElementTypeBuilder> typeBuilders;

        public Collection(@NotNull java.util.Collection<? extends JsPsiElementTypeBuilder> typeBuilders) {
            // A LinkedHashSet argument is kept as is rather than copied; anything else is copied
            // into one, dropping members equal under equals while keeping first-seen order.
            this.typeBuilders = typeBuilders instanceof LinkedHashSet
                    ? typeBuilders
                    : new LinkedHashSet<>(typeBuilders);
        }

        @NotNull
        public static JsPsiElementTypeBuilder create(@NotNull java.util.Collection<? extends JsPsiElementTypeBuilder> typeBuilders) {
            // An empty input gives DUMMY, while input such as [A, Collection[B, C]] gives a new
            // Collection of A, B, C.
            return typeBuilders.isEmpty()
                    ? DUMMY
                    : new Collection(flat(typeBuilders));
        }

        @NotNull
        public static java.util.Collection<? extends JsPsiElementTypeBuilder> flat(@NotNull java.util.Collection<? extends JsPsiElementTypeBuilder> typeBuilders) {
            // Each pass replaces every nested Collection by its members and repeats until none is
            // left, so [A, [B, [C]]] becomes [A, B, [C]] and then [A, B, C]; input without
            // Collections is returned unchanged.
            if (ContainerUtil.exists(typeBuilders, Collection.class::isInstance)) {
                ArrayList<JsPsiElementTypeBuilder> flatTypeBuilders = typeBuilders.stream()
                        .flatMap(task -> task instanceof Collection
                                ? ((Collection) task).getTypeBuilders().stream()
                                : Stream.of(task))
                        .collect(Collectors.toCollection(ArrayList::new));
                return Collection.flat(flatTypeBuilders);
            }
            return typeBuilders;
        }

        public void process(@NotNull JsPsiElementTypeProcessor typeProcessor) {
            // Unlike the overload below, each member is processed with its own stored context
            // rather than one shared context.
            typeBuilders.forEach(typeBuilder -> typeBuilder.process(typeProcessor, typeBuilder.getTypeContext()));
        }

        @Override
        public void process(@NotNull JsPsiElementTypeProcessor typeProcessor, @NotNull JsPsiElementTypeContext typeContext) {
            typeBuilders.forEach(typeBuilder -> typeBuilder.process(typeProcessor, typeContext));
        }

        @NotNull
        @Override
        public JsPsiElementTypeBuilder convert(@NotNull Converter converter) {
            List<JsPsiElementTypeBuilder> newElements = ContainerUtil.map(typeBuilders, typeBuilder -> typeBuilder.convert(converter));
            // Results go through create, so Collections returned by the converter are flattened
            // and an empty member list yields DUMMY.
            return newElements != null ? create(newElements) : DUMMY;
        }

        public void add(@NotNull JsPsiElementTypeBuilderImpl psiElementTypeBuilder) {
            // The set is copied before adding, so a LinkedHashSet handed to the constructor is not
            // altered; adding an equal builder again leaves the order as it was.
            LinkedHashSet<JsPsiElementTypeBuilder> linkedHashSet = new LinkedHashSet<>(typeBuilders);
            linkedHashSet.add(psiElementTypeBuilder);
            typeBuilders = linkedHashSet;
        }

        @NotNull
        public List<JsPsiElementTypeBuilderImpl> get() {
            List<JsPsiElementTypeBuilderImpl> psiElementTypeBuilders = new ArrayList<>();
            // Every flattened member must be a JsPsiElementTypeBuilderImpl, otherwise the cast
            // throws ClassCastException.
            flat(typeBuilders).forEach(typeBuilder -> psiElementTypeBuilders.add((JsPsiElementTypeBuilderImpl) typeBuilder));
            return psiElementTypeBuilders;
        }

        @NotNull
        public java.util.Collection<? extends JsPsiElementTypeBuilder> getTypeBuilders() {
            return typeBuilders;
        }
    }
}
