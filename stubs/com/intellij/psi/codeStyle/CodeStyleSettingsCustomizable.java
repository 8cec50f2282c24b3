package com.intellij.psi.codeStyle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code CodeStyleSettingsCustomizable}: receives the options a language shows. */
public interface CodeStyleSettingsCustomizable {

    /** Stored values matching {@link CodeStyleSettingsCustomizableOptions#WRAP_OPTIONS} by position. */
    int[] WRAP_VALUES = {
        CommonCodeStyleSettings.DO_NOT_WRAP,
        CommonCodeStyleSettings.WRAP_AS_NEEDED,
        CommonCodeStyleSettings.WRAP_ON_EVERY_ITEM | CommonCodeStyleSettings.WRAP_AS_NEEDED,
        CommonCodeStyleSettings.WRAP_ALWAYS
    };

    void showStandardOptions(String... optionNames);

    void showCustomOption(@NotNull Class<? extends CustomCodeStyleSettings> settingsClass,
                          @NotNull String fieldName,
                          @NotNull String title,
                          @Nullable String groupName,
                          Object... options);
}
