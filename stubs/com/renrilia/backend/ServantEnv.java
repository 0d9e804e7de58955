/* Stand-in for the host framework, written from its callers in this project. */
package com.renrilia.backend;

/**
 * The exchange environment of a request; it holds nothing here.
 */
public class ServantEnv {
}
