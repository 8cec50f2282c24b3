package com.intellij.json;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.LanguageFileType;
import javax.swing.Icon;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code JsonFileType}: only the members this plug-in calls. */
public class JsonFileType extends LanguageFileType {
    public static final String DEFAULT_EXTENSION = "json";
    public static final JsonFileType INSTANCE = new JsonFileType();

    protected JsonFileType(@NotNull Language language, boolean secondary) {
        super(language, secondary);
    }

    protected JsonFileType() {
        this(JsonLanguage.INSTANCE, false);
    }

    @Override
    public @NotNull String getName() {
        return "JSON";
    }

    @Override
    public @NotNull String getDescription() {
        return "JSON";
    }

    public @NotNull String getDefaultExtension() {
        return DEFAULT_EXTENSION;
    }

    @Override
    public Icon getIcon() {
        // No icon here, while the platform's JSON file type shows the JSON file icon.
        return null;
    }
}
