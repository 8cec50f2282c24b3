package com.intellij.codeInsight.lookup;

/** Stand-in for the IntelliJ Platform's {@code LookupElementRenderer}: fills a presentation for an element. */
public abstract class LookupElementRenderer<T extends LookupElement> {

    public LookupElementRenderer() {
    }

    public abstract void renderElement(T element, LookupElementPresentation presentation);
}
