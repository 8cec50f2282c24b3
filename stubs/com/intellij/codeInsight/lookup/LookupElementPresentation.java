package com.intellij.codeInsight.lookup;

import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

/** Stand-in for the IntelliJ Platform's {@code LookupElementPresentation}: holds what a renderer sets. */
public class LookupElementPresentation {
    private String itemText;
    private boolean itemTextBold;
    private Icon icon;
    private String typeText;
    private String tailText;

    public @Nullable String getItemText() {
        return itemText;
    }

    public void setItemText(@Nullable String itemText) {
        this.itemText = itemText;
    }

    public boolean isItemTextBold() {
        return itemTextBold;
    }

    public void setItemTextBold(boolean itemTextBold) {
        this.itemTextBold = itemTextBold;
    }

    public @Nullable Icon getIcon() {
        return icon;
    }

    public void setIcon(@Nullable Icon icon) {
        this.icon = icon;
    }

    public @Nullable String getTypeText() {
        return typeText;
    }

    public void setTypeText(@Nullable String typeText) {
        this.typeText = typeText;
    }

    public @Nullable String getTailText() {
        return tailText;
    }

    /**
     * The grayed flag is ignored here, whereas the platform presentation records it and shows the
     * tail text in gray.
     */
    public void setTailText(@Nullable String tailText, boolean grayed) {
        this.tailText = tailText;
    }
}
