/*
 * Base for composite JavaScript PSI nodes: it sends visitors to the JS visitor when it can,
 * reports the containing JS file's language, builds a simple presentation from the element text
 * and formats a debug string from the class name and element name. Resolve scope and the tree
 * edits add, addBefore, addAfter and replace throw, so these nodes are never changed through these
 * calls.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.psi.JsPsiBundle;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsFile;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.Language;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class JsPsiElementImpl extends CompositePsiElement implements JsPsiElement {
    public JsPsiElementImpl(IElementType t) {
        super(t);
    }

    /**
     * A JsElementVisitor receives the call through its own visitElement overload so JS visitors
     * can handle the node; any other visitor gets the generic PsiElementVisitor.visitElement.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JsElementVisitor) {
            ((JsElementVisitor) visitor).visitElement(this);
        } else {
            visitor.visitElement(this);
        }
    }

    /**
     * Each of these overrides throws whatever JsUtil.unsupportedOperationException() builds
     * instead of computing a scope or editing the tree.
     */
    @Override
    public @NotNull GlobalSearchScope getResolveScope() {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public PsiElement add(@NotNull PsiElement element) throws IncorrectOperationException {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public PsiElement addBefore(@NotNull PsiElement element, PsiElement anchor) throws IncorrectOperationException {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public PsiElement addAfter(@NotNull PsiElement element, PsiElement anchor) throws IncorrectOperationException {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public PsiElement replace(@NotNull PsiElement newElement) throws IncorrectOperationException {
        throw JsUtil.unsupportedOperationException();
    }

    /**
     * Uses the containing file's language when that file is a JsFile; with any other file, or none
     * since instanceof fails on null, JsLanguage.INSTANCE is returned.
     */
    @Override
    public @NotNull Language getLanguage() {
        PsiFile file = getContainingFile();
        if (file instanceof JsFile) {
            return file.getLanguage();
        }
        return JsLanguage.INSTANCE;
    }

    @Override
    public ItemPresentation getPresentation() {
        // A new presentation is built on each call; its text reads getText() when asked, the
        // location is always empty and the icon comes from getIcon(0) whatever the open flag is.
        return new ItemPresentation() {
            public String getPresentableText() {
                return getText();
            }

            @Override
            public String getLocationString() {
                return "";
            }

            @Override
            public Icon getIcon(boolean open) {
                return JsPsiElementImpl.this.getIcon(0);
            }
        };
    }

    @Override
    public String toString() {
        return toString(getClass().getSimpleName(), getName());
    }

    /**
     * Drops a trailing Impl and appends the name after a colon, so JsFunctionImpl with name foo
     * gives JsFunction:foo; a null name uses the bundle message for the anonymous key, and a class
     * name without the suffix is kept whole.
     */
    public static String toString(String className, String name) {
        String result = StringUtil.trimEnd(className, "Impl");
        result += ":" + (name != null? name : JsPsiBundle.message("anonymous"));

        return result;
    }
}
