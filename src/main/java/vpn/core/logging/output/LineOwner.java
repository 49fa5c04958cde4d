package vpn.core.logging.output;

import app.client.core.proxy.LocalProxyQosServer;

/** The stdout reader of a guarded proxy process: hands each output line to a {@link LineHandler}. */
public final class LineOwner implements Runnable {
    public final LocalProxyQosServer.Guard this$1;

    public LineOwner(LocalProxyQosServer.Guard guard) {
        this.this$1 = guard;
    }

    @Override
    public void run() {
        Process process = this$1.getProcess();
        if (process != null) {
            this$1.drain(process.getInputStream(), new LineHandler(this));
        }
    }
}
