/*
 * Switch statement giving its case and default labels as a list and as an array.
 */
package com.obriro.javascript.psi.js;

import java.util.List;

public interface JsSwitchStatement extends JsStatement {
    List<JsCaseDefaultLabel> getCaseDefaultLabels();

    JsPsiElement[] getCaseLabels();
}
