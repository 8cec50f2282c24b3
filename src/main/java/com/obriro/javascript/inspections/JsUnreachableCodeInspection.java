/*
 * Reports JavaScript statements that can never run, analysing each function body on its own. For
 * every visited function the visitor gathers the body's statements and walks them in order. It
 * carries a reachability flag and a VariableState that maps variable names to constant or unknown
 * values. Return, throw, break and continue end reachability, and an if whose condition folds to a
 * constant boolean sends its dead branch through the analysis as unreachable. A while loop with a
 * constant false condition has its body reported, and a constant true condition whose body has no
 * break ends reachability after the loop. After an uncertain if, the states of both branches are
 * merged so only values both paths agree on survive.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsAssignmentExpression;
import com.obriro.javascript.psi.js.JsBinaryExpression;
import com.obriro.javascript.psi.js.JsBreakStatement;
import com.obriro.javascript.psi.js.JsCodeBlockStatement;
import com.obriro.javascript.psi.js.JsContinueStatement;
import com.obriro.javascript.psi.js.JsDefinitionExpression;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsFile;
import com.obriro.javascript.psi.js.JsForStatement;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsIfStatement;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.JsReturnStatement;
import com.obriro.javascript.psi.js.JsStatement;
import com.obriro.javascript.psi.js.JsThrowStatement;
import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.psi.js.JsVariableDeclarationStatement;
import com.obriro.javascript.psi.js.JsWhileStatement;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * JavaScript不可达代码检测
 * 功能：
 * 1. 循环结构分析
 * 2. 变量常量跟踪
 * 3. 条件分支处理
 * 4. 状态隔离和合并
 */
public class JsUnreachableCodeInspection extends JsInspection {

    /**
     * Returning true turns the inspection on without the user having to enable it.
     */
    @Override
    public boolean isEnabledByDefault() {
        return true;
    }

