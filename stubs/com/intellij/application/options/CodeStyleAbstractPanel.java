package com.intellij.application.options;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;

/** Stand-in for the IntelliJ Platform's {@code CodeStyleAbstractPanel}: a code style page over a settings copy (no UI here). */
public abstract class CodeStyleAbstractPanel {
    /**
     * The settings are dropped here; the platform's panel keeps them.
     */
    protected CodeStyleAbstractPanel(@NotNull CodeStyleSettings settings) {
    }

    /** The Swing component of the page; there is no UI in this stand-in. */
    public @Nullable JComponent getPanel() {
        return null;
    }

    /** Highlighter for the preview; none without an IDE. */
    protected @Nullable EditorHighlighter createHighlighter(@NotNull EditorColorsScheme scheme) {
        return null;
    }
}
