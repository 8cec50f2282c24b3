/*
 * Reports unqualified references in TypeScript files that resolve to nothing but whose names are
 * declared by TypeScript library files not enabled in the file's tsconfig. createVisitor skips
 * files that are not .ts/.tsx or have no config, and otherwise creates one analyzer that every
 * visited reference in the file goes through. On first need the analyzer builds a library symbol
 * index and the dependency-expanded set of enabled libraries, and keeps both for later references.
 * Names that resolve, are empty or have one character are skipped. Unresolved WebWorker names are
 * checked against enabled libraries whose names begin with "webworker". Other names are looked up
 * by name and by type context, and one error lists the candidate libraries that are not yet
 * enabled.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 缺失库引用检查器
 * 检测引用错误和缺失的库引用
 */
public final class TsMissingLibraryInspection extends JsInspection {

    @NotNull
    @Override
    public HighlightDisplayLevel getDefaultLevel() {
        return HighlightDisplayLevel.ERROR;
    }

    @NotNull
    @Override
    protected PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
        PsiFile file = holder.getFile();
        
        // 快速过滤：只检查 .ts, .tsx 文件
        if (!isTypeScriptFile(file)) {
            return PsiElementVisitor.EMPTY_VISITOR;
        }

        // 可否获取到tsconfig.json
        TsConfig config = TsConfigResolver.findConfig(file);
        // With no tsconfig found the file gets the empty visitor, so nothing in it is ever
        // reported.
        if (config == null) {
            return PsiElementVisitor.EMPTY_VISITOR;
        }

