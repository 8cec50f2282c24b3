/*
 * Records every type reported to it as a new single builder in report order, turning a replayed
 * builder tree into one flat Collection that callers read through getCollection.
 */
package com.obriro.javascript.psi.js.types.impl;

import com.obriro.javascript.psi.js.types.JsType;

import java.util.LinkedHashSet;

import org.jetbrains.annotations.NotNull;

public class JsPsiElementTypeCollector implements JsPsiElementTypeProcessor {
    @NotNull
    private final JsPsiElementTypeBuilderImpl.Collection collection;

    public JsPsiElementTypeCollector() {
        // Starts empty and grows only through process.
        collection = new JsPsiElementTypeBuilderImpl.Collection(new LinkedHashSet<>());
    }

    @Override
    public void process(@NotNull JsType jsType, @NotNull JsPsiElementTypeContext jsPsiElementTypeContext) {
        collection.add(JsPsiElementTypeBuilderImpl.create(jsType, jsPsiElementTypeContext));
    }

    @NotNull
    public JsPsiElementTypeBuilderImpl.Collection getCollection() {
        return collection;
    }
}