    @Override
    @NotNull
    protected PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
        // Each call builds a fresh visitor whose helpers report through the captured holder.
        // Analysis state lives only in local VariableState objects passed between the helpers, so
        // nothing is kept from one function to the next.
        return new JsElementVisitor() {
            // Statement kinds after which the rest of the current statement list cannot run;
            // isSimpleTerminalStatement tests them with isInstance, so subclasses of these types
            // also count.
            private static final Set<Class<?>> TERMINAL_STATEMENTS = Set.of(
                    JsReturnStatement.class,
                    JsThrowStatement.class,
                    JsBreakStatement.class,
                    JsContinueStatement.class
            );

            // Every function is analysed from an empty state with its first statement reachable;
            // the returned result is not needed because problems are registered during the walk.
            @Override
            public void visitFunction(@NotNull JsFunction node) {
                // 收集函数体中的所有语句
                List<JsStatement> statements = getStatementsInScope(node);
                // 分析语句序列，初始可达
                analyzeStatements(statements, new VariableState(), true);
            }

            /**
             * 分析语句序列，返回是否可达以及执行后的变量状态
             */
            private AnalysisResult analyzeStatements(List<JsStatement> statements, VariableState inputState, boolean inputReachable) {
                // Works on a copy so the caller's state is left as it was, which lets
                // analyzeIfStatement feed the same input state to both branches.
                VariableState state = inputState.copy();
                boolean reachable = inputReachable;

                for (JsStatement statement : statements) {
                    // Once reachable turns false it never turns back within this list, so each
                    // remaining statement is reported on its own. Those statements are not
                    // analysed, so their inner statements are not reported separately and the
                    // state stops changing.
                    if (!reachable) {
                        // 当前不可达，语句不可达
                        registerUnreachable(statement);
                        // 仍然继续检查后续语句，但标记为不可达
                        continue;
                    }

                    // 分析单个语句，返回执行后的状态和可达性
                    AnalysisResult result = analyzeStatement(statement, state);
                    // The state and flag left by one statement feed the next, so after var a =
                    // true; a later if (a) folds a to constant true.
                    state = result.state;
                    reachable = result.canContinue;
                }

                // The final flag tells the enclosing construct whether control can fall off the
                // end of this list.
                return new AnalysisResult(reachable, state);
            }

            /**
             * 分析单个语句
             */
            private AnalysisResult analyzeStatement(JsStatement statement, VariableState inputState) {
                VariableState state = inputState.copy();

                // A missing statement has no effect and leaves control reachable.
                if (statement == null) {
                    return new AnalysisResult(true, state);
                }

                // Only if, while and for get special handling; every other statement kind is
                // treated as a simple one that may update the state and may be terminal.
                if (statement instanceof JsIfStatement) {
                    // 处理if语句
                    return analyzeIfStatement((JsIfStatement) statement, state);
                } else if (statement instanceof JsWhileStatement || statement instanceof JsForStatement) {
                    // 处理循环语句
                    return analyzeLoopStatement(statement, state);
                } else {
                    // 处理简单语句（更新变量状态）
                    processStatementEffect(statement, state);
                    // 检查是否是终止语句
                    if (isSimpleTerminalStatement(statement)) {
                        // A return, throw, break or continue stops the enclosing list; the state
                        // is still returned so callers can merge or pass it on.
                        return new AnalysisResult(false, state);
                    }
                    // 普通语句，可达
                    return new AnalysisResult(true, state);
                }
            }

            /**
             * 分析if语句（带变量状态合并）
             */
            private AnalysisResult analyzeIfStatement(JsIfStatement ifStatement, VariableState inputState) {
                VariableState state = inputState.copy();

                JsExpression condition = ifStatement.getExpression();
                // The condition is folded with the state collected so far, so a variable set to a
                // literal earlier can make the condition constant.
                ValueInfo conditionValue = evaluateExpression(condition, state);
                JsStatement thenBranch = ifStatement.getIfStatement();
                JsStatement elseBranch = ifStatement.getElseStatement();

                // When both flags are false the condition could go either way, as with an unknown
                // variable or a constant that is not a Boolean, such as 1.
                boolean alwaysTrue = conditionValue.isTrue();
                boolean alwaysFalse = conditionValue.isFalse();

                if (alwaysTrue) {
                    // then分支可达
                    AnalysisResult thenResult = analyzeBranch(thenBranch, state, true);
                    // else分支不可达
                    if (elseBranch != null) {
                        // Passing reachable false makes analyzeBranch report the dead else branch;
                        // its result is dropped because control never comes through it.
                        analyzeBranch(elseBranch, state, false);
                    }
                    // 可达性取决于then分支
                    return thenResult;
                } else if (alwaysFalse) {
                    // then分支不可达
                    if (thenBranch != null) {
                        // Likewise the then branch is reported when the condition is constant
                        // false.
                        analyzeBranch(thenBranch, state, false);
                    }
                    // else分支可达
                    if (elseBranch != null) {
                        // With a constant false condition, whether the code after the if is
                        // reachable depends only on whether the else branch can finish.
                        return analyzeBranch(elseBranch, state, true);
                    }
                    // 没有else分支，可达
                    return new AnalysisResult(true, state);
                } else {
                    // 条件不确定，两个分支都可达
                    // 分别分析两个分支
                    AnalysisResult thenResult = thenBranch != null ?
                            analyzeBranch(thenBranch, state.copy(), true) :
                            new AnalysisResult(true, state.copy());

                    // Each branch is analysed from its own copy of the incoming state, so a value
                    // set in the then branch is not seen by the else branch; a missing branch acts
                    // as an empty one that falls through.
                    AnalysisResult elseResult = elseBranch != null ?
                            analyzeBranch(elseBranch, state.copy(), true) :
                            new AnalysisResult(true, state.copy());

                    // 合并两个分支的结果
                    boolean canContinue = thenResult.canContinue || elseResult.canContinue;
                    VariableState mergedState;
                    // Example: if (c) { var x = 1; } else { var x = 2; } leaves both branches
                    // continuing, and mergeStates makes x unknown because the values differ; with
                    // var x = 1 in both branches, x stays 1.
                    if (thenResult.canContinue && elseResult.canContinue) {
                        // 两个分支都可达，合并状态
                        mergedState = mergeStates(thenResult.state, elseResult.state);
                    } else if (thenResult.canContinue) {
                        // 只有then分支可达，使用then的状态
                        mergedState = thenResult.state;
                    } else if (elseResult.canContinue) {
                        // 只有else分支可达，使用else的状态
                        mergedState = elseResult.state;
                    } else {
                        // 两个分支都不可达，使用输入状态
                        mergedState = state;
                    }

                    // When both branches end in a terminal statement, canContinue is false and the
                    // statements after the if are reported.
                    return new AnalysisResult(canContinue, mergedState);
                }
            }

            /**
             * 分析分支
             */
            private AnalysisResult analyzeBranch(JsStatement branch, VariableState inputState, boolean reachable) {
                // A missing branch is treated as an empty one that falls through.
                if (branch == null) {
                    return new AnalysisResult(true, inputState.copy());
                }

                // 获取分支内的语句
                if (branch instanceof JsCodeBlockStatement) {
                    // A block branch is analysed as a statement list, so an unreachable block
                    // reports each of its direct statements rather than the block itself.
                    List<JsStatement> branchStatements = Arrays.asList(
                            getStatementListItems((JsCodeBlockStatement) branch)
                    );
                    return analyzeStatements(branchStatements, inputState, reachable);
                } else if (!reachable) {
                    // 单条语句且不可达
                    registerUnreachable(branch);
                    // A dead single-statement branch is reported as a whole and never continues.
                    return new AnalysisResult(false, inputState.copy());
                } else {
                    // 单条语句且可达
                    return analyzeStatement(branch, inputState);
                }
            }

            /**
             * 分析循环语句
             */
            private AnalysisResult analyzeLoopStatement(JsStatement loopStatement, VariableState inputState) {
                // The state is copied so that forgetting loop-assigned variables leaves the
                // caller's input state as it was.
                VariableState state = inputState.copy();
                JsStatement body = null;
                // Only a while condition is evaluated; for a for loop conditionValue stays
                // unknown, so a for loop never ends reachability. After the body is analysed, a
                // constant true condition together with a body that has no break makes the code
                // after the loop unreachable.
                ValueInfo conditionValue = new ValueInfo();

                if (loopStatement instanceof JsWhileStatement) {
                    JsWhileStatement whileStmt = (JsWhileStatement) loopStatement;
                    body = whileStmt.getLoopStatement();

                    // 获取条件值
                    conditionValue = evaluateExpression(whileStmt.getExpression(), state);

                    // 如果条件是常量false，循环体不可达
                    if (conditionValue.isFalse()) {
                        // The false check runs before loop-assigned variables are forgotten,
                        // matching a body that never runs: var go = false; while (go) { ... }
                        // reports the whole body even if the body assigns go.
                        if (body != null) {
                            analyzeBranch(body, state, false);
                        }
                        // 循环不会执行，后续代码可达
                        return new AnalysisResult(true, state);
                    }

                    // A variable assigned in the body may differ on later passes, so it is made
                    // unknown before the condition is folded again. Example: var go = true; while
                    // (go) { go = false; } first folds go to true, then go becomes unknown, so the
                    // condition is unknown and the loop is not treated as endless.
                    forgetAssignedVariables(body, state);
                    conditionValue = evaluateExpression(whileStmt.getExpression(), state);
                } else if (loopStatement instanceof JsForStatement) {
                    JsForStatement forStmt = (JsForStatement) loopStatement;
                    // The body is still analysed so that unreachable statements inside it are
                    // reported, with its assigned variables made unknown first.
                    body = forStmt.getLoopStatement();
                    // 不分析for循环的条件
                    forgetAssignedVariables(body, state);
                }

                // 分析循环体（假设循环体可执行）
                if (body != null) {
                    // The body's result is dropped: a return inside the body does not make the
                    // code after the loop unreachable, and variables assigned in the body are
                    // unknown after it.
                    analyzeBranch(body, state.copy(), true);
                }

                // 检查循环是否无限循环
                if (conditionValue.isTrue() && body != null && !containsBreakStatement(body)) {
                    // 无限循环，后续代码不可达
                    return new AnalysisResult(false, state);
                }

                // 循环可以正常结束
                return new AnalysisResult(true, state);
            }

            // Marks every variable assigned anywhere inside the loop body as unknown; a missing
            // body changes nothing.
            private void forgetAssignedVariables(JsStatement body, VariableState state) {
                if (body == null) return;
                // PsiTreeUtil.findChildrenOfType searches all descendants, so assignments in
                // nested blocks and in nested functions inside the body are included.
                for (JsAssignmentExpression assignment : PsiTreeUtil.findChildrenOfType(body, JsAssignmentExpression.class)) {
                    JsExpression lExpr = assignment.getLExpression();
                    // When the left side is wrapped in a definition expression, the inner
                    // expression carries the reference to forget.
                    if (lExpr instanceof JsDefinitionExpression definition) {
                        lExpr = definition.getExpression();
                    }
                    if (lExpr instanceof JsReferenceExpression) {
                        // An unknown entry is stored instead of the entry being removed; in either
                        // case evaluateExpression returns unknown for the name, and mergeStates
                        // makes it unknown.
                        state.setValue(((JsReferenceExpression) lExpr).getReferenceName(), new ValueInfo());
                    }
                }
            }

            /**
             * 标记不可达语句
             */
            private void registerUnreachable(JsStatement statement) {
                // A null statement is ignored.
                if (statement == null) return;

                // 检查是否是函数声明
                if (isFunctionDeclaration(statement)) {
                    // Function declarations are never reported, even after a return.
                    return;
                }

                // 检查是否是带标签的代码块第一句
                if (isFirstStatementInBlockWithLabel(statement)) {
                    // The first statement of a block is not reported when its own AST node has a
                    // colon child; see isLabeledStatement.
                    return;
                }

                // 标记语句不可达
            holder.registerProblem(statement,
            JsInspectionBundle.message("unreachable.code.error.string"),
            LocalQuickFix.EMPTY_ARRAY);
            }

            /**
             * 获取当前作用域内的语句列表
             */
            private List<JsStatement> getStatementsInScope(@NotNull JsPsiElement scope) {
                // 如果scope就是CodeBlockStatement，直接获取其语句列表
                if (scope instanceof JsCodeBlockStatement) {
                    return Arrays.asList(getStatementListItems((JsCodeBlockStatement) scope));
                }

                // For scopes that are not blocks, such as the function itself, the direct children
                // are walked in source order. Statements are collected from them, blocks are
                // flattened, and other JsPsiElement children are searched recursively.
                List<JsStatement> result = new ArrayList<>();
                PsiElement child = scope.getFirstChild();

                while (child != null) {
                    // Nested functions are skipped, so their statements are not part of this
                    // function's sequence.
                    if (child instanceof JsFunction && child != scope) {
                        // 跳过嵌套函数
                        child = child.getNextSibling();
                        continue;
                    }

                    if (child instanceof JsCodeBlockStatement) {
                        // 获取代码块内的语句
                        JsStatement[] statements = getStatementListItems((JsCodeBlockStatement) child);
                        // A block contributes its direct statements to the same flat list, so the
                        // braces of a function body do not add a level.
                        result.addAll(Arrays.asList(statements));
                    } else if (child instanceof JsStatement && !(child instanceof JsFunction) && !(child instanceof JsFile)) {
                        // 添加普通语句（排除函数声明）
                        result.add((JsStatement) child);
                    } else if (child instanceof JsPsiElement) {
                        // 递归处理嵌套结构中的语句
                        result.addAll(getStatementsInScope((JsPsiElement) child));
                    }

                    child = child.getNextSibling();
                }

                return result;
            }

            /**
             * 获取代码块内的语句列表
             */
            private JsStatement[] getStatementListItems(JsCodeBlockStatement blockStatement) {
                // A null block yields an empty array.
                if (blockStatement == null) {
                    return new JsStatement[0];
                }

                List<JsStatement> statements = new ArrayList<>();
                PsiElement child = blockStatement.getFirstChild();

                while (child != null) {
                    // Only direct JsStatement children are taken; tokens such as braces, and
                    // statements nested deeper, are left to the analysis of the statement that
                    // holds them.
                    if (child instanceof JsStatement) {
                        statements.add((JsStatement) child);
                    }
                    child = child.getNextSibling();
                }

                return statements.toArray(new JsStatement[0]);
            }

            /**
             * 分析结果：可达性 + 变量状态
             */
            private static class AnalysisResult {
                /**
                 * False means control cannot fall through to what follows.
                 */
                final boolean canContinue;
                /**
                 * The variable values that hold after the analysed code.
                 */
                final VariableState state;

                AnalysisResult(boolean canContinue, VariableState state) {
                    this.canContinue = canContinue;
                    this.state = state;
                }
            }

            /**
             * 变量状态（记录变量的已知值）
             */
            private static class VariableState {
                /**
                 * Keys are plain names, so variables with the same name in different scopes of one
                 * function share an entry.
                 */
                private final Map<String, ValueInfo> variables = new HashMap<>();

                /**
                 * A null name is dropped.
                 */
                void setValue(String name, ValueInfo value) {
                    if (name != null) {
                        variables.put(name, value);
                    }
                }

                ValueInfo getValue(String name) {
                    return variables.get(name);
                }

                /**
                 * Tells a name that was never recorded apart from one recorded with any value,
                 * including an unknown one.
                 */
                boolean hasValue(String name) {
                    return variables.containsKey(name);
                }

                /**
                 * Shallow copy: entries are shared, which works because ValueInfo fields are final
                 * and the map changes only through setValue and this putAll.
                 */
                VariableState copy() {
                    VariableState copy = new VariableState();
                    copy.variables.putAll(this.variables);
                    return copy;
                }
            }

            /**
             * 值信息
             */
            private static class ValueInfo {
                /**
                 * CONSTANT means value holds the folded literal, where null stands for the
                 * JavaScript null literal; the no-argument constructor gives UNKNOWN with a null
                 * value.
                 */
                final Type type;
                final Object value;

                enum Type {CONSTANT, UNKNOWN}

                // 构造函数
                ValueInfo(Object value) {
                    this.type = Type.CONSTANT;
                    this.value = value;
                }

                ValueInfo() {
                    this.type = Type.UNKNOWN;
                    this.value = null;
                }

                // 类型检查方法
                boolean isConstant() {
                    return type == Type.CONSTANT;
                }

                /**
                 * Only Boolean.TRUE counts, so values such as 1 or a non-empty string are not
                 * treated as true.
                 */
                boolean isTrue() {
                    return type == Type.CONSTANT && Boolean.TRUE.equals(value);
                }

                boolean isFalse() {
                    return type == Type.CONSTANT && Boolean.FALSE.equals(value);
                }
            }

            /**
             * 合并两个变量状态（用于处理条件分支）
             * 规则：两个状态中值相同的变量保留，其余标记为未知
             */
            private VariableState mergeStates(VariableState state1, VariableState state2) {
                // Every name from either state appears in the result; a name missing from one side
                // compares unequal with null and so becomes unknown.
                VariableState merged = new VariableState();

                // 获取所有变量名
                Set<String> allVariables = new HashSet<>();
                allVariables.addAll(state1.variables.keySet());
                allVariables.addAll(state2.variables.keySet());

                for (String varName : allVariables) {
                    ValueInfo value1 = state1.getValue(varName);
                    ValueInfo value2 = state2.getValue(varName);

                    // 如果两个状态都有这个变量且值相同，则保留
                    if (valuesEqual(value1, value2)) {
                        // value1 is kept, and it may itself be an unknown entry when both sides
                        // were unknown.
                        merged.setValue(varName, value1);
                    } else {
                        // 值不同或缺失，标记为未知
                        merged.setValue(varName, new ValueInfo());
                    }
                }

                return merged;
            }

            /**
             * 比较两个值是否相等
             */
            private boolean valuesEqual(ValueInfo v1, ValueInfo v2) {
                // Identical instances, including both being null, are equal; this covers a
                // ValueInfo shared through copied states.
                if (v1 == v2) return true;
                if (v1 == null || v2 == null) return false;

                // A constant never equals an unknown.
                if (v1.type != v2.type) return false;

                if (v1.type == ValueInfo.Type.CONSTANT) {
                    return Objects.equals(v1.value, v2.value);
                }

                // Two unknowns are treated as equal, so the merged entry stays unknown.
                return true;  // 都是UNKNOWN
            }

            /**
             * 处理语句对变量状态的影响
             */
            private void processStatementEffect(JsStatement statement, VariableState state) {
                // 处理变量声明语句
                if (statement instanceof JsVariableDeclarationStatement) {
                    JsVariableDeclarationStatement varDecl = (JsVariableDeclarationStatement) statement;
                    JsVariable[] variables = varDecl.getVariables();

                    // Each declarator is evaluated in order against the state updated so far, so
                    // var a = 1, b = a; gives b the constant 1.
                    for (JsVariable variable : variables) {
                        JsExpression initializer = variable.getInitializer();
                        // A declarator without an initializer leaves any earlier entry for that
                        // name unchanged.
                        if (initializer != null) {
                            // 尝试获取初始化值
                            ValueInfo value = evaluateExpression(initializer, state);
                            state.setValue(variable.getName(), value);
                        }
                    }
                }

                // 处理赋值表达式 - 通过JsCodeBlockStatement获取表达式
                if (statement instanceof JsCodeBlockStatement) {
                    JsCodeBlockStatement codeBlockStatement = (JsCodeBlockStatement) statement;
                    // For a JsCodeBlockStatement, getExpression supplies the expression checked
                    // for a plain assignment; any other kind of expression is ignored by
                    // processAssignment.
                    JsExpression expression = codeBlockStatement.getExpression();
                    processAssignment(expression, state);
                }
            }

            /**
             * 处理赋值表达式
             */
            private void processAssignment(JsExpression expression, VariableState state) {
                // Only assignment expressions change the state.
                if (!(expression instanceof JsAssignmentExpression)) {
                    return;
                }

                JsAssignmentExpression assignment = (JsAssignmentExpression) expression;
                JsExpression lExpr = assignment.getLExpression();
                JsExpression rExpr = assignment.getRExpression();

                // Only targets that are reference expressions are tracked; any other left side
                // leaves the state unchanged.
                if (!(lExpr instanceof JsReferenceExpression)) {
                    return;
                }

                JsReferenceExpression varRef = (JsReferenceExpression) lExpr;
                String varName = varRef.getReferenceName();

                if (varName == null) {
                    return;
                }

                // 获取右边表达式的值
                ValueInfo value = evaluateExpression(rExpr, state);
                // The right side alone decides the new value; the assignment's operator is not
                // examined, and any earlier value is replaced.
                state.setValue(varName, value);
            }

            /**
             * 评估表达式的值
             */
            private ValueInfo evaluateExpression(JsExpression expression, VariableState state) {
                // A missing expression, such as an absent while condition, is unknown.
                if (expression == null) {
                    return new ValueInfo(); // 未知
                }

                // 简单的字面量表达式
                String exprText = expression.getText();

                // 布尔字面量
                if ("true".equals(exprText)) {
                    // Literals are recognised by their exact source text, so a parenthesised
                    // (true) is not matched here.
                    return new ValueInfo(true);
                }
                if ("false".equals(exprText)) {
                    return new ValueInfo(false);
                }
                if ("null".equals(exprText)) {
                    // null becomes a constant whose value is null; it is neither true nor false,
                    // but two such constants fold to equal under ==.
                    return new ValueInfo(null);
                }
                if ("undefined".equals(exprText)) {
                    // undefined is stored as the Java string "undefined".
                    return new ValueInfo("undefined");
                }

                // 数字字面量
                try {
                    // Only optionally negative decimal digits with an optional fraction match, so
                    // "12" becomes Long 12 and "3.5" Double 3.5, while "1e3" falls through. Digits
                    // too long for a long make parseLong throw; the catch lets evaluation go on to
                    // the later checks, which end in unknown.
                    if (exprText.matches("-?\\d+(\\.\\d+)?")) {
                        if (exprText.contains(".")) {
                            return new ValueInfo(Double.parseDouble(exprText));
                        } else {
                            return new ValueInfo(Long.parseLong(exprText));
                        }
                    }
                } catch (NumberFormatException e) {
                    // 忽略
                }

                // 字符串字面量
                if ((exprText.startsWith("\"") && exprText.endsWith("\"")) ||
                        (exprText.startsWith("'") && exprText.endsWith("'"))) {
                    // Quotes are stripped by position, so 'abc' gives "abc"; any escapes inside
                    // are kept as written.
                    return new ValueInfo(exprText.substring(1, exprText.length() - 1));
                }

                // 检查变量引用
                if (expression instanceof JsReferenceExpression) {
                    JsReferenceExpression ref = (JsReferenceExpression) expression;
                    String varName = ref.getReferenceName();

                    // A name with no recorded value falls through and ends up unknown.
                    if (varName != null && state.hasValue(varName)) {
                        return state.getValue(varName);
                    }
                }

                // 二元表达式
                if (expression instanceof JsBinaryExpression) {
                    JsBinaryExpression binary = (JsBinaryExpression) expression;
                    JsExpression left = binary.getLExpression();
                    JsExpression right = binary.getRExpression();

                    ValueInfo leftVal = evaluateExpression(left, state);
                    ValueInfo rightVal = evaluateExpression(right, state);

                    // Folding happens only when both operands are constant; with a recorded as 5,
                    // a > 1 gives true.
                    if (leftVal.isConstant() && rightVal.isConstant()) {
                        // The operator is chosen by the string form of the operation's element
                        // type; a string that matches no case gives unknown.
                        return evaluateBinaryOperation(
                                binary.getOperationElementType().toString(),
                                leftVal,
                                rightVal
                        );
                    }
                }

                // 默认返回未知
                return new ValueInfo();
            }

            /**
             * 评估二元操作
             */
            private ValueInfo evaluateBinaryOperation(String operator, ValueInfo left, ValueInfo right) {
                // The values are the folded Java objects: Boolean, Long, Double, String or null.
                Object leftVal = left.value;
                Object rightVal = right.value;

                try {
                    switch (operator) {
                        case "==":
                        case "===":
                            // Both the loose and the strict form are folded with Objects.equals.
                            return new ValueInfo(Objects.equals(leftVal, rightVal));
                        case "!=":
                        case "!==":
                            return new ValueInfo(!Objects.equals(leftVal, rightVal));
                        case ">":
                            if (leftVal instanceof Number && rightVal instanceof Number) {
                                // Ordering compares Numbers widened to double; any other operand
                                // types break out and give unknown.
                                return new ValueInfo(((Number) leftVal).doubleValue() > ((Number) rightVal).doubleValue());
                            }
                            break;
                        case ">=":
                            if (leftVal instanceof Number && rightVal instanceof Number) {
                                return new ValueInfo(((Number) leftVal).doubleValue() >= ((Number) rightVal).doubleValue());
                            }
                            break;
                        case "<":
                            if (leftVal instanceof Number && rightVal instanceof Number) {
                                return new ValueInfo(((Number) leftVal).doubleValue() < ((Number) rightVal).doubleValue());
                            }
                            break;
                        case "<=":
                            if (leftVal instanceof Number && rightVal instanceof Number) {
                                return new ValueInfo(((Number) leftVal).doubleValue() <= ((Number) rightVal).doubleValue());
                            }
                            break;
                        case "+":
                            // 数字加法
                            if (leftVal instanceof Number && rightVal instanceof Number) {
                                // Arithmetic results are always Double, so 2 + 3 yields 5.0.
                                return new ValueInfo(((Number) leftVal).doubleValue() + ((Number) rightVal).doubleValue());
                            }
                            // 字符串连接
                            if (leftVal instanceof String || rightVal instanceof String) {
                                // If either side is a String the two are joined by Java string
                                // conversion, so 'a' + 1 gives "a1".
                                return new ValueInfo("" + leftVal + rightVal);
                            }
                            break;
                        case "-":
                            if (leftVal instanceof Number && rightVal instanceof Number) {
                                return new ValueInfo(((Number) leftVal).doubleValue() - ((Number) rightVal).doubleValue());
                            }
                            break;
                        case "*":
                            if (leftVal instanceof Number && rightVal instanceof Number) {
                                return new ValueInfo(((Number) leftVal).doubleValue() * ((Number) rightVal).doubleValue());
                            }
                            break;
                        case "/":
                            // A zero divisor is not folded, so x / 0 stays unknown.
                            if (leftVal instanceof Number && rightVal instanceof Number &&
                                    ((Number) rightVal).doubleValue() != 0) {
                                return new ValueInfo(((Number) leftVal).doubleValue() / ((Number) rightVal).doubleValue());
                            }
                            break;
                    }
                } catch (Exception e) {
                    // 计算出错，返回未知
                }

                // Reached for unsupported operators, mismatched operand types or a caught
                // exception.
                return new ValueInfo();
            }

            /**
             * 检查是否是简单的终止语句
             */
            private boolean isSimpleTerminalStatement(JsStatement statement) {
                if (statement == null) return false;

                for (Class<?> terminalClass : TERMINAL_STATEMENTS) {
                    if (terminalClass.isInstance(statement)) {
                        return true;
                    }
                }

                return false;
            }

            /**
             * 检查循环体是否包含break语句
             */
            private boolean containsBreakStatement(JsStatement statement) {
                // Searches the loop body depth-first through its statement children; any break
                // found counts, whatever construct it exits.
                if (statement == null) return false;

                // 检查当前语句
                if (statement instanceof JsBreakStatement) {
                    return true;
                }

                // 如果是函数，不检查其内部
                if (statement instanceof JsFunction) {
                    // The body of a nested function is not searched.
                    return false;
                }

                // 递归检查子语句
                PsiElement child = statement.getFirstChild();
                // Only children that are JsStatement are descended into.
                while (child != null) {
                    if (child instanceof JsStatement &&
                            containsBreakStatement((JsStatement) child)) {
                        return true;
                    }
                    child = child.getNextSibling();
                }

                return false;
            }

            /**
             * 检查是否是函数声明
             */
            private boolean isFunctionDeclaration(JsStatement statement) {
                // Any JsFunction counts as a declaration here.
                return statement instanceof JsFunction;
            }

            /**
             * 检查是否是带标签代码块的第一句
             */
            private boolean isFirstStatementInBlockWithLabel(JsStatement statement) {
                // True only when the statement is the first direct statement of its enclosing
                // block and its node has a colon token.
                PsiElement parent = statement.getParent();

                // 检查父元素是否是代码块
                if (parent instanceof JsCodeBlockStatement) {
                    JsStatement[] statements = getStatementListItems((JsCodeBlockStatement) parent);

                    if (statements.length > 0 && statements[0] == statement) {
                        // 检查是否有标签（使用AST查找COLON节点）
                        return isLabeledStatement(statement);
                    }
                }

                return false;
            }

            /**
             * 检查语句是否带有标签（使用AST查找）
             */
            private boolean isLabeledStatement(JsStatement statement) {
                if (statement == null) return false;

                // A statement without an AST node is treated as unlabelled.
                ASTNode node = statement.getNode();
                if (node == null) return false;

                // 查找COLON token
                ASTNode colonNode = node.findChildByType(JsTokenType.COLON);

                // findChildByType looks only at direct children of the statement's node, so a
                // colon nested deeper, such as inside an expression, does not count.
                return colonNode != null;
            }
        };
    }
}
