package com.intellij.codeInspection.options;

/** Stand-in for the IntelliJ Platform's {@code OptRegularComponent}: one option control; no UI is built here. */
public class OptRegularComponent {
    OptRegularComponent() {
    }
}
