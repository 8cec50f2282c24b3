/*
 * Defines a tsconfig file type on top of the JSON file type. It keeps the JSON language, JSON's
 * default extension and JSON's icon, while taking its own name, display name and description from
 * JsPsiBundle.
 */
package com.obriro.javascript.fileTypes;

import com.obriro.javascript.psi.JsPsiBundle;
import com.intellij.json.JsonFileType;
import com.intellij.json.JsonLanguage;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class TsConfigJsonFileType extends JsonFileType {
  public static final TsConfigJsonFileType INSTANCE = new TsConfigJsonFileType();

  private TsConfigJsonFileType() {
    // Reuses JsonLanguage.INSTANCE, so these files get JSON language support; the true argument
    // goes to JsonFileType's constructor.
    super(JsonLanguage.INSTANCE, true);
  }

  @Override
  @NotNull
  public String getName() {
    return "tsconfig";
  }

  @NotNull
  @Override
  public String getDisplayName() {
    return JsPsiBundle.message("tsconfig.json.display.name");
  }

  @NotNull
  @Override
  public String getDescription() {
    return JsPsiBundle.message("tsconfig.json.description");
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return JsonFileType.DEFAULT_EXTENSION;
  }

  @Override
  public Icon getIcon() {
    return super.getIcon();
  }
}
