package com.renrilia.statedb.openapi.service;

/**
 * Api interception handler.
 *
 * <p>This class is abstract class of handler, all inner handler should extend from this
 * class.
 */
public abstract class AbstractApiHandler implements ApiHandler {
    
}
