/*
 * Supplies a default highlighting setting that turns highlighting off for JavaScript or TypeScript
 * files that are oversized or minified, and otherwise gives no setting.
 */
package com.obriro.javascript.codeInsight.analysis;

import com.obriro.javascript.util.JsMinifiedFilesUtil;
import com.obriro.javascript.util.TsUtil;
import com.intellij.codeInsight.daemon.impl.analysis.DefaultHighlightingSettingProvider;
import com.intellij.codeInsight.daemon.impl.analysis.FileHighlightingSetting;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.PersistentFSConstants;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Disables JavaScript and TypeScript highlighting for files with size greater
 * than {@link PersistentFSConstants#getMaxIntellisenseFileSize()} and for minified files.
 */
public class JsDefaultHighlightingSettingProvider extends DefaultHighlightingSettingProvider {

  @Override
  public @Nullable FileHighlightingSetting getDefaultSetting(@NotNull Project project,
    @NotNull VirtualFile file) {
    // The validity, file-type and default-project checks short-circuit first, so the size and
    // minification tests run only for valid JS or TS files in a real project.
    if (file.isValid()
      && TsUtil.isJsOrTsFileType(file)
      && !project.isDefault()
      && (file.getLength() > PersistentFSConstants.getMaxIntellisenseFileSize()
      || JsMinifiedFilesUtil.isMinified(file)))
      return FileHighlightingSetting.SKIP_HIGHLIGHTING;
    // Null gives no setting of its own, so the decision is left to other providers.
    return null;
  }
}
