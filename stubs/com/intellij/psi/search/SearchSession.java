package com.intellij.psi.search;

/** Stand-in for the IntelliJ Platform's {@code SearchSession}: shared by the request collectors of one search. */
public class SearchSession {

    public SearchSession() {
    }
}
