/*
 * Flags JSX component tags whose name cannot be traced to anything, as weak warnings by default.
 * An import index is built once per file and shared by every tag visit. A tag whose root name has
 * an import binding is judged only by whether that import's module resolves. Any other tag is
 * reported when neither its name element nor the tag itself has a resolved reference.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;

/**
 * Reports JSX component tags whose import module or reference cannot be resolved.
 */
public final class TsJSXUnresolvedComponentInspection extends JsInspection {
    @Override
    public @NotNull HighlightDisplayLevel getDefaultLevel() {
        return HighlightDisplayLevel.WEAK_WARNING;
    }

    @Override
    protected @NotNull PsiElementVisitor createVisitor(
        @NotNull ProblemsHolder holder,
        @NotNull LocalInspectionToolSession session
    ) {
        PsiFile file = holder.getFile();
        if (!TsJSXUtil.isTypeScriptJsxFile(file)) return new PsiElementVisitor() {};

        // Built before any tag is visited, so the file's imports are read once rather than once
        // per tag.
        JSXImportIndex importIndex = JSXImportIndex.build(file);
        return new JsElementVisitor() {
            @Override
            public void visitElement(@NotNull PsiElement element) {
                super.visitElement(element);
                if (!(element instanceof XmlTag tag)) return;
                inspectJsxTag(tag, importIndex, holder);
            }
        };
    }

    private static void inspectJsxTag(
        @NotNull XmlTag tag,
        @NotNull JSXImportIndex importIndex,
        @NotNull ProblemsHolder holder
    ) {
        String tagName = tag.getName();
        if (!TsJSXUtil.isComponentTagName(tagName)) return;

        // The binding lookup uses the root name, while the messages report the full tag name.
        String rootComponentName = TsJSXUtil.getRootComponentName(tagName);
        PsiElement nameElement = TsJSXUtil.findOpeningTagNameElement(tag);
        // Falls back to the whole tag when no name element is found, so each problem still has an
        // anchor.
        if (nameElement == null) nameElement = tag;

        JSXImportIndex.ImportBinding binding = importIndex.findBinding(rootComponentName);
        // With a binding, the import decides: only an UNRESOLVED module is reported, and the
        // reference check below is skipped even when the module resolves.
        if (binding != null) {
            JSXImportIndex.ModuleResolution moduleResolution = importIndex.resolveModule(binding);
            if (moduleResolution == JSXImportIndex.ModuleResolution.UNRESOLVED) {
                holder.registerProblem(
                    nameElement,
                    JsInspectionBundle.message(
                        "ts.inspections.TypeScriptJSXUnresolvedComponentInspection.error.unresolved.import",
                        tagName,
                        binding.getModuleSpecifier()
                    ),
                    ProblemHighlightType.LIKE_UNKNOWN_SYMBOL
                );
            }
            return;
        }

        // A resolved reference on either element is enough to suppress the report.
        if (TsJSXUtil.hasResolvedReference(nameElement) || TsJSXUtil.hasResolvedReference(tag)) return;

        holder.registerProblem(
            nameElement,
            JsInspectionBundle.message(
                "ts.inspections.TypeScriptJSXUnresolvedComponentInspection.error.unresolved.component",
                tagName
            ),
            ProblemHighlightType.LIKE_UNKNOWN_SYMBOL
        );
    }
}
