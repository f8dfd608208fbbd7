package unnamed;

/**
 * Link state of a BleDevice2, in the order the connect chain passes them. The code is what
 * BleManagerBase.getConnectState reports; callers poll while it is negative and not ConnectFail.
 */
public enum ConnectState {
    Connecting(-1), Connected(-3), Enable(-20), Authorize(-30), Active(1), Disconnect(0), ConnectFail(-4);

    public final int code;

    ConnectState(int code) {
        this.code = code;
    }
}
