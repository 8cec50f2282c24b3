package com.intellij.codeInspection;

/** Stand-in for the IntelliJ Platform's {@code InspectionManager}: this plug-in only names the type. */
public abstract class InspectionManager {
}
