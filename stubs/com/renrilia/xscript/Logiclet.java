/* Stand-in for the host framework, written from its callers in this project. */
package com.renrilia.xscript;

/**
 * A script of the host; none is run here.
 */
public interface Logiclet {
}
