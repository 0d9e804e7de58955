/* Stand-in for the host framework, written from its callers in this project. */
package com.renrilia.backend;

import com.renrilia.backend.description.ServiceDescription;

/**
 * A servant serves the requests routed to one description: create, action for a request, close.
 */
public interface Servant extends AutoCloseable {
    void create(ServiceDescription desc);

    ServiceDescription getDescription();

    /**
     * Serves one request.
     *
     * @return int, message status, 0 means success, others means failed.
     */
    int action(ServantContext ctx, ServantEnv env);
}
