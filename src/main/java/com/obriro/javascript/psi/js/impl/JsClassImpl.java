/*
 * PSI implementation of a JavaScript class declaration, backed by a stub when one is loaded and by
 * the syntax tree otherwise. The name, fields, methods, and extends and implements lists are read
 * from the green stub or stub children first and fall back to tree nodes, so indexed and freshly
 * parsed classes answer the same way. During resolve, processDeclarations offers the class itself
 * and then its members through JsResolveUtil. Type queries build a JsType bound to this element
 * and named after the class.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsField;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsImplementsList;
import com.obriro.javascript.psi.js.JsVariableDeclarationStatement;
import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.psi.js.scope.JsPsiScopeProcessor;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.stubs.JsClassStub;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.js.stubs.JsNamedStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.JsStubIndexData;
import com.obriro.javascript.psi.js.stubs.impl.JsNamedStubPsiElementBase;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.psi.js.types.JsNamedType;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.util.JsFullyQualifiedName;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PlatformIcons;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.function.Function;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsClassImpl<T extends JsClass, S extends JsClassStub<T>> extends JsNamedStubPsiElementBase<S>
        implements JsClass {

  /**
   * Turns one variable declaration statement into the fields it declares: each field variable is
   * cast to JsField, and mapNotNull drops any that are not, so a statement with no such variables
   * yields an empty array.
   */
  public static final Function<JsVariableDeclarationStatement, JsField[]> GET_FIELDS = varDeclStmt -> ContainerUtil.mapNotNull(
          varDeclStmt.getFieldVariables(),
          variable -> ObjectUtils.tryCast(variable, JsField.class)).toArray(new JsField[0]);

  public JsClassImpl(ASTNode node) {
    super(node);
  }

  public JsClassImpl(S parentStub, IStubElementType<S, T> elementType) {
    super(parentStub, elementType);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof JsElementVisitor) ((JsElementVisitor) visitor).visitClass(this);
    else visitor.visitElement(this);
  }

  /**
   * Each declaration statement child is expanded through GET_FIELDS, and the per-statement arrays
   * are concatenated in child order.
   */
  @Override
  public @NotNull JsField[] getFields() {
    // Fields come from the green stub, else from the tree, so a class parsed from its source
    // reports the fields it declares.
    return Arrays.stream(getStubOrPsiChildren(JsElementType.ALL_VARIABLE_DECLARATION_STATEMENTS, JsVariableDeclarationStatement[]::new))
            .map(GET_FIELDS).flatMap(Arrays::stream).toArray(JsField[]::new);
  }

  @Override
  public @NotNull JsFunction[] getMethods() {
    // Like getFields, methods come from the green stub, else from the tree; the result is never
    // null.
    return getStubOrPsiChildren(JsElementType.FUNCTION_DECLARATIONS, JsFunction[]::new);
  }

  /**
   * A loaded green stub answers without touching the tree; otherwise the identifier after the
   * class keyword is read, and a class with no such identifier, such as class {}, gives null.
   */
  @Override
  public String getName() {
    final JsNamedStub<?> stub = getGreenStub();
    if (stub != null) return stub.getName();
    final PsiElement nameIdentifier = getNameIdentifier();
    if (nameIdentifier != null) return JsPsiUtil.getIdentifierName(nameIdentifier.getNode());
    return null;
  }

  @Override
  @NonNls
  public String getFullyQualifiedName() {
    return JsPsiUtil.getFullyQualifiedName(this);
  }

  @Override
  public PsiElement getNameIdentifier() {
    ASTNode nameIdentifierNode = getNameIdentifierNode();
    return JsParseUtil.getPsiOrNull(nameIdentifierNode);
  }


  @Override
  public @Nullable ASTNode getNameIdentifierNode() {
    return getNameIdentifierNode(getNode());
  }

  public static ASTNode getNameIdentifierNode(ASTNode node) {
    return doGetNameIdentifierNode(node);
  }

  /**
   * Finds the class keyword child, skips whitespace and comments after it, and returns that next
   * node only when it is an identifier. For class Foo {} the node after the keyword is Foo; for
   * class {} it is the opening brace, so the result is null. A node with no class keyword, or with
   * nothing after the keyword, throws instead.
   */
  public static @Nullable ASTNode doGetNameIdentifierNode(@NotNull ASTNode node) {
    final ASTNode keywordNode = node.findChildByType(JsAggregateElementTypes.CLASS_KEYWORDS);
    if (keywordNode == null) throw JsUtil.unsupportedOperationException();

    final ASTNode name = TreeUtil.skipWhitespaceAndComments(keywordNode.getTreeNext(), true);

    if (null == name) throw JsUtil.unsupportedOperationException();
    final IElementType elementType = name.getElementType();
    if (elementType == JsTokenType.IDENTIFIER) return name;
    return null;
  }

  /**
   * Renaming is not supported; every call throws.
   */
  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  public boolean isInterface() {
    return false;
  }

  @Override
  public @NotNull JsElement.Binding getBinding() {
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  public @NotNull JsNamedType getJsNamedType() {
    return JsStubPsiElement.getStubCachedData(
            getProject(), JS_NAMED_TYPE_STUB_CACHED_DATA_KEY,
            this, JS_NAMED_TYPE_PSI_ELEMENT_PARAMETERIZED_CACHED_VALUE_KEY,
            JS_NAMED_TYPE_PSI_ELEMENT_PARAMETERIZED_CACHED_VALUE_PROVIDER,
            this
    );
  }

  @Override
  public @Nullable JsFullyQualifiedName getFullyQualifiedNameImpl() {
    return JsUtil.ifNonNullDoElse((JsClassStub<?>) getGreenStub(), JsElement::getFullyQualifiedNameImpl, JsPsiUtil.getNamedType(this));
  }

  @Override
  public boolean isExplicitNamedType() {
    return true;
  }

  @Override
  public @NotNull SearchScope getUseScope() {
    return JsPsiUtil.getTopLevelFileUseScope(this);
  }

  @Override
  public JsAttributeList getAttributeList() {
    return JsPsiUtil.getAttributeList(this);
  }

  /**
   * Returning false tells the caller to stop resolving; returning true lets it go on to outer
   * scopes.
   */
  @Override
  public boolean processDeclarations(
          @NotNull PsiScopeProcessor processor, @NotNull ResolveState state,
          PsiElement lastParent, @NotNull PsiElement place
  ) {
    // The class itself is offered to type-context processors and to lookups coming from outside
    if ((isProcessClass(processor) || lastParent == null) && !processor.execute(this, state)) return false;
    else if (lastParent == null) return true;
    // Marks this class as the holder of the declarations that follow, before any member reaches
    // the processor.
    processor.handleEvent(PsiScopeProcessor.Event.SET_DECLARATION_HOLDER, this);

    final JsPsiScopeProcessor jsPsiScopeProcessor = ObjectUtils.tryCast(processor, JsPsiScopeProcessor.class);

    // Members are processed for any processor that is not a JsPsiScopeProcessor, and for one that
    // is only when it is not skipping and asks for members; && binds tighter than ||.
    final boolean flagMembers = jsPsiScopeProcessor == null || !jsPsiScopeProcessor.shouldSkip() && jsPsiScopeProcessor.shouldProcessMembers();

    // When members are not processed, the skip flag is cleared, so a requested skip covers this
    // one class only.
    if (flagMembers) {
      if (!processMembers(processor, state, lastParent, place)) return false;
    } else jsPsiScopeProcessor.shouldSkip(false);

    final boolean flagInheritance = jsPsiScopeProcessor != null && jsPsiScopeProcessor.shouldProcessHierarchy() && !JsPsiUtil.isPrivate(place);

    if (flagInheritance && !jsPsiScopeProcessor.check(this)) throw JsUtil.unsupportedOperationException();

    return true;
  }

  /**
   * True only for a JsPsiScopeProcessor in type context; any other processor gives false.
   */
  protected static boolean isProcessClass(@NotNull PsiScopeProcessor processor) {
    return processor instanceof JsPsiScopeProcessor && ((JsPsiScopeProcessor) processor).isTypeContext();
  }

  /**
   * Delegates the member lookup to JsResolveUtil with this class as the scope; subclasses can
   * override it to change which members are offered.
   */
  protected boolean processMembers(
          PsiScopeProcessor processor,
          ResolveState state,
          PsiElement lastParent,
          PsiElement place
  ) {
    return JsResolveUtil.processDeclarations(processor, state, lastParent, place, this);
  }

  @Override
  public @Nullable Icon getIcon(int flags) {
    return PlatformIcons.CLASS_ICON;
  }

  /**
   * Defaults to PACKAGE when the class has no attribute list.
   */
  @Override
  public @NotNull JsAttributeList.AccessModifier getAccessModifier() {
    return JsUtil.ifNonNullDoElse(getAttributeList(), attributeList -> attributeList.getAccessModifier(), JsAttributeList.AccessModifier.PACKAGE);
  }

  @Override
  public JsType getJsType() {
    return getType(false);
  }

  /**
   * Builds a type named after the class in static or instance context; getJsType asks for the
   * instance form, so class Foo yields type Foo in INSTANCE context.
   */
  private @NotNull JsType getType(boolean isStaticContext) {
    final JsType.JsTypePsiElement jsTypePsiElement = JsType.JsTypePsiElement.create(this, true);
    final String name = getName();
    return JsType.create(name, jsTypePsiElement, isStaticContext ? JsType.Context.STATIC : JsType.Context.INSTANCE, false);
  }

  /**
   * The extends clause is stored under JS_EXTENDS_CLASS and cast to JsImplementsList, the same
   * type the implements clause uses.
   */
  @Override
  public JsImplementsList getExtendsList() {
    return (JsImplementsList) getStubOrPsiChild(JsStubElementTypes.JS_EXTENDS_CLASS);
  }

  @Override
  public JsImplementsList getImplementsList() {
    return getStubOrPsiChild(JsStubElementTypes.IMPLEMENTS_LIST);
  }

  @Override
  public @Nullable JsStubIndexData getStubIndexData() {
    return JsStubPsiElement.getStubIndexData(this);
  }

  @Override
  public @NotNull JsElement.ClassKind getClassKind() {
    final JsClassStub<?> stub = ObjectUtils.tryCast(getGreenStub(), JsClassStub.class);
    if (stub != null) throw JsUtil.unsupportedOperationException();
    return JsElement.ClassKind.CLASS;
  }
}
