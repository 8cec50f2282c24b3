package com.intellij.lang.html;

import com.intellij.lang.Language;

/** Stand-in for the IntelliJ Platform's {@code HTMLLanguage}: only the members this plug-in calls. */
public class HTMLLanguage extends Language {
    public static final HTMLLanguage INSTANCE = new HTMLLanguage();

    protected HTMLLanguage() {
        // Unlike the platform's class, this has no XML base language.
        super("HTML", "text/html");
    }
}
