/*
 * Passes each batch of locations from the LocationHandler to the connection as one dispatch of
 * type 1025, dropping batches that arrive after the service stopped.
 */
package com.alrirex.android.sdk._internal;

import com.alrirex.android.sdk.IALocation;

final class ClientService$Connection$Router$4 extends LocationHandler {
    final ClientService.Connection.Router router;

    ClientService$Connection$Router$4(ClientService.Connection.Router router, Clock clock) {
        super(clock);
        this.router = router;
    }

    @Override
    protected final void onLocations(IALocation... locations) {
        ClientService service = this.router.connection.service;
        if (!service.stopped) {
            this.router.connection.dispatch(1025, locations);
        }
    }
}
