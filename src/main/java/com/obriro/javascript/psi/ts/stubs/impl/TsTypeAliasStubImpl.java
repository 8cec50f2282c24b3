/*
 * Named stub for a type alias. Name storage and serialization come from JsNamedStubBase, and this
 * class fixes the element type to TS_TYPE_ALIAS and decides whether the alias is indexed. doIndex
 * defers to TsPsiUtil.shouldIndex and doIndexGlobal to isGlobal, and both receive this stub.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.TsPsiUtil;
import com.obriro.javascript.psi.js.stubs.impl.JsNamedStubBase;
import com.obriro.javascript.psi.ts.TsTypeAlias;
import com.obriro.javascript.psi.ts.impl.TsTypeAliasImpl;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.obriro.javascript.psi.ts.stubs.TsTypeAliasStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class TsTypeAliasStubImpl extends JsNamedStubBase<TsTypeAlias> implements TsTypeAliasStub {
  public TsTypeAliasStubImpl(TsTypeAlias psi, StubElement parentStub) {
    super(psi, parentStub, TsStubElementTypes.TS_TYPE_ALIAS);
  }

  public TsTypeAliasStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
    super(dataStream, parentStub, TsStubElementTypes.TS_TYPE_ALIAS);
  }

  @Override
  public TsTypeAlias createPsi() {
    // Builds the PSI from the stub alone, without the element type argument that the sibling stubs
    // pass.
    return new TsTypeAliasImpl(this);
  }

  @Override
  protected boolean doIndex() {
    return TsPsiUtil.shouldIndex(this);
  }

  @Override
  protected boolean doIndexGlobal() {
    // Decides global indexing separately from doIndex, using only isGlobal on this stub.
    return isGlobal(this);
  }
}
