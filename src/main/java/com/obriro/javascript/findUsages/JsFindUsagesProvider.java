/*
 * Enables find usages for elements accepted by JsPsiUtil.IS_JS_PSI_ELEMENT, and labels each result
 * with a type taken from the element's class name and a display text that getNodeText also reuses.
 */
package com.obriro.javascript.findUsages;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.cacheBuilder.WordsScanner;
import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;

public class JsFindUsagesProvider implements FindUsagesProvider {
    @Override
    public boolean canFindUsagesFor(@NotNull PsiElement psiElement) {
        return  JsPsiUtil.IS_JS_PSI_ELEMENT.test(psiElement);
    }

    @Override
    public WordsScanner getWordsScanner() {
        return null;
    }

    @Override
    public String getHelpId(@NotNull PsiElement psiElement) {
        return "reference.dialogs.findUsages.other";
    }

    @Override
    public @NotNull String getType(@NotNull PsiElement psiElement) {
        // Removes these words wherever they occur in the simple class name, so JSObjectLiteralImpl
        // becomes ObjectLiteral; none contain regex metacharacters, so each replaceAll acts
        // literally.
        return psiElement.getClass().getSimpleName()
                .replaceAll("Js", "")
                .replaceAll("JS", "")
                .replaceAll("Javascript", "")
                .replaceAll("JavaScript", "")
                .replaceAll("Impl", "");
    }

    @Override
    public @NotNull String getDescriptiveName(@NotNull PsiElement psiElement) {
        // tryCast yields null for input that is not a JsPsiElement; the JsUtil helpers then fall
        // back among getName, getText and toString.
        return JsUtil.ifNonNullThenMeElse(JsUtil.ifNonNullDoElse(ObjectUtils.tryCast(psiElement, JsPsiElement.class),
                JsPsiElement::getName, psiElement.getText()), psiElement.toString());
    }

    @Override
    public @NotNull String getNodeText(@NotNull PsiElement psiElement, boolean useFullName) {
        return getDescriptiveName(psiElement);
    }
}
