/*
 * Base for the sub-parsers. It holds the owning parser, its PsiBuilder and an element-type factory
 * chosen by whether the parser is a TsParser. Its createPsi overloads wrap a piece of parsing in
 * one marker and close it with a given element type.
 */
package com.obriro.javascript.parser.js;

import com.obriro.javascript.parser.ts.TsParser;
import com.obriro.javascript.psi.js.stubs.JsElementTypeFactory;
import com.obriro.javascript.psi.ts.stubs.TsElementTypeFactory;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.SyntaxTreeBuilder;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.Function;
import com.intellij.util.Producer;

import org.jetbrains.annotations.NotNull;

public class JsCodeFragmentParser<T extends JsParser> {

  public final T parser;
  protected final PsiBuilder builder;
  protected final JsElementTypeFactory elementTypeFactory;

  protected JsCodeFragmentParser(T parser) {
    this.parser = parser;
    this.builder = parser.builder;
    this.elementTypeFactory = isTs()
        ? new TsElementTypeFactory()
        : new JsElementTypeFactory();
  }

  public void createPsi(@NotNull IElementType elementType) {
    // Wraps exactly one token in a node of the given type.
    createPsi(((SyntaxTreeBuilder) builder)::advanceLexer, elementType);
  }

  public void createPsi(@NotNull Runnable runnable, @NotNull IElementType elementType) {
    createPsi(() -> {
      runnable.run();
      return null;
    }, elementType);
  }

  public boolean createPsi(@NotNull Producer<Boolean> producer, @NotNull IElementType elementType) {
    return createPsi((Function<Ref<PsiBuilder.Marker>, Boolean>) markerRef -> producer.produce(), elementType);
  }

  /**
   * All overloads end here. The function gets the marker through a Ref and may replace it, or set
   * it to null so nothing is closed; the result is false only for Boolean.FALSE, so a null result
   * counts as success.
   */
  public boolean createPsi(@NotNull Function<Ref<PsiBuilder.Marker>, Boolean> function, @NotNull IElementType elementType) {
    PsiBuilder.Marker marker = builder.mark();
    Ref<PsiBuilder.Marker> ref = Ref.create(marker);
    Boolean apply = function.apply(ref);
    marker = ref.get();
    if (marker != null) {
      marker.done(elementType);
    }
    return !Boolean.FALSE.equals(apply);
  }

  protected final boolean isTs() {
    return parser instanceof TsParser;
  }

}
