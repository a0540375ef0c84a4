/*
 * When run, forwards the stored reason code to the controller's Cast listener as an application
 * disconnect, on whichever thread runs it.
 */
package cast;

public final class DisconnectRunnable implements Runnable {
    public final DeviceController controller;
    public final int reason;

    public DisconnectRunnable(DeviceController controller, int reason) {
        this.controller = controller;
        this.reason = reason;
    }

    @Override
    public final void run() {
        this.controller.listener.onApplicationDisconnected(this.reason);
    }
}
