package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.util.Processor;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IntelliJ Platform's {@code SearchRequestCollector}: takes word and query requests and, as the
 * platform's search helper does with them, runs them: a word is looked for in the text of the scope's files (the
 * project's content root) or elements, and each element at an occurrence goes to the request's processor.
 */
public class SearchRequestCollector {
    private record WordRequest(@NotNull String word, @NotNull SearchScope searchScope, @NotNull PsiElement searchTarget,
                               @NotNull RequestResultProcessor processor) {
    }

    private final SearchSession searchSession;
    private final List<WordRequest> wordRequests = new ArrayList<>();
    private final List<QuerySearchRequest> queryRequests = new ArrayList<>();

    public SearchRequestCollector(@NotNull SearchSession searchSession) {
        this.searchSession = searchSession;
    }

    public @NotNull SearchSession getSearchSession() {
        return searchSession;
    }

    public void searchWord(@NotNull String word, @NotNull SearchScope searchScope, short searchContext, boolean caseSensitive,
                           @NotNull PsiElement searchTarget, @NotNull RequestResultProcessor processor) {
        // searchContext and caseSensitive are dropped, so every occurrence is matched
        // case-sensitively in any context, unlike the platform, which honors both.
        wordRequests.add(new WordRequest(word, searchScope, searchTarget, processor));
    }

    public void searchQuery(@NotNull QuerySearchRequest request) {
        queryRequests.add(request);
    }

    /** Runs the requests collected so far, and those their processors add, handing the references found to the consumer. */
    public boolean processRequests(@NotNull Processor<? super PsiReference> consumer) {
        while (!wordRequests.isEmpty() || !queryRequests.isEmpty()) {
            List<WordRequest> words = new ArrayList<>(wordRequests);
            List<QuerySearchRequest> queries = new ArrayList<>(queryRequests);
            wordRequests.clear();
            queryRequests.clear();
            for (WordRequest request : words) {
                if (!processOccurrences(request, consumer)) return false;
            }
            for (QuerySearchRequest request : queries) {
                if (!request.runQuery()) return false;
                if (request.getCollector() != this && !request.getCollector().processRequests(consumer)) return false;
            }
        }
        return true;
    }

    private static boolean processOccurrences(@NotNull WordRequest request, @NotNull Processor<? super PsiReference> consumer) {
        for (PsiElement scopeElement : scopeElements(request.searchScope(), request.searchTarget().getProject())) {
            String text = scopeElement.getText();
            int start = scopeElement.getTextRange().getStartOffset();
            for (int index = text.indexOf(request.word()); index >= 0; index = text.indexOf(request.word(), index + 1)) {
                int end = index + request.word().length();
                boolean whole = (index == 0 || !Character.isJavaIdentifierPart(text.charAt(index - 1)))
                        && (end == text.length() || !Character.isJavaIdentifierPart(text.charAt(end)));
                if (whole && !processOccurrence(scopeElement, start + index, request.processor(), consumer)) return false;
            }
        }
        return true;
    }

    /** Hands the processor each element from the leaf at the occurrence up to the scope element. */
    private static boolean processOccurrence(@NotNull PsiElement scopeElement, int offset, @NotNull RequestResultProcessor processor,
                                             @NotNull Processor<? super PsiReference> consumer) {
        PsiFile file = scopeElement.getContainingFile();
        for (PsiElement element = file.findElementAt(offset); element != null; element = element.getParent()) {
            TextRange range = element.getTextRange();
            if (!processor.processTextOccurrence(element, offset - range.getStartOffset(), consumer)) return false;
            if (element == scopeElement || element instanceof PsiFile) break;
        }
        return true;
    }

    /**
     * The elements whose text a word is looked for in: a local scope's elements, else the files with text (as the IDE's
     * word index holds) of the content root that the scope holds.
     */
    private static @NotNull List<PsiElement> scopeElements(@NotNull SearchScope scope, @NotNull Project project) {
        List<PsiElement> elements = new ArrayList<>();
        if (scope instanceof LocalSearchScope localScope) {
            elements.addAll(List.of(localScope.getScope()));
            return elements;
        }
        // Unlike the platform's search, scope files outside the base directory, such as library
        // files, are never searched.
        VirtualFile baseDir = project.getBaseDir();
        if (baseDir == null) return elements;
        VfsUtilCore.iterateChildrenRecursively(baseDir, null, file -> {
            PsiFile psiFile = file.isDirectory() || !((GlobalSearchScope) scope).contains(file) ? null
                    : PsiManager.getInstance(project).findFile(file);
            if (psiFile != null && psiFile.getTextRange() != null) elements.add(psiFile);
            return true;
        });
        return elements;
    }
}
