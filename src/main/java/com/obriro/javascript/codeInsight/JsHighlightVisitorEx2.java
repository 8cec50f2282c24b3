/*
 * Runs the language-specific highlight visitors over JavaScript files during highlighting passes.
 * analyze stores the holder only while the pass's action runs. Each visit made during that time
 * builds a visitor for the element's language and lets the element accept it. The holder is
 * cleared in a finally block, so visits outside a pass add nothing.
 */
package com.obriro.javascript.codeInsight;

import com.obriro.javascript.psi.js.JsFile;
import com.obriro.javascript.util.JsUtil;
import com.intellij.codeInsight.daemon.impl.HighlightVisitor;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.openapi.project.DumbAware;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.util.Consumer;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsHighlightVisitorEx2 implements HighlightVisitor, DumbAware {


    /**
     * Non-null only while analyze is running its action.
     */
    @Nullable
    protected HighlightInfoHolder holder;

    @Override
    public void visit(@NotNull PsiElement element) {
        // When no pass is active the holder is null and the visit does nothing.
        JsUtil.ifNonNullDo(holder, (Consumer<HighlightInfoHolder>) infoHolder -> {
            JsHighlightElementVisitor elementVisitor = JsHighlightElementVisitor
                    .create(infoHolder, element.getLanguage());
            Objects.requireNonNull(element);
            // Elements in languages with no matching visitor are skipped.
            JsUtil.ifNonNullDo(elementVisitor, (Consumer<PsiElementVisitor>) visitorImpl -> element.accept(visitorImpl));
        });
    }

    @Override
    public boolean suitableForFile(@NotNull PsiFile psiFile) {
        return psiFile instanceof JsFile;
    }

    @Override
    public boolean analyze(@NotNull PsiFile file, boolean updateWholeFile, @NotNull HighlightInfoHolder holder, @NotNull Runnable action) {
        this.holder = holder;
        try {
            action.run();
        } finally {
            // Cleared even if the action throws, so no stale holder is left behind.
            this.holder = null;
        }
        return true;
    }

    @NotNull
    @Override
    public HighlightVisitor clone() {
        // Returns a fresh instance with no holder, so clones share no state.
        return new JsHighlightVisitorEx2();
    }
}