        // One analyzer per visitor, so the lazily built index and enabled-library set are shared
        // by all references visited through it.
        MissingLibraryAnalyzer analyzer = new MissingLibraryAnalyzer(holder, config);
        return new JsElementVisitor() {
            @Override
            public void visitReferenceExpression(@NotNull JsReferenceExpression node) {
                super.visitReferenceExpression(node);
                // Qualified references such as a.b are skipped; only unqualified names reach the
                // analyzer.
                if (node.getQualifier() != null) {
                    return;
                }
                analyzer.process(node);
            }
        };
    }

    private static boolean isTypeScriptFile(@NotNull PsiFile file) {
        // Lowercasing makes "App.TS" match as well, and declaration files ending in ".d.ts" also
        // pass this filter.
        String name = file.getName().toLowerCase();
        return name.endsWith(".ts") || name.endsWith(".tsx");
    }

    /**
     * 文件级别的分析状态和逻辑
     */
    private static final class MissingLibraryAnalyzer {
        @NotNull
        private final ProblemsHolder holder;
        @NotNull
        private final Project project;
        @NotNull
        private final TsConfig config;
        @Nullable
        private TsLibSymbolIndex libraryIndex;
        /**
         * Stays empty until getLibraryIndex runs, so reading the field directly before that would
         * treat every library as disabled.
         */
        @NotNull
        private Set<String> enabledLibraries = Collections.emptySet();

        private MissingLibraryAnalyzer(@NotNull ProblemsHolder holder, @NotNull TsConfig config) {
            this.holder = holder;
            this.project = holder.getProject();
            this.config = config;
        }

        /**
         * Runs the cheap checks before the index lookup, so the index is only built once a
         * reference fails to resolve, has a name of two or more characters and is not a WebWorker
         * constructor.
         */
        private void process(@NotNull JsReferenceExpression reference) {
            // 检查是否已解析到 PSI → 正常源码或已配置库，跳过
            if (isResolved(reference)) {
                return;
            }

            // 忽略空名称和单字符名称
            String refName = reference.getReferenceName();
            // Single-character names such as "x" are dropped, while "ab" goes on to the lookup.
            if (StringUtil.isEmpty(refName) || refName.length() < 2) {
                return;
            }

            // 特殊情况：WebWorker 构造函数
            if (isWorkerConstructor(reference)) {
                // For an unresolved Worker name without a webworker lib, isResolved has already
                // registered the problem, so new Worker() is reported once.
                return;
            }

            // 获取符号索引并查找此符号所属的库
            TsLibSymbolIndex index = getLibraryIndex();
            
            // 判断引用是否位于类型上下文
            boolean inTypeContext = TsTypeContextUtil.isTypeContext(reference);
            
            // Candidates depend on whether the name is used as a type; for example, if a name is
            // found in libraries "b" and "a" and "b" is enabled, only ['a'] remains, and sorting
            // keeps the message order stable.
            List<String> availableLibs = index.findLibraries(refName, inTypeContext)
                    .stream()
                    .filter(lib -> !enabledLibraries.contains(lib))
                    .sorted()
                    .collect(Collectors.toList());

            // Empty when no library declares the name or when every library that declares it is
            // already enabled.
            if (availableLibs.isEmpty()) {
                return;
            }

            registerProblem(reference, refName, availableLibs);
        }

        /**
         * 检查是否是 WebWorker 构造函数使用（例如：new Worker()）
         */
        private boolean isWorkerConstructor(@NotNull JsReferenceExpression reference) {
            String name = reference.getReferenceName();
            // Only these three constructor names are treated specially, and only when used
            // directly under a new expression.
            if (!"Worker".equals(name) && !"SharedWorker".equals(name) && !"ServiceWorker".equals(name)) {
                return false;
            }

            // 检查父节点是否是 NewExpression（new Worker()）
            PsiElement parent = reference.getParent();
            if (parent == null) {
                return false;
            }

            // Matches on the PSI class's simple name, so any parent class whose lowercased name
            // contains "newexpression" counts.
            String parentClass = parent.getClass().getSimpleName().toLowerCase(Locale.ROOT);
            return parentClass.contains("newexpression");
        }

        /**
         * 检查此引用是否解析到 PSI 元素
         *
         * 至少一个解析结果带有元素即视为已解析。
         * 未解析的 WebWorker API 根据已启用的库判断。
         */
        private boolean isResolved(@NotNull JsReferenceExpression reference) {
            // A result counts as resolved when it has an element, without checking whether the
            // result is marked valid.
            ResolveResult[] results = reference.multiResolve(false);
            for (ResolveResult result : results) {
                if (result.getElement() != null) {
                    return true;
                }
            }

            // 没有解析到元素 → 缺失或引用错误
            String referenceName = reference.getReferenceName();

            // 特殊处理 WebWorker API - 根据实际库配置检查
            if (referenceName != null && isWebWorkerAPI(referenceName)) {
                // Has a side effect: when no webworker library is enabled this registers the error
                // and returns false; when one is enabled the name is treated as resolved and
                // process stops.
                return checkWebWorkerLibraryAvailable(reference);
            }

            // 其他缺失名称由调用代码处理
            return false;
        }

        /**
         * 检查引用名称是否为 WebWorker API
         */
        private boolean isWebWorkerAPI(@NotNull String name) {
            // WebWorker API 构造函数和函数
            Set<String> webWorkerAPIs = new HashSet<>(Arrays.asList(
                    "Worker", "SharedWorker", "ServiceWorker", "postMessage",
                    "MessageChannel", "MessagePort",
                    // Global scope types
                    "WorkerGlobalScope", "DedicatedWorkerGlobalScope",
                    "SharedWorkerGlobalScope", "ServiceWorkerGlobalScope",
                    // Other WebWorker constructs
                    "importScripts", "onmessage", "onmessageerror"
            ));
            // Matching is exact and case-sensitive, so "worker" is not treated as a WebWorker
            // name.
            return webWorkerAPIs.contains(name);
        }

        /**
         * 检查是否已启用 WebWorker 库，未启用时报告问题
         */
        private boolean checkWebWorkerLibraryAvailable(@NotNull JsReferenceExpression reference) {
            Set<String> enabled = getEnabledLibraries();

            // 检查是否已启用任何类型的 webworker 库
            boolean hasWebWorkerLibrary = enabled.stream().anyMatch(lib -> lib.startsWith("webworker"));

            if (hasWebWorkerLibrary) {
                return true;
            }

            // 未启用 WebWorker 库时，报告问题
            registerProblemForWebWorker(reference);
            return false;
        }

        /**
         * 获取所有启用的库（包含依赖展开）。
         */
        @NotNull
        public Set<String> getEnabledLibraries() {
            // Forces the lazy build, because the enabled-library set is filled in only by
            // getLibraryIndex.
            if (libraryIndex == null) {
                getLibraryIndex();
            }
            return enabledLibraries;
        }

        /**
         * 为 WebWorker 警告注册问题
         */
        private void registerProblemForWebWorker(@NotNull JsReferenceExpression reference) {
            // Highlights the name element when there is one, otherwise the whole reference.
            PsiElement referenceElement = reference.getReferencePsiElement();
            if (referenceElement == null) {
                referenceElement = reference;
            }

            String referenceName = reference.getReferenceName();
            String message = JsInspectionBundle.message("ts.missing.library.webworker.error", referenceName);

            holder.registerProblem(
                    referenceElement,
                    message,
                    ProblemHighlightType.GENERIC_ERROR_OR_WARNING
            );
        }

        @NotNull
        private TsLibSymbolIndex getLibraryIndex() {
                if (libraryIndex == null) {
                // Built once per analyzer from the project; later calls reuse it.
                libraryIndex = TsLibSymbolIndex.build(project);
                // Root libraries from the tsconfig are expanded through their dependencies, so a
                // library pulled in only by another enabled library still counts as enabled and is
                // filtered out of candidates.
                enabledLibraries = libraryIndex.expandLibraryDependencies(config.getRootLibraries());
            }
            return libraryIndex;
        }

        private void registerProblem(@NotNull JsReferenceExpression reference, @NotNull String displayName, @NotNull List<String> libFiles) {
            // 获取引用元素
            PsiElement referenceElement = reference.getReferencePsiElement();
            if (referenceElement == null) {
                referenceElement = reference;
            }

            // For example, ["a", "b"] becomes "'a', 'b'", which fills the same message argument in
            // either bundle message.
            String libs = libFiles.stream()
                    .map(lib -> "'" + lib + "'")
                    .collect(Collectors.joining(", "));

            String message;
            // The list is never empty here because process returns before registering when no
            // candidates remain.
            if (libFiles.size() == 1) {
                // 单个缺失库
                message = JsInspectionBundle.message("ts.missing.library.single.error", displayName, libs);
            } else {
                // 多个候选库 - 列出所有库
                message = JsInspectionBundle.message("ts.missing.library.multiple.error", displayName, libs);
            }

            // 直接注册错误，不附带 QuickFix
            holder.registerProblem(
                    referenceElement,
                    message,
                    ProblemHighlightType.GENERIC_ERROR_OR_WARNING
            );
        }

    }
}
