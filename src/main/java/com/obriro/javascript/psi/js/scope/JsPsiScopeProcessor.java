/*
 * Extends the platform scope processor with a name, hierarchy, member, type-context and skip
 * flags, and a per-class check. JsDeclarationsList holds declarations sorted by start offset,
 * longer nodes first on ties, and replays them into a processor. Its find locates the declaration
 * just before a node by binary search. JsDeclarationsStructure holds a block set and, per block, a
 * map from name to declaration list.
 */
package com.obriro.javascript.psi.js.scope;

import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsPsiScopeProcessor extends PsiScopeProcessor {
    @Nullable
    String getName();

    boolean shouldProcessHierarchy();

    boolean shouldProcessMembers();

    boolean shouldSkip();

    void shouldSkip(boolean shouldSkip);

    boolean isTypeContext();

    boolean check(@NotNull final JsClass jsClass);
    /*
         * scoped declarations list
         */
    final class JsDeclarationsList extends ArrayList<CompositeElement> {
        public static final JsDeclarationsList EMPTY = new JsDeclarationsList();

        @Override
        public boolean add(@NotNull CompositeElement element) {
            return super.add(element);
        }

        // when allowTopLevelBlockSkip is set, iteration starts at the declaration found for node and wraps around backwards
        public boolean execute(@NotNull PsiScopeProcessor processor, @NotNull ASTNode node, boolean allowTopLevelBlockSkip) {
            if (isEmpty()) {
                return true;
            }
            if (!allowTopLevelBlockSkip) {
                // Without skipping, elements go in list order, and the first false from the
                // processor stops the walk and makes the result false.
                return StreamEx.of(this).findFirst(el -> !processor.execute(el.getPsi(), ResolveState.initial())).isEmpty();
            }
            // find also returns -1 when the match at index 0 contains the node, and iteration then
            // starts from the last declaration; with three declarations and start 1 the order is
            // 1, 0, 2.
            int start = find(node);
            if (start == -1) {
                start = size() - 1;
            }
            int i = start;
            do {
                if (!processor.execute(get(i).getPsi(), ResolveState.initial())) {
                    return false;
                }
                // The post-decrement tests the old index, so after visiting 0 the index wraps to
                // the end; the loop stops on returning to start, visiting each element once.
                if (i-- == 0) {
                    i = size() - 1;
                }
            } while (i != start);
            return true;
        }

        public int find(@NotNull ASTNode node) {
            if (isEmpty()) {
                // Callers must not pass an empty list; execute checks emptiness before calling
                // this.
                throw JsUtil.unsupportedOperationException();
            }
            if (size() == 1) {
                return 0;
            }
            // Relies on the list being sorted by start offset, then by length descending; on
            // unsorted input Collections.binarySearch gives an undefined index.
            int idx = binarySearch(this, node);
            if (idx != -1) {
                CompositeElement element = get(idx);
                TextRange textRange;
                // For a definition expression the parent's range is used, so a node anywhere in
                // the enclosing construct counts as inside the declaration.
                if (element.getElementType() == JsStubElementTypes.DEFINITION_EXPRESSION) {
                    textRange = element.getTreeParent().getTextRange();
                } else {
                    textRange = element.getTextRange();
                }
                // A node outside the found declaration returns that index; a node inside it
                // returns the one before, which is -1 at index 0.
                if (!textRange.contains(node.getTextRange())) {
                    return idx;
                }
                return idx - 1;
            }
            return -1;
        }

        private static int binarySearch(ArrayList<CompositeElement> elements, @NotNull ASTNode node) {
            int idx = Collections.binarySearch(elements, node,
                Comparator
                    .comparing(ASTNode::getStartOffset)
                    .thenComparing(ASTNode::getTextLength, Comparator.reverseOrder()));
            if (idx < 0) {
                // A miss becomes the insertion point minus one, the last element ordered before
                // node: with starts 0, 10, 20 and a node at 15, binarySearch returns -3 and this
                // gives 1, while a node before every element gives -1.
                idx = -idx - 1 - 1;
            }
            return idx;
        }

        public boolean find(IElementType elementType, boolean depend) {
            // With depend set only emptiness matters; otherwise the result is true once an element
            // has a type other than elementType, and false for an empty list or one of only that
            // type.
            if (depend) {
                return !isEmpty();
            }
            int size = size();
            for (int i = 0; i < size; i++) {
                CompositeElement element = get(i);
                if (element.getElementType() != elementType) {
                    return true;
                }
            }
            return false;
        }
    }

    final class JsDeclarationsStructure {
        @NotNull
        public final Set<CompositeElement> codeBlocks = new HashSet<>();

        //context scope index
        @NotNull
        public Map<TreeElement, Map<String, JsDeclarationsList>> codeBlockToDeclaration = new HashMap<>();

        @NotNull
        public Map<String, JsDeclarationsList> declarationsInCurrentBlock = new HashMap<>();
    }
}
