package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionPointName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the IntelliJ Platform's {@code CodeStyleSettings}: holds one {@link CommonCodeStyleSettings}
 * per language that has a registered {@link LanguageCodeStyleSettingsProvider} (a dialect shares its base
 * language's), with that provider's defaults, and the custom settings that the registered providers create.
 */
public class CodeStyleSettings {
    private static final ExtensionPointName<LanguageCodeStyleSettingsProvider> LANGUAGE_PROVIDERS =
            ExtensionPointName.create("com.intellij.langCodeStyleSettingsProvider");
    private static final ExtensionPointName<CodeStyleSettingsProvider> PROVIDERS =
            ExtensionPointName.create("com.intellij.codeStyleSettingsProvider");

    private final Map<Language, CommonCodeStyleSettings> commonSettings = new HashMap<>();
    private Map<Class<?>, CustomCodeStyleSettings> customSettings;

    public CodeStyleSettings() {
    }

    public @NotNull CommonCodeStyleSettings getCommonSettings(@NotNull Language language) {
        LanguageCodeStyleSettingsProvider provider = null;
        for (Language current = language; current != null && provider == null; current = current.getBaseLanguage()) {
            provider = languageProvider(current);
        }
        Language owner = provider == null ? language : provider.getLanguage();
        LanguageCodeStyleSettingsProvider defaults = provider;
        // A language with no provider on itself or any base language gets its own settings object
        // here, with the built-in field values; the platform instead returns one shared default
        // settings object.
        return commonSettings.computeIfAbsent(owner, key -> {
            CommonCodeStyleSettings settings = new CommonCodeStyleSettings(key);
            if (defaults != null) {
                defaults.customizeDefaults(settings, settings.getIndentOptions());
            }
            return settings;
        });
    }

    /** Returns the instance of {@code settingsClass} that a registered provider created for these settings. */
    public <T extends CustomCodeStyleSettings> @NotNull T getCustomSettings(@NotNull Class<T> settingsClass) {
        // Custom settings are created from the registered providers on the first call here, not
        // when the settings object is constructed as on the platform.
        if (customSettings == null) {
            customSettings = new HashMap<>();
            for (CodeStyleSettingsProvider provider : PROVIDERS.getExtensionList()) {
                add(provider.createCustomSettings(this));
            }
            for (LanguageCodeStyleSettingsProvider provider : LANGUAGE_PROVIDERS.getExtensionList()) {
                add(provider.createCustomSettings(this));
            }
        }
        CustomCodeStyleSettings settings = customSettings.get(settingsClass);
        if (settings == null) {
            throw new IllegalStateException("no registered provider creates " + settingsClass.getName());
        }
        return settingsClass.cast(settings);
    }

    private void add(@Nullable CustomCodeStyleSettings settings) {
        if (settings != null) {
            customSettings.putIfAbsent(settings.getClass(), settings);
        }
    }

    private static @Nullable LanguageCodeStyleSettingsProvider languageProvider(@NotNull Language language) {
        for (LanguageCodeStyleSettingsProvider provider : LANGUAGE_PROVIDERS.getExtensionList()) {
            if (provider.getLanguage().equals(language)) {
                return provider;
            }
        }
        return null;
    }
}
