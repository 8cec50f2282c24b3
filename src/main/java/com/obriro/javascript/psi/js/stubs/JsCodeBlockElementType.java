/*
 * Element type for a JavaScript code block that is parsed lazily. The block first exists as an
 * unparsed chameleon node holding only its text, and doParseContents builds its subtree when it is
 * needed. Parsing goes through the template-data helper, so outer-language ranges inside the text
 * end up in the result. The parse context depends on whether the block sits inside a function. The
 * direct composite factories refuse to build nodes, so instances come from createNode.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.parser.js.JsParser;
import com.obriro.javascript.parser.js.JsStatementParser;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.impl.JsCodeBlockStatementImpl;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.templateLanguages.TemplateDataElementType;
import com.intellij.psi.tree.ICompositeElementType;
import com.intellij.psi.tree.IReparseableElementType;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsCodeBlockElementType
        extends IReparseableElementType
        implements TemplateDataElementType.TemplateAwareElementType, ICompositeElementType
{

    public JsCodeBlockElementType()
    {
        super("CODE_BLOCK", JsLanguage.INSTANCE, true);
    }

    @Override
    protected ASTNode doParseContents(@NotNull final ASTNode chameleon, @NotNull final PsiElement parentPsi)
    {
        // The language comes from the surrounding PSI rather than the JsLanguage given to super,
        // so a block inside a dialect file is lexed and parsed with that file's language.
        final Language language = parentPsi.getLanguage();
        // The helper hands the lambda the chameleon's text with outer-language ranges taken out,
        // then puts those ranges back into the tree the lambda returns.
        ASTNode mergedAst = TemplateDataElementType
                .parseWithOuterAndRemoveRangesApplied(chameleon, language, charSequence -> {
                    // The builder is wrapped in JsParser.PsiBuilderFacade so the check after
                    // parsing can ask it whether the parse left it untouched.
                    PsiBuilder builder = new JsParser.PsiBuilderFacade(PsiBuilderFactory.getInstance().createBuilder(
                            parentPsi.getProject(),
                            chameleon,
                            null,
                            language,
                            charSequence)
                    );
                    JsParser parser = JsParseUtil.createParser(builder, language);

                    parser.getStatementParser().createPsi(
                            () -> {
                                JsStatementParser.BaseContext context;
                                // getNonStrictParentOfType also accepts parentPsi itself, so a
                                // block that is a function or lies anywhere under one is parsed in
                                // FUNCTION context, and any other block gets CODE_BLOCK.
                                PsiElement function = PsiTreeUtil.getNonStrictParentOfType(parentPsi, JsFunction.class);
                                if (function != null)
                                {
                                    context = JsStatementParser.BaseContext.FUNCTION;
                                }
                                else
                                {
                                    context = JsStatementParser.BaseContext.CODE_BLOCK;
                                }

                                parser.getStatementParser().parseCodeBlockDeep(context);
                            },
                            this
                    );

                    // Nothing was parsed: fall back to a single composite element spanning the whole text
                    if (((JsParser.PsiBuilderFacade) builder).isUntouchedNotRootMarker())
                    {
                        // The first builder is dropped and a plain one is made over the same
                        // chameleon and text, so lexing restarts from the beginning and no marker
                        // from the failed parse survives.
                        builder = PsiBuilderFactory.getInstance().createBuilder(
                                parentPsi.getProject(),
                                chameleon,
                                null,
                                language,
                                charSequence);
                        PsiBuilder.Marker marker = builder.mark();
                        JsParser.advanceLexerToEof(builder);
                        // Wrapping every remaining token in one COMPOSITE_ELEMENT keeps the whole
                        // text covered by a single node.
                        marker.done(JsElementType.COMPOSITE_ELEMENT);
                    }
                    return builder.getTreeBuilt();
                });

        // The built tree's root stands for the block itself, so its first child heads the node
        // list that fills the lazy element.
        return mergedAst.getFirstChildNode();
    }

    @Nullable
    @Override
    public ASTNode createNode(final CharSequence text)
    {
        // Makes the unparsed chameleon holding only the text, and doParseContents expands it when
        // its children are first asked for.
        return new JsCodeBlockStatementImpl(text);
    }

    @NotNull
    @Override
    public ASTNode createCompositeNode()
    {
        // Nodes of this type must be built from text through createNode, so both composite
        // factories throw instead of making an empty node.
        throw JsUtil.unsupportedOperationException();
    }

    @NotNull
    @Override
    public TreeElement createTreeElement(@NotNull final CharSequence text)
    {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public boolean reuseCollapsedTokens()
    {
        return true;
    }
}
