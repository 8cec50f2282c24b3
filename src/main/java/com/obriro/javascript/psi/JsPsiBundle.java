/*
 * Resolves localized PSI-related messages from the messages.JsPsiBundle resource bundle, either at
 * once or lazily.
 */
package com.obriro.javascript.psi;

import com.intellij.DynamicBundle;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class JsPsiBundle {

  @NonNls
  public static final String BUNDLE = "messages.JsPsiBundle";
  private static final DynamicBundle INSTANCE = new DynamicBundle(JsPsiBundle.class, BUNDLE);

  private JsPsiBundle() {
  }

  @NotNull
  @Nls
  public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, @NotNull Object... params) {
    return INSTANCE.getMessage(key, params);
  }

  @NotNull
  public static Supplier<String> messagePointer(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, @NotNull Object... params) {
    return INSTANCE.getLazyMessage(key, params);
  }
}
