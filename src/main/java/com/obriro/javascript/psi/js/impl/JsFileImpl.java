/*
 * Provides the PSI root for a JavaScript file. It sends JavaScript visitors to visitJsFile,
 * resolves names against the whole project plus libraries, and holds an optional CachedContent
 * that clearCaches drops. CachedContent pairs a string map with stub-stream serialization. Its
 * nested Visitor keeps a stack of booleans: once a class or function is visited under one start
 * call, later nested start calls skip visiting until the matching finish restores the earlier
 * state. Callers must pair each start with one finish, in nested order.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsCallExpression;
import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsFile;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.util.JsSerializationUtil;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.Language;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.io.DataInputOutputUtil;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("TypeMayBeWeakened")
public class JsFileImpl extends PsiFileBase implements JsFile {
    public static final class CachedContent {
        /**
         * Stays null until deserialize fills it; the instance serialize passes it on, and the map
         * overload treats null as empty.
         */
        private Map<String, String> content = null;

        public static void serialize (@NotNull Set<String> set, @NotNull StubOutputStream dataStream) throws IOException {
          // Writes the set's element count with writeINT; a three-element set writes 3.
          DataInputOutputUtil.writeINT(dataStream, set.size());
        }

        public static void serialize (@Nullable Map<String, String> map, @NotNull StubOutputStream dataStream) throws IOException {
            // A null map is written as size 0 rather than failing.
            if (map == null) map = Collections.emptyMap();
            DataInputOutputUtil.writeINT(dataStream, map.size());
        }

        public void serialize(@NotNull StubOutputStream dataStream) throws IOException {
            serialize(content, dataStream);
        }

        /**
         * Builds a fresh instance whose map comes from JsSerializationUtil.deserializeMap.
         */
        public static CachedContent deserialize(StubInputStream dataStream) throws IOException {
            CachedContent cachedData = new CachedContent();
            cachedData.content = JsSerializationUtil.deserializeMap(dataStream);
            return cachedData;
        }

        public static class Visitor extends JsElementVisitor {
            /**
             * Holds one entry per start call not yet finished, each being the flag value that call
             * pushed.
             */
            private final ArrayDeque<Boolean> flagStack = new ArrayDeque<>();
            /**
             * True once a class or function was seen, either in the element being started or in an
             * enclosing one.
             */
            private Boolean flag;

            public Visitor(@NotNull CachedContent cachedContent) {
            }
            /**
             * Takes the enclosing state from the stack top. Only when that state is false is the
             * element visited, which may set flag through visitClass or visitFunction, and the
             * result is pushed for nested calls. Example: start(class) pushes true, so a following
             * start(inner) skips accept and pushes true as well.
             */
            public void start(@NotNull PsiElement element) {
                flag = getFlag();
                if (!flag) element.accept(this);
                flagStack.push(flag);
            }

            public void finish() {
                // Restores flag to the value pushed by the matching start; calling finish with an
                // empty stack makes ArrayDeque.pop throw NoSuchElementException.
                flag = flagStack.pop();
            }

            @Override
            public void visitJsFile(@NotNull JsFile file) {
                super.visitJsFile(file);
            }

            @Override
            public void visitClass(@NotNull JsClass jsClass) {
                // Sets the flag and does not call super, so this visitor itself goes no deeper
                // into the class.
                setFlag();
            }

            @Override
            public void visitFunction(@NotNull JsFunction jsFunction) {
                setFlag();
            }

            @Override
            public void visitVariable(@NotNull JsVariable jsVariable) {
            }

            @Override
            public void visitCallExpression(@NotNull JsCallExpression jsCallExpression) {
                super.visitCallExpression(jsCallExpression);
            }

            @Override
            public void visitReferenceExpression(@NotNull JsReferenceExpression jsReferenceExpression) {
                super.visitReferenceExpression(jsReferenceExpression);
            }

            public void setFlag() {
                flag = true;
            }

            public boolean getFlag() {
                // An empty stack means no enclosing class or function, so the result is false;
                // otherwise it is the top entry.
                return !flagStack.isEmpty() && flagStack.peek();
            }
        }
    }

    /**
     * Set to null by clearCaches; getCachedContent returns it as is, so callers must handle null.
     */
    @Nullable
    private CachedContent cachedContent;

    public JsFileImpl(@NotNull FileViewProvider viewProvider, @NotNull Language language) {
        super(viewProvider, language);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // JavaScript visitors get the file-specific callback; any other visitor is handled as a
        // plain file.
        if (visitor instanceof JsElementVisitor) {
            ((JsElementVisitor)visitor).visitJsFile(this);
        }
        else {
            visitor.visitFile(this);
        }
    }

    @Override
    @NotNull
    public FileType getFileType() {
        return getViewProvider().getFileType();
    }

    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, @Nullable PsiElement lastParent,
                                       @NotNull PsiElement place){
        // Returning false tells the scope processor walk to stop, so this file offers no
        // declarations to it.
        return false;
    }

    @Override
    @NotNull
    public GlobalSearchScope getResolveScope(){
        // The project's all-scope takes in both project and library files.
        return GlobalSearchScope.allScope(getProject());
    }

    @Override
    public void clearCaches() {
        super.clearCaches();
        // The parent's caches are cleared first, then the cached content is dropped.
        cachedContent = null;
    }


  @SuppressWarnings("NullableProblems")
  @Override
  public ItemPresentation getPresentation() {
        return null;
    }

    @Override
    public PsiElement add(@NotNull PsiElement element) throws IncorrectOperationException {
        return super.add(element);
    }

    @Override
    public PsiElement addBefore(@NotNull PsiElement element, PsiElement anchor) throws IncorrectOperationException {
        return super.addBefore(element, anchor);
    }

    @Override
    public PsiElement addAfter(@NotNull PsiElement element, PsiElement anchor) throws IncorrectOperationException {
        return super.addAfter(element, anchor);
    }

    @Override
    public PsiElement addRange(PsiElement first, PsiElement last) throws IncorrectOperationException {
        return super.addRange(first, last);
    }

    @Override
    public PsiElement addRangeBefore(@NotNull PsiElement first, @NotNull PsiElement last, PsiElement anchor) throws IncorrectOperationException {
        return super.addRangeBefore(first, last, anchor);
    }

    @Override
    public PsiElement addRangeAfter(PsiElement first, PsiElement last, PsiElement anchor) throws IncorrectOperationException {
        return super.addRangeAfter(first, last, anchor);
    }

    @Override
    public String toString() {
        // Gives the runtime class's simple name, for example "JsFileImpl" for this class itself.
        return getClass().getSimpleName();
    }

    @Nullable
    public CachedContent getCachedContent() {
        return cachedContent;
    }
}
