/*
 * Looks up JavaScript PSI elements by name through the name stub index and maps each hit to where
 * an editor should jump. It also picks a declaration for an element through JsResolveUtil, which
 * the target element evaluator uses to decide whether go-to-declaration has a target other than
 * the element itself.
 */
package com.obriro.javascript.navigation;

import com.obriro.javascript.psi.js.JsExportDefaultStatement;
import com.obriro.javascript.psi.js.JsExportNameBase;
import com.obriro.javascript.psi.js.JsImportExportStatementPsiElement;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.psi.js.stubs.index.JsNameStubIndex;
import com.obriro.javascript.util.JsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Objects;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public final class JsNavigationUtil {

    public static Collection<JsPsiElement> getElementsWithName(String name, Project project, GlobalSearchScope scope) {
        return doGetElementsWithName(name, project, scope);
    }

    public static Collection<JsPsiElement> doGetElementsWithName(String name, Project project, GlobalSearchScope scope) {
        // Raw index hits for the exact name in the given scope; the stream below drops and remaps
        // them, so the returned list may be shorter than this collection.
        Collection<JsPsiElement> result = StubIndex.getElements(JsNameStubIndex.STUB_INDEX_KEY, name, project, scope,
                JsPsiElement.class);
        ProjectFileIndex index = ProjectRootManager.getInstance(project).getFileIndex();
        return result.stream()
                .map(
                        next -> {
                            VirtualFile file = next.getContainingFile().getVirtualFile();
                            // Skip elements that live only in library sources
                            if (index.isInLibrarySource(file) && !index.isInLibraryClasses(file)) {
                                // Null marks the hit for removal by the nonNull filter below; a
                                // file that is both library source and library classes is kept.
                                return null;
                            } else {
                                // tryCast yields null when the navigation element is not a
                                // JsPsiElement, and that null goes with the indexed element to
                                // ifNonNullThenMeElse.
                                JsPsiElement navElement = ObjectUtils.tryCast(next.getNavigationElement(), JsPsiElement.class);
                                return JsUtil.ifNonNullThenMeElse(navElement, next);
                            }
                        })
                .filter(Objects::nonNull)
                .toList();
    }

    public static @NotNull PsiElement getDeclaration(@NotNull PsiElement element) {
        // A JsVariable passes even when it is also one of the listed types; export names,
        // import/export statements and export default statements are dropped.
        Predicate<PsiElement> filter = el -> el instanceof JsVariable || !JsUtil.isInstance(el, JsExportNameBase.class,
                JsImportExportStatementPsiElement.class, JsExportDefaultStatement.class);
        Collection<PsiElement> declarations = JsResolveUtil.getDeclarations(element, filter, null);
        // With more than one declaration, the first one found is returned.
        if (declarations.size() > 1) {
            return ContainerUtil.getFirstItem(declarations);
        } else {
            // With no declaration the element itself comes back, so the result is never null and
            // callers can spot this case by identity.
            return Objects.requireNonNullElse(ContainerUtil.getFirstItem(declarations), element);
        }
    }
}
