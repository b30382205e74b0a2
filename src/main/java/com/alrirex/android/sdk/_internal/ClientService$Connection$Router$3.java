/*
 * Forwards each fingerprints response to the connection as dispatch type 1018, checking on every
 * response that the owning service is not stopped; otherwise the response is dropped.
 */
package com.alrirex.android.sdk._internal;

final class ClientService$Connection$Router$3 extends ResponseHandler {
    final ClientService.Connection.Router router;
    
    ClientService$Connection$Router$3(final ClientService.Connection.Router router, final ClientService cs) {
        super(cs);
        this.router = router;
    }
    
    @Override
    protected final void onResponse(final WireMessages.FingerprintsResponse fingerprintsResponse) {
        final ClientService service = this.router.connection.service;
        if (!service.stopped) {
            this.router.connection.dispatch(1018, fingerprintsResponse);
        }
    }
}
