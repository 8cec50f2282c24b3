package com.obriro.javascript.psi.js.types;

import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.JsLanguageBase;
import com.obriro.javascript.TsLanguage;
import com.obriro.javascript.TsxLanguage;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsTypeArrayImpl;
import com.obriro.javascript.psi.js.JsTypeObjectImpl;
import com.obriro.javascript.psi.js.types.impl.JsTypeImpl;
import com.obriro.javascript.psi.ts.TsType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.Language;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsType extends UserDataHolder
{

  @NotNull
  static JsType create(@NotNull String type, @NotNull JsTypePsiElement jsTypePsiElement, @NotNull Context context, boolean resolveExpression)
  {
    if (type == null)
    {
      reportNull(0);
    }

    if (jsTypePsiElement == null)
    {
      reportNull(1);
    }

    if (context == null)
    {
      reportNull(2);
    }

    return create(type, jsTypePsiElement, context, resolveExpression, false);
  }

  @NotNull
  static JsType create(@NotNull String type, @NotNull JsTypePsiElement jsTypePsiElement, @NotNull Context context, boolean resolveExpression, boolean generic)
  {
    if (type == null)
    {
      reportNull(3);
    }

    if (jsTypePsiElement == null)
    {
      reportNull(4);
    }

    if (context == null)
    {
      reportNull(5);
    }

    type = StringUtil.replace(type, "\u0002q", "\"");
    JsType typePsiElement = createBuiltInType(type, jsTypePsiElement, context, resolveExpression);

    if (typePsiElement != null)
    {
      if (typePsiElement == null)
      {
        reportNull(6);
      }

      return typePsiElement;
    }

    return new JsTypeImpl(type, jsTypePsiElement, context, false);
  }

  @Nullable
  static JsType createBuiltInType(@NotNull String type, @NotNull JsTypePsiElement jsTypePsiElement, @NotNull Context context, boolean resolveExpression)
  {
    if (type == null)
    {
      reportNull(7);
    }

    if (jsTypePsiElement == null)
    {
      reportNull(8);
    }

    if (context == null)
    {
      reportNull(9);
    }

    if ("Object".equals(type))
    {
      return new JsTypeObjectImpl(jsTypePsiElement, context);
    }

    if ("Array".equals(type))
    {
      return new JsTypeArrayImpl(jsTypePsiElement, context);
    }

    return switch (type)
    {
      case "unknown" -> new JsTypeUnknown(jsTypePsiElement);
      default -> null;
    };

  }

  @Nullable
  static TsType getType(JsPsiElement psiElement)
  {
    TsType tsType;
    if (psiElement instanceof StubBasedPsiElementBase)
    {
      tsType = JsPsiUtil.<StubBasedPsiElementBase, TsType>getStubOrPsiChildTypeElement((StubBasedPsiElementBase) psiElement);
    }
    else
    {
      tsType = PsiTreeUtil.getChildOfType(psiElement, TsType.class);
    }
    return tsType;
  }

  default String getTypeIdString()
  {
    return getClass().getSimpleName();
  }

  @NotNull
  default Stream<JsType> getJsCallExpressionType(boolean direct)
  {
    throw JsUtil.unsupportedOperationException();
  }

  @NotNull
  @NlsSafe
  String getTypeString();

  void accept(@NotNull JsTypeVisitor typeVisitor);

  void acceptChildren(@NotNull JsTypeVisitor typeVisitor);

  @NotNull
  JsType.JsTypePsiElement getJsTypePsiElement();

  @Nullable
  default PsiElement doGetJsTypePsiElement()
  {
    JsType.JsTypePsiElement elementElement = getJsTypePsiElement();
    PsiElement psiElement = elementElement.getPsiElement();

    if (psiElement == null || !psiElement.isValid())
    {
      return null;
    }

    return psiElement;
  }

  @NotNull
  JsType clone(boolean resolveExpression);

  @NotNull
  default JsType clone(@NotNull JsType.JsTypePsiElement psiElement)
  {
    if (psiElement == null)
    {
      reportNull(10);
    }

    if (this == null)
    {
      reportNull(11);
    }

    return this;
  }

  default boolean isTsType()
  {
    return getJsTypePsiElement().isTs();
  }

  default boolean isExplicit()
  {
    return getJsTypePsiElement().isExplicit();
  }

  default boolean isPsiElementType()
  {
    return false;
  }

  @NotNull
  default Collection<? extends PsiElement> resolveType()
  {
    Collection<? extends PsiElement> r = doResolveType();

    if (r == null)
    {
      reportNull(12);
    }

    return r;
  }

  @NotNull
  default Collection<? extends PsiElement> doResolveType()
  {
    Collection<? extends PsiElement> r = List.of();

    if (r == null)
    {
      reportNull(13);
    }

    return r;
  }

  default void serialize(@NotNull StringBuilder outputStream)
  {
    if (outputStream == null)
    {
      reportNull(14);
    }
  }

  @NotNull
  static String getTypeStringOrAny(@Nullable JsType jsType)
  {
    String r = JsUtil.ifNonNullDoElse(jsType, x -> jsType.getTypeString().replaceAll("\\*", "any"), "any");
    if (r == null)
    {
      reportNull(15);
    }

    return r;
  }

  private static void reportNull(int index) {
    String message;
    switch(index) {
      case 6:
      case 11:
      case 12:
      case 13:
      case 15:
        message = "@NotNull method %s.%s must not return null";
        break;
      default:
        message = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
    }

    Object[] args;
    switch(index) {
      case 6:
      case 11:
      case 12:
      case 13:
      case 15:
        args = new Object[2];
        break;
      default:
        args = new Object[3];
    }

    switch(index) {
      case 1:
      case 4:
      case 8:
      case 10:
        args[0] = "jsTypePsiElement";
        break;
      case 2:
      case 5:
      case 9:
        args[0] = "context";
        break;
      case 6:
      case 11:
      case 12:
      case 13:
      case 15:
        args[0] = "com/obriro/javascript/psi/js/types/JsType";
        break;
      case 14:
        args[0] = "outputStream";
        break;
      default:
        args[0] = "type";
    }

    switch(index) {
      case 6:
        args[1] = "create";
        break;
      case 11:
        args[1] = "clone";
        break;
      case 12:
        args[1] = "resolveType";
        break;
      case 13:
        args[1] = "doResolveType";
        break;
      case 15:
        args[1] = "getTypeStringOrAny";
        break;
      default:
        args[1] = "com/obriro/javascript/psi/js/types/JsType";
    }

    switch(index) {
      case 6:
      case 11:
      case 12:
      case 13:
      case 15:
        break;
      case 7:
      case 8:
      case 9:
        args[2] = "createBuiltInType";
        break;
      case 10:
        args[2] = "clone";
        break;
      case 14:
        args[2] = "serialize";
        break;
      default:
        args[2] = "create";
    }

    String formatted = String.format(message, args);
    RuntimeException exception;
    switch(index) {
      case 6:
      case 11:
      case 12:
      case 13:
      case 15:
        exception = new IllegalStateException(formatted);
        break;
      default:
        exception = new IllegalArgumentException(formatted);
    }

    throw exception;
  }

  final class JsTypePsiElement
  {
    private final PsiElement psiElement;
    private final boolean isExplicit;
    private final Language language;

    public JsTypePsiElement(@Nullable PsiElement psiElement, @NotNull Language language, boolean explicit)
    {
      this(psiElement != null ? psiElement.getContainingFile() : null, psiElement, language, explicit);
    }

    private JsTypePsiElement(@Nullable PsiFile parentElement, @Nullable PsiElement psiElement, @NotNull Language language, boolean isFalseType)
    {
      if (language == null)
      {
        reportNull(1);
      }

      super();
      this.isExplicit = isFalseType;
      this.language = language;
      this.psiElement = psiElement;
    }

    @NotNull
    public static JsTypePsiElement create(@Nullable PsiElement psiElement, boolean explicit)
    {
      Language language = JsTypePsiElement.getLanguage(psiElement);

      return new JsTypePsiElement(psiElement, language, explicit);
    }


    @NotNull
    public static Language getLanguage(@Nullable PsiElement psiElement)
    {
      JsLanguageBase baseLanguage = JsPsiElement.getLanguage(psiElement);
      Language language = baseLanguage == TsLanguage.INSTANCE || baseLanguage == TsxLanguage.INSTANCE ? TsLanguage.INSTANCE : JsLanguage.INSTANCE;
      if (baseLanguage == null)
      {
        language = JsLanguage.INSTANCE;
      }

      if (language == null)
      {
        reportNull(2);
      }

      return language;
    }

    public boolean isJs()
    {
      return this.language == JsLanguage.INSTANCE;
    }

    public boolean isTs()
    {
      return this.language == TsLanguage.INSTANCE;
    }

    public PsiElement getPsiElement()
    {
      return this.psiElement;
    }

    public boolean isExplicit()
    {
      return this.isExplicit;
    }

    public Language getLanguage()
    {
      return this.language;
    }

    private static void reportNull(int index) {
      String message;
      switch(index) {
        case 2:
          message = "@NotNull method %s.%s must not return null";
          break;
        default:
          message = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
      }

      Object[] args;
      switch(index) {
        case 2:
          args = new Object[2];
          break;
        default:
          args = new Object[3];
      }

      switch(index) {
        case 2:
          args[0] = "com/obriro/javascript/psi/js/types/JsType$JsTypePsiElement";
          break;
        default:
          args[0] = "language";
      }

      switch(index) {
        case 2:
          args[1] = "getLanguage";
          break;
        default:
          args[1] = "com/obriro/javascript/psi/js/types/JsType$JsTypePsiElement";
      }

      switch(index) {
        case 2:
          break;
        default:
          args[2] = "<init>";
      }

      String formatted = String.format(message, args);
      RuntimeException exception;
      switch(index) {
        case 2:
          exception = new IllegalStateException(formatted);
          break;
        default:
          exception = new IllegalArgumentException(formatted);
      }

      throw exception;
    }
  }

  enum Context
  {
    INSTANCE, PROTOTYPE, STATIC, DEFAULT;

    public static Context bindingToContext(JsElement.Binding binding, boolean prototype) {
      return switch (binding) {
        case INSTANCE -> prototype ? PROTOTYPE : INSTANCE;
        case STATIC -> STATIC;
        case DEFAULT -> DEFAULT;
      };
    }

    public JsElement.Binding contextToBinding() {
      return switch (this) {
        case INSTANCE, PROTOTYPE -> JsElement.Binding.INSTANCE;
        case STATIC -> JsElement.Binding.STATIC;
        case DEFAULT -> JsElement.Binding.DEFAULT;
      };
    }
  }

  class JsTypeVisitor
  {
    @NotNull
    private final Set<Object> visited = new HashSet<>();

    public final void visitBaseType(@NotNull JsType type)
    {
      if (type == null)
      {
        reportNull(0);
      }

      if (visited.add(type))
      {
        visitType(type);
      }
    }

    private static void reportNull(int index) {
      Object[] args = new Object[3];
      args[0] = "type";
      args[1] = "com/obriro/javascript/psi/js/types/JsType$JsTypeVisitor";
      switch (index) {
        case 1:
          args[2] = "visitType";
          break;
        default:
          args[2] = "visitBaseType";
      }

      String formatted = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
      throw new IllegalArgumentException(formatted);
    }

    public void visitType(@NotNull JsType type)
    {
      if (type == null)
      {
        reportNull(1);
      }

      type.acceptChildren(this);
    }
  }
}
