/*
 * Gives access to localized messages in the messages.JsXmlPsiBundle resource bundle.
 */
package com.obriro.javascript.psi;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class JsXmlPsiBundle {
  private static final DynamicBundle INSTANCE = new DynamicBundle(JsXmlPsiBundle.class, "messages.JsXmlPsiBundle");

  /**
   * Resolves key eagerly and fills in params; no lazy supplier variant is offered here.
   */
  public static @NotNull @Nls String message(
          @PropertyKey(resourceBundle = "messages.JsXmlPsiBundle") @NotNull String key,
          Object @NotNull ... params
  ) {
    return INSTANCE.getMessage(key, params);
  }
}
