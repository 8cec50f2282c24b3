package com.obriro.javascript.psi.js;

import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;

import org.jetbrains.annotations.Nullable;

public interface JsLoopStatement extends JsStatement, JsCondition<JsLoopStatement> {
    default @Nullable JsStatement getLoopStatement() {
        // Takes the first statement child; the cast assumes every node in the STATEMENTS set maps
        // to a JsStatement.
        return (JsStatement) JsParseUtil.getPsiOrNull(getNode().findChildByType(JsAggregateElementTypes.STATEMENTS));
    }

    @Nullable
    JsExpression getLoopExpression();
}
