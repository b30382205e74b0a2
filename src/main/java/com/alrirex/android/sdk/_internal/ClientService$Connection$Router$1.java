/*
 * Relays each status change from a StatusNotifier. Every status is posted as a StatusEvent on the
 * connection's service event bus. Four known statuses are also translated and sent through the
 * captured service as a serialized ServiceStatus with type 11.
 */
package com.alrirex.android.sdk._internal;

final class ClientService$Connection$Router$1 implements StatusNotifier.StateListener {

    final ClientService.Connection.Router router;

    final ClientService service;

    ClientService$Connection$Router$1(ClientService.Connection.Router router, ClientService service) {
        super();
        this.router = router;
        this.service = service;
    }

    @Override
    public final void onStatusChanged(final int status) {
        router.connection.service.eventBus.post(new StatusEvent(status));
        int state;
        // The mapping is 0 to 3, 1 to 2, 2 to 0 and 10 to 1. Any other status, such as 5, returns
        // here after its event was already posted, so nothing is sent.
        switch (status) {
            case 0:
                state = 3;
                break;
            case 1:
                state = 2;
                break;
            case 2:
                state = 0;
                break;
            case 10:
                state = 1;
                break;
            default:
                return;
        }
        ProtocolMessage.ServiceStatus message = new ProtocolMessage.ServiceStatus();
        message.status = state;
        service.send(11, Serializer.serialize(message));
    }
}
