/*
 * Holds TypeScript wrapping and spacing options on top of the JavaScript ones and ties them to
 * TsLanguage. Options are public mutable fields with preset defaults, as custom code style
 * settings are stored.
 */
package com.obriro.javascript.formatter;

import com.obriro.javascript.TsLanguage;
import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

public final class TsCodeStyleSettings extends JsCodeStyleSettings {
  /**
   * Combines two wrap modes with bitwise OR, so both flags are set.
   */
  @SuppressWarnings("unused")
  public int OBJECT_TYPES_WRAP = CommonCodeStyleSettings.WRAP_AS_NEEDED | CommonCodeStyleSettings.WRAP_ON_EVERY_ITEM;
  @SuppressWarnings("unused")
  public int UNION_TYPES_WRAP = CommonCodeStyleSettings.WRAP_AS_NEEDED | CommonCodeStyleSettings.WRAP_ON_EVERY_ITEM;
  @SuppressWarnings("unused")
  public boolean ALIGN_UNION_TYPES = false;
  @SuppressWarnings("unused")
  public boolean SPACES_WITHIN_OBJECT_TYPE_BRACES = true;
  @SuppressWarnings("unused")
  public boolean SPACES_WITHIN_UNION_TYPES = true;
  @SuppressWarnings("unused")
  public boolean SPACE_BEFORE_TYPE_COLON = false;
  @SuppressWarnings("unused")
  public boolean SPACE_AFTER_TYPE_COLON = true;
  @SuppressWarnings("unused")
  public boolean SPACE_WITHIN_TYPE_ASSERTION = false;

  /**
   * Passes a fixed settings name and the owning container to the JavaScript settings constructor.
   */
  public TsCodeStyleSettings(CodeStyleSettings container) {
    super("ObriRoTypeScriptCodeStyleSettings", container);
  }

  /**
   * Reports TypeScript as the language these settings belong to.
   */
  @Override
  public Language getLanguage() {
    return TsLanguage.INSTANCE;
  }
}
