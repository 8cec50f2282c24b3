/*
 * Builds the stub tree for a file. For JS files whose stub has no cached content yet, it fills a
 * CachedContent object during the same walk. Each build takes a per-thread id from a shared
 * counter, and that id is cleared when the build ends. The walking visitor opens a Visitor level
 * for every node and closes levels at leaves and when climbing back up. After creation, every
 * stub's type data is passed to a type visitor.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.lexer.js.JsLexer;
import com.obriro.javascript.lexer.ts.TsxLexer;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsFile;
import com.obriro.javascript.psi.js.impl.JsFileImpl;
import com.obriro.javascript.psi.js.types.JsType;
import com.intellij.lang.ASTNode;
import com.intellij.lexer.FlexAdapter;
import com.intellij.openapi.diagnostic.LogLevel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.stubs.DefaultStubBuilder;
import com.intellij.psi.stubs.StubElement;

import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsStubBuilder
  extends DefaultStubBuilder
{

  /**
   * Shared across threads; getAndIncrement gives each build its own id, e.g. the first build gets
   * 0 and the next gets 1.
   */
  final static AtomicLong stubTreeBuildCount = new AtomicLong();

  /**
   * Holds the current thread's build id only for the duration of buildStubTree.
   */
  final static ThreadLocal<Long> stubTreeBuildId = new ThreadLocal<>();


  @Override
  public StubElement<?> buildStubTree(final @NotNull PsiFile file)
  {
    stubTreeBuildId.set(stubTreeBuildCount.getAndIncrement());

    try {
      final var parentStub = createStubForFile(file);

      // The cached-content walk runs only for a JsFile whose stub has no content yet; otherwise
      // the plain walk below is used.
      if (
        parentStub instanceof final JsFileStubImpl jsFileStub
          && file instanceof JsFile
          && jsFileStub.getCachedContent() == null
      ) {
        try {
          final var cachedContent = new JsFileImpl.CachedContent();

          final var jsStubBuildingWalkingVisitor = new JsStubBuildingWalkingVisitor(file.getNode(), parentStub) {

            final private JsFileImpl.CachedContent.Visitor visitor = new JsFileImpl.CachedContent.Visitor(cachedContent);

            @Override
            protected void visitNode(@Nullable final StubElement parentStub, final @NotNull ASTNode node, final boolean immediateParentStubbed)
            {
              try {
                final var psiElement = node.getPsi();

                // Each visited node opens one level, which is closed by the finish calls below,
                // either at a leaf or on error.
                visitor.start(psiElement);

                try {
                  // Silence lexer logging while the node is visited.
                  Logger.getInstance(FlexAdapter.class).setLevel(LogLevel.OFF);
                  Logger.getInstance(JsLexer.class).setLevel(LogLevel.OFF);
                  Logger.getInstance(TsxLexer.class).setLevel(LogLevel.OFF);
                  super.visitNode(parentStub, node, immediateParentStubbed);
                } finally {
                  Logger.getInstance(FlexAdapter.class).setLevel(LogLevel.WARNING);
                  Logger.getInstance(JsLexer.class).setLevel(LogLevel.WARNING);
                  Logger.getInstance(TsxLexer.class).setLevel(LogLevel.WARNING);
                }

                // A node with no children is a leaf, so its own level ends here; inner nodes stay
                // open until a later leaf climbs back past them.
                if (null == node.getLastChildNode()) {
                  visitor.finish();

                  // Example: leaf C under B under A, with the next node D under A: C's level is
                  // finished, the loop finishes B's, and it stops at A.
                  final var nextElement = peekNextElement();
                  if (nextElement != null) {
                    final var nextElementParent = nextElement.getTreeParent();

                    // Finish every ancestor level that is left before the next element
                    for (var treeParent = node.getTreeParent(); treeParent != null && treeParent != nextElementParent; treeParent = treeParent.getTreeParent()) {
                      visitor.finish();
                    }
                  }
                }
              } catch (final Throwable throwable) {
                // On failure the current node is still finished before the error is passed on.
                visitor.finish();
                throw throwable;
              }
            }
          };

          // Runs the whole walk, calling visitNode above for each node.
          jsStubBuildingWalkingVisitor.buildStubTree();

          // Reached only if the whole walk completed. Any throwable skips this and is passed on to
          // the caller.
          jsFileStub.setCachedContent(cachedContent);

          return parentStub;
        } catch (final Throwable throwable) {
          throw throwable;
        }
      }

      // Plain walk, used when there is no cached-content step.
      final var stubBuildingVisitor = new JsStubBuildingWalkingVisitor(file.getNode(), parentStub);

      stubBuildingVisitor.buildStubTree();

      return parentStub;
    } finally {
      // Cleared even when the walk throws, so a reused thread keeps no stale id.
      stubTreeBuildId.remove();
    }
  }


  @NotNull
  @Override
  protected StubElement<?> createStubForFile(@NotNull final PsiFile file)
  {
    // JS files get a JsFileStubImpl, which is what allows the cached-content branch.
    if (file instanceof final JsFile jsFile) {
      return new JsFileStubImpl(jsFile);
    }

    return super.createStubForFile(file);
  }


  private class JsStubBuildingWalkingVisitor
    extends StubBuildingWalkingVisitor
  {

    protected JsStubBuildingWalkingVisitor(final ASTNode root, final StubElement parentStub)
    {
      super(root, parentStub);
    }


    @Nullable
    @Override
    protected StubElement<?> createStub(final StubElement parentStub, final ASTNode node)
    {
      final var stub = super.createStub(parentStub, node);

      if (stub instanceof final JsElement jsElement) {
        // JsElement stubs expose their type data through getStub; the cast expects
        // JsStubElementType.Data there.
        postprocess((JsStubElementType.Data) jsElement.getStub());
      }

      if (stub instanceof final JsNamedStubBase stubBase) {
        // Named stubs keep their type data in a field, which is read directly.
        postprocess(stubBase.jsStubElementTypeData);
      }

      return stub;
    }


    /**
     * Skips null data and a null type; otherwise walks the type with a visitor that only performs
     * the default visit.
     */
    private static void postprocess(@Nullable final JsStubElementType.Data jsStubElementTypeData)
    {
      if (jsStubElementTypeData != null) {
        final var jsType = jsStubElementTypeData.getJsType();
        if (jsType != null) {
          jsType.accept(new JsType.JsTypeVisitor()
          { // @formatter:off
            @Override public void visitType(@NotNull final JsType type) {
              super.visitType(type);
            }
          });
        }
      }
    }
  }

}
