/*
 * Builds the Flex lexer for JavaScript, TypeScript or TSX and wraps it so that runs of heredoc
 * body, XML tag content and template string parts each come out as a single token. The merge
 * function also folds string literal parts into STRING_LITERAL tokens and hands every other type
 * to the base merging. start and getState reach through the adapter to the underlying lexer, which
 * must implement JsRestartableFlexLexer, to reset its extra state and to report a usable state.
 */
package com.obriro.javascript.lexer;

import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.JsLanguageBase;
import com.obriro.javascript.TsLanguage;
import com.obriro.javascript.TsxLanguage;
import com.obriro.javascript.lexer.js.JsLexer;
import com.obriro.javascript.lexer.ts.TsLexer;
import com.obriro.javascript.lexer.ts.TsxLexer;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lexer.FlexAdapter;
import com.intellij.lexer.FlexLexer;
import com.intellij.lexer.MergeFunction;
import com.intellij.lexer.MergingLexerAdapter;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

public final class JsMergingLexerAdapter extends MergingLexerAdapter
{

    public JsMergingLexerAdapter(final JsLanguageBase language, final boolean highlightMode)
    {
        super(createLexer(language, highlightMode), TokenSet.create(JsTokenType.HEREDOC_BODY, JsTokenType.XML_TAG_CONTENT,
                JsTokenType.STRING_TEMPLATE_PART));
    }

    @NotNull
    public static FlexAdapter createLexer(final JsLanguageBase language, final boolean highlightMode)
    {
        final FlexLexer lexer;

        if (language == TsxLanguage.INSTANCE)
        {
            lexer = new TsxLexer(null, highlightMode);
        }
        else if (language == TsLanguage.INSTANCE)
        {
            lexer = new TsLexer(null, highlightMode);
        }
        else if (language == JsLanguage.INSTANCE)
        {
            lexer = new JsLexer(null, highlightMode);
        }
        else
        {
            throw JsUtil.unsupportedOperationException();
        }

        return new FlexAdapter(lexer);
    }


    @Override
    public MergeFunction getMergeFunction()
    {
        // The base adapter has already advanced past the first part, so only one directly
        // following part is swallowed: P1 P2 give one STRING_LITERAL, while P1 P2 P3 give
        // STRING_LITERAL(P1 P2) and then STRING_LITERAL(P3).
        return (type, originalLexer) ->
        {
            if (type == JsTokenType.STRING_LITERAL_PART)
            {
                final IElementType tokenType = originalLexer.getTokenType();

                if (tokenType == type)
                {
                    originalLexer.advance();
                }

                return JsTokenType.STRING_LITERAL;
            }
            else
            {
                return super.getMergeFunction().merge(type, originalLexer);
            }
        };
    }

    @Override
    public void start(@NotNull final CharSequence buffer, final int startOffset, final int endOffset, final int state)
    {
        super.start(buffer, startOffset, endOffset, state);
        this.getJsRestartableFlexLexer().clearState();
    }

    @Override
    public int getState()
    {
        final int state = super.getState();

        // A zero state that the lexer cannot restart from is replaced by its start state, and
        // every other state passes through unchanged.
        if (state == 0)
        {
            final JsRestartableFlexLexer jsRestartableFlexLexer = this.getJsRestartableFlexLexer();
            if (!jsRestartableFlexLexer.isRestartableState(state))
            {
                return jsRestartableFlexLexer.getStartState();
            }
        }

        return state;
    }

    @NotNull
    private JsRestartableFlexLexer getJsRestartableFlexLexer()
    {
        return (JsRestartableFlexLexer) ((FlexAdapter) this.getOriginal()).getFlex();
    }
}
