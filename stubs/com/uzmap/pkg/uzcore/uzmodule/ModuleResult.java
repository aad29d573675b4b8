/*
 * Stand-in for the hybrid-app engine's answer of a _sync module method (the engine is not served):
 * the value that goes back to the page at once.
 */
package com.uzmap.pkg.uzcore.uzmodule;

public class ModuleResult {

    public final Object value;

    public ModuleResult(Object value) {
        this.value = value;
    }
}
