package com.intellij.javaee;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code ExternalResourceManagerEx}: only the members this plug-in calls. */
public abstract class ExternalResourceManagerEx {
    public static ExternalResourceManagerEx getInstanceEx() {
        return ApplicationManager.getApplication().getService(ExternalResourceManagerEx.class);
    }

    public abstract String getDefaultHtmlDoctype(@NotNull Project project);
}
