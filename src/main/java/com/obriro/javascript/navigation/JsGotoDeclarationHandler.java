/*
 * Finds go-to-declaration targets for an identifier token. The token's parent decides the path: an
 * imported binding maps its declarations through JsNavigationUtil, and a reference inside a
 * JsProperty resolves and maps the result the same way. Any other parent yields no targets.
 * Collections become arrays for the platform, and null stays null.
 */
package com.obriro.javascript.navigation;

import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.js.JsImportedBinding;
import com.obriro.javascript.psi.js.JsProperty;
import com.obriro.javascript.psi.js.JsPsiReferenceElement;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandler;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsGotoDeclarationHandler implements GotoDeclarationHandler
{
    @Override
    public @Nullable PsiElement[] getGotoDeclarationTargets(@Nullable final PsiElement sourceElement, final int offset, final Editor editor)
    {
        if (sourceElement == null)
        {
            return null;
        }

        final Collection<PsiElement> declarations = getGotoDeclarationTargets(sourceElement);

        return declarations != null ? declarations.toArray(PsiElement.EMPTY_ARRAY) : null;
    }


    @Nullable
    private static Collection<PsiElement> getGotoDeclarationTargets(@NotNull final PsiElement sourceElement)
    {
        final ASTNode node = sourceElement.getNode();

        if (node == null)
        {
            return null;
        }

        // Only identifier-name tokens qualify; any other token returns null.
        if (!JsParseUtil.isIdentifierName(node.getElementType()))
        {
            return null;
        }


        final PsiElement parent = sourceElement.getParent();

        // The null case covers a token with no parent, and an unmatched parent type also gives
        // null.
        return switch (parent)
        {
            case JsImportedBinding binding -> getDeclarations(binding);
            case JsPsiReferenceElement element -> getDeclarations(element);
            case null, default -> null;
        };
    }


    @Nullable
    public static List<PsiElement> getDeclarations(@NotNull final JsImportedBinding importedBinding)
    {
        // A namespace import gets null, so it produces no targets here.
        if (importedBinding.isImportNamespace())
        {
            return null;
        }

        // Declarations that JsNavigationUtil maps to null are dropped.
        return ContainerUtil.mapNotNull(importedBinding.getDeclarations(), JsNavigationUtil::getDeclaration);
    }

    @Nullable
    public static List<PsiElement> getDeclarations(@NotNull final JsPsiReferenceElement psiReferenceElement)
    {
        final List<PsiElement> declarationRoots;
        boolean hasMeaningfulParent = false;

        final PsiElement parent = psiReferenceElement.getParent();

        // Only a reference sitting directly in a JsProperty and resolving successfully is
        // navigated; any other parent, or a failed resolve, gives an empty list rather than null.
        if (parent instanceof JsProperty)
        {
            final PsiElement resolve = psiReferenceElement.resolve();

            if (resolve != null)
            {
                declarationRoots = List.of(resolve);
                hasMeaningfulParent = true;
            }
            else
            {
                declarationRoots = null;
            }
        }
        else
        {
            declarationRoots = null;
        }

        // An empty list here becomes an empty target array, while the import path can return null.
        if (!hasMeaningfulParent)
        {
            return List.of();
        }

        if (declarationRoots == null)
        {
            return null;
        }

        // The single resolved element is mapped through JsNavigationUtil, giving at most one
        // target.
        return ContainerUtil.mapNotNull(declarationRoots, JsNavigationUtil::getDeclaration);
    }

}
