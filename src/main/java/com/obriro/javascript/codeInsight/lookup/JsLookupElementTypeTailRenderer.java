/*
 * Extends the base renderer by adding the element's type as type text. For elements that are not
 * inside a class, it also adds the containing file name as tail text. It calls the base renderer
 * first and reads its isRendered flag, so bold items are left unchanged.
 */
package com.obriro.javascript.codeInsight.lookup;

import com.obriro.javascript.codeInsight.completion.JsCompletionUtil;
import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.types.JsTypeAny;
import com.obriro.javascript.psi.js.types.JsTypeUtil;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import static com.obriro.javascript.psi.JsPsiUtil.findParent;
import static com.obriro.javascript.util.JsUtil.ifNonNullDoElseNull;
import static java.util.Objects.requireNonNullElse;

/**
 * JS lookup element with type tail renderer.
 *
 */
public class JsLookupElementTypeTailRenderer extends JsLookupElementRenderer
{
    @Override
    public void renderElement(LookupElement lookupElement, LookupElementPresentation presentation)
    {
        super.renderElement(lookupElement, presentation);

        if (isRendered)
        {
            return;
        }

        PsiElement element = JsCompletionUtil.getValidPsiElement(lookupElement);

        if (element != null)
        {
            // Falls back to the any type when no type is found, so every valid element gets type
            // text.
            JsType elementType = requireNonNullElse(JsTypeUtil.getElementType(element), JsTypeAny.get(element));

            String typeString = elementType.getTypeString();

            presentation.setTypeText(typeString);

            PsiElement parent = findParent(element);

            // Class members skip the file tail.
            if (!(parent instanceof JsClass))
            {
                // getOriginalFile maps a completion copy of the file back to the real file, so the
                // tail shows the real name; a file named util.ts yields " (util.ts)".
                PsiFile containingFile = ifNonNullDoElseNull(element.getContainingFile(), PsiFile::getOriginalFile);

                if (containingFile != null)
                {
                    String tailText = '(' + containingFile.getName() + ')';

                    presentation.setTailText(" " + tailText, false);
                }
            }
        }
    }

    public JsLookupElementTypeTailRenderer(String elementName)
    {
        super(elementName);
    }
}
