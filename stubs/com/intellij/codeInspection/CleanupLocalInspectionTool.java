package com.intellij.codeInspection;

/** Stand-in for the IntelliJ Platform's {@code CleanupLocalInspectionTool}: a marker interface. */
public interface CleanupLocalInspectionTool {
}
