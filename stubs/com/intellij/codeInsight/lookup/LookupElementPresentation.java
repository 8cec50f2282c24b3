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
    private boolean tailGrayed;

    public void setItemText(@Nullable String itemText) {
        this.itemText = itemText;
    }

    public boolean isItemTextBold() {
        return itemTextBold;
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

    public void setTailText(@Nullable String tailText, boolean grayed) {
        this.tailText = tailText;
        this.tailGrayed = grayed;
    }
}
