/*
 * Defines the JSX file type as one shared instance bound to JsxLanguage.INSTANCE. It has a fixed
 * name, a description looked up in JsPsiBundle, jsx as the default extension and its own icon.
 */
package com.obriro.javascript.fileTypes;

import com.obriro.javascript.JsxLanguage;
import com.obriro.javascript.psi.JsPsiBundle;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class JsxFileType extends LanguageFileType {

  public static final String DEFAULT_EXTENSION = "jsx";

  public static final JsxFileType INSTANCE = new JsxFileType();

  /**
   * Private, so INSTANCE is the only object of this type.
   */
  private JsxFileType() {
    super(JsxLanguage.INSTANCE);
  }

  @Override
  @NotNull
  public String getName() {
    return "JSX";
  }

  @Override
  @NotNull
  public String getDescription() {
    return JsPsiBundle.message("jsx");
  }

  @NotNull
  public String getDefaultExtension() {
    return DEFAULT_EXTENSION;
  }

  /**
   * Reports the type as secondary, unlike JsFileType, which keeps the inherited default.
   */
  @Override
  public boolean isSecondary() {
    return true;
  }

  @Override
  public Icon getIcon() {
    return IconLoader.getIcon("icons/fileJSX.svg", JsxFileType.class);
  }
}
