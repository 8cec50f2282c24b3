/*
 * Provides a quick fix that deletes a run of adjacent sibling PSI elements, from a start element
 * through an end element inclusive. The fix's text and family name both come from a message bundle
 * key. Checking availability and running the fix both gather the AST nodes from start to end by
 * following next-sibling links. The fix is offered only when every gathered node's PSI is still
 * valid, and running it deletes each node that is still valid.
 */
package com.obriro.javascript.validation.fixes;

import com.obriro.javascript.psi.JsInspectionBundle;
import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class RemoveFix extends LocalQuickFixAndIntentionActionOnPsiElement {
    private static final Logger LOG = Logger.getInstance(RemoveFix.class);

    private final boolean myFixNewLines;
    private final String myPropKey;

    /**
     * Single-element form: the same element is both start and end, so exactly one node is removed.
     */
    public RemoveFix(@NotNull @PropertyKey(resourceBundle = "messages.JsInspectionBundle") String propKey, @NotNull PsiElement element) {
        this(propKey, false, element, element);
    }

    public RemoveFix(@NotNull @PropertyKey(resourceBundle = "messages.JsInspectionBundle") String propKey, boolean fixNewLines,
                     @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        super(startElement, endElement);
        // Ends must be siblings because collectNodes reaches the end only by following
        // next-sibling links.
        LOG.assertTrue(startElement.getParent() == endElement.getParent());
        myPropKey = propKey;
        myFixNewLines = fixNewLines;
    }

    @NotNull
    private static ASTNode[] collectNodes(ASTNode from, ASTNode to) {
        Collection<ASTNode> result = new ArrayList<ASTNode>();
        ASTNode node = from;
        while (true) {
            result.add(node);
            if (node == to) {
                break;
            }
            node = node.getTreeNext();
            LOG.assertTrue(node != null);
        }
        return result.toArray(ASTNode.EMPTY_ARRAY);
    }

    @NotNull
    public String getText() {
        return JsInspectionBundle.message(myPropKey);
    }

    @NotNull
    public String getFamilyName() {
        return getText();
    }

    public boolean isAvailable(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        // Checked again at call time, since the tree may have changed after the fix was built.
        if (startElement.getParent() != endElement.getParent()) {
            return false;
        }
        final ASTNode[] nodes = collectNodes(startElement.getNode(), endElement.getNode());
        for (ASTNode node : nodes) {
            if (!node.getPsi().isValid()) {
                return false;
            }
        }
        return true;
    }

    public void invoke(@NotNull Project project, @NotNull PsiFile file, Editor editor, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        final ASTNode[] myAstNodes = collectNodes(startElement.getNode(), endElement.getNode());
        for (ASTNode astNode : myAstNodes) {
            // Skips any node whose PSI is no longer valid by the time the loop reaches it.
            if (astNode.getPsi().isValid()) {
                astNode.getPsi().delete();
            }
        }
    }
}
