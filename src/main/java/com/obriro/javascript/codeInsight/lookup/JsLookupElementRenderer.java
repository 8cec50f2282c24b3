/*
 * Renders a completion item with a fixed name and an icon chosen from the item's PSI element,
 * unless the presentation already shows bold text. The isRendered flag records that early exit so
 * that a subclass calling renderElement first can skip its own additions.
 */
package com.obriro.javascript.codeInsight.lookup;

import com.obriro.javascript.codeInsight.completion.JsCompletionUtil;
import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.ts.TsInterface;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.codeInsight.lookup.LookupElementRenderer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlElement;
import com.intellij.util.PlatformIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

/**
 * JS lookup element renderer.
 *
 */
public class JsLookupElementRenderer extends LookupElementRenderer<LookupElement>
{
    /**
     * Text shown for the item; it replaces any existing item text on every render that is not
     * bold.
     */
    protected final String elementName;

    /**
     * Reset at the start of each render and set to true only when the bold case returns without
     * changes.
     */
    protected boolean isRendered;

    /**
     * @see #getIcon(PsiElement)
     */
    @Override
    public void renderElement(LookupElement lookupElement, LookupElementPresentation presentation)
    {
        isRendered = false;

        if (presentation.isItemTextBold())
        {
            // if text is bold we don't need to change anything
            isRendered = true;

            return;
        }

        presentation.setItemText(elementName);

        PsiElement element = JsCompletionUtil.getValidPsiElement(lookupElement);

        presentation.setIcon(getIcon(element));
    }

    /**
     * Returns icon of given {@code element}.
     *
     * @param element element to get icon
     *
     * @return icon of given {@code element}
     */
    @Nullable
    public static Icon getIcon(@Nullable PsiElement element)
    {
        // A null element matches no branch and gets the custom file icon.
        if (element instanceof JsClass)
        {
            // The interface icon is reached only for elements that are also JsClass instances,
            // because this check sits inside the class branch.
            if (element instanceof TsInterface)
            {
                return PlatformIcons.INTERFACE_ICON;
            }

            return PlatformIcons.CLASS_ICON;
        }
        else if (element instanceof JsPsiElement || element instanceof PsiFile)
        {
            // Other JS PSI elements and files supply their own icon, requested with no extra
            // flags.
            return element.getIcon(0);
        }
        else if (element instanceof XmlElement)
        {
            return PlatformIcons.XML_TAG_ICON;
        }

        return PlatformIcons.CUSTOM_FILE_ICON;
    }

    public JsLookupElementRenderer(String elementName)
    {
        this.elementName = elementName;
    }
}
