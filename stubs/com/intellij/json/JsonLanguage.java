package com.intellij.json;

import com.intellij.lang.Language;

/** Stand-in for the IntelliJ Platform's {@code JsonLanguage}: only the members this plug-in calls. */
public class JsonLanguage extends Language {
    public static final JsonLanguage INSTANCE = new JsonLanguage();

    protected JsonLanguage() {
        super("JSON", "application/json");
    }
}
