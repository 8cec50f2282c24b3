/*
 * Looks up localized inspection messages in the messages.JsInspectionBundle resource bundle
 * through one shared DynamicBundle.
 */
package com.obriro.javascript.psi;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class JsInspectionBundle {

    @NonNls
    public static final String BUNDLE = "messages.JsInspectionBundle";
    private static final DynamicBundle INSTANCE = new DynamicBundle(JsInspectionBundle.class, BUNDLE);

    /**
     * Private so the class is used only through its static methods.
     */
    private JsInspectionBundle() {
    }

    @NotNull
    @Nls
    public static String message(@NotNull @PropertyKey(resourceBundle = "messages.JsInspectionBundle") String key, @NotNull Object... params) {
        return INSTANCE.getMessage(key, params);
    }

    /**
     * Unlike message, defers the lookup and parameter formatting until get() is called on the
     * returned supplier.
     */
    @NotNull
    public static Supplier<String> messagePointer(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, @NotNull Object... params) {
        return INSTANCE.getLazyMessage(key, params);
    }
}
