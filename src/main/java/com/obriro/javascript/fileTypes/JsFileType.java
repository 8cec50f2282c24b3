/*
 * Defines the JavaScript file type as one shared instance bound to JsLanguage.INSTANCE. It gives
 * the platform a fixed internal name, a description looked up in JsPsiBundle, the default
 * extension and an icon loaded relative to this class.
 */
package com.obriro.javascript.fileTypes;

import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.psi.JsPsiBundle;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public final class JsFileType extends LanguageFileType {

  @NonNls public static final String DEFAULT_EXTENSION = "js";

  public static final JsFileType INSTANCE = new JsFileType();

  /**
   * Private, so INSTANCE is the only object of this type.
   */
  private JsFileType() {
    super(JsLanguage.INSTANCE);
  }

  @Override
  @NotNull
  public String getName() {
    return "JavaScript";
  }

  @Override
  @NotNull
  public String getDescription() {
    return JsPsiBundle.message("javascript");
  }

  @NotNull
  public String getDefaultExtension() {
    return DEFAULT_EXTENSION;
  }

  @Override
  public Icon getIcon() {
    return IconLoader.getIcon("icons/fileJS.svg", JsFileType.class);
  }
}
