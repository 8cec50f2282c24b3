package com.intellij.codeInsight.lookup;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in for the IntelliJ Platform's {@code LookupElementBuilder}: an immutable lookup element; each with* call returns a changed copy. */
public final class LookupElementBuilder extends LookupElement {
    private final String lookupString;
    private final Set<String> allLookupStrings;
    private final PsiElement psiElement;
    private final String typeText;
    private final boolean bold;
    private final LookupElementRenderer<LookupElement> renderer;
    private final LookupElementRenderer<? extends LookupElement> expensiveRenderer;

    private LookupElementBuilder(String lookupString, Set<String> allLookupStrings, PsiElement psiElement, String typeText,
                                 boolean bold, LookupElementRenderer<LookupElement> renderer,
                                 LookupElementRenderer<? extends LookupElement> expensiveRenderer) {
        this.lookupString = lookupString;
        this.allLookupStrings = allLookupStrings;
        this.psiElement = psiElement;
        this.typeText = typeText;
        this.bold = bold;
        this.renderer = renderer;
        this.expensiveRenderer = expensiveRenderer;
    }

    public static @NotNull LookupElementBuilder create(@NotNull String lookupString) {
        return new LookupElementBuilder(lookupString, Set.of(lookupString), null, null, false, null, null);
    }

    /**
     * The element itself is stored here, whereas the platform keeps a smart pointer, so its
     * getPsiElement can follow the element across edits.
     */
    public static @NotNull LookupElementBuilder createWithSmartPointer(@NotNull String lookupString, @NotNull PsiElement element) {
        return new LookupElementBuilder(lookupString, Set.of(lookupString), element, null, false, null, null);
    }

    public @NotNull LookupElementBuilder withLookupString(@NotNull String another) {
        Set<String> strings = new LinkedHashSet<>(allLookupStrings);
        strings.add(another);
        return new LookupElementBuilder(lookupString, Collections.unmodifiableSet(strings), psiElement, typeText, bold, renderer, expensiveRenderer);
    }

    public @NotNull LookupElementBuilder withTypeText(@Nullable String typeText) {
        return new LookupElementBuilder(lookupString, allLookupStrings, psiElement, typeText, bold, renderer, expensiveRenderer);
    }

    public @NotNull LookupElementBuilder withBoldness(boolean bold) {
        return new LookupElementBuilder(lookupString, allLookupStrings, psiElement, typeText, bold, renderer, expensiveRenderer);
    }

    public @NotNull LookupElementBuilder withRenderer(@Nullable LookupElementRenderer<LookupElement> renderer) {
        return new LookupElementBuilder(lookupString, allLookupStrings, psiElement, typeText, bold, renderer, expensiveRenderer);
    }

    public @NotNull LookupElementBuilder withExpensiveRenderer(@Nullable LookupElementRenderer<? super LookupElementBuilder> expensiveRenderer) {
        return new LookupElementBuilder(lookupString, allLookupStrings, psiElement, typeText, bold, renderer, expensiveRenderer);
    }

    @Override
    public @NotNull String getLookupString() {
        return lookupString;
    }

    @Override
    public @NotNull Set<String> getAllLookupStrings() {
        return allLookupStrings;
    }

    @Override
    public @Nullable PsiElement getPsiElement() {
        return psiElement;
    }

    public @Nullable String getTypeText() {
        return typeText;
    }

    /** Presents the lookup string, boldness and type text, then lets the renderer change them. */
    @Override
    public void renderElement(@NotNull LookupElementPresentation presentation) {
        presentation.setItemText(lookupString);
        presentation.setItemTextBold(bold);
        presentation.setTypeText(typeText);
        if (renderer != null) {
            renderer.renderElement(this, presentation);
        }
    }

    @Override
    public @Nullable LookupElementRenderer<? extends LookupElement> getExpensiveRenderer() {
        return expensiveRenderer;
    }
}
