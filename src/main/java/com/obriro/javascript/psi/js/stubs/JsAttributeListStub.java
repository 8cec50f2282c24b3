package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsAttributeList;

/**
 * JsAttributeList 의 스텁 요소입니다.
 */
public interface JsAttributeListStub extends JsStubElement<JsAttributeList> {
    /**
     * 지정된 수정자를 가진 경우 true 를 반환합니다.
     */
    boolean hasModifier(JsAttributeList.Modifier modifier);
}
