package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the IntelliJ Platform's {@code CodeStyleSettings}: holds one {@link CommonCodeStyleSettings}
 * per language and one instance per custom settings class, each created on first request.
 */
public class CodeStyleSettings {
    private final Map<Language, CommonCodeStyleSettings> commonSettings = new HashMap<>();
    private final Map<Class<? extends CustomCodeStyleSettings>, CustomCodeStyleSettings> customSettings = new HashMap<>();

    public CodeStyleSettings() {
    }

    public @NotNull CommonCodeStyleSettings getCommonSettings(@NotNull Language language) {
        return commonSettings.computeIfAbsent(language, CommonCodeStyleSettings::new);
    }

    /** Returns the instance of {@code settingsClass}, created through its {@code (CodeStyleSettings)} constructor. */
    public <T extends CustomCodeStyleSettings> @NotNull T getCustomSettings(@NotNull Class<T> settingsClass) {
        CustomCodeStyleSettings settings = customSettings.get(settingsClass);
        if (settings == null) {
            try {
                settings = settingsClass.getConstructor(CodeStyleSettings.class).newInstance(this);
            } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
                     | InvocationTargetException e) {
                throw new IllegalStateException("cannot create " + settingsClass.getName(), e);
            }
            customSettings.put(settingsClass, settings);
        }
        return settingsClass.cast(settings);
    }
}
