package command;

/**
 * Plain commands for the monitor's fff3 channel; BleConnection.writeCommand pads each to 16
 * bytes and encrypts it. The first byte names the request and the reply starts with it ("e7…",
 * "e801…", "e901…", "fefee5…" for E5): 01 reads, 02 writes (E8 02 sets the battery type, E9 02
 * one table entry).
 */
public class BleCommands {
    /** Number of stored history points; reply "e7" + 3-byte count. */
    public static final byte[] DEFAULT_COMMAND = {(byte) 0xE7, 0x01};
    /** Battery type; reply "e801" + type + custom type. */
    public static final byte[] REQUEST_BATTERY_TYPE = {(byte) 0xE8, 0x01};
    /** State-of-charge voltage table; reply in two sections "e9010001…", "e9010002…". */
    public static final byte[] STOP_COMMAND = {(byte) 0xE9, 0x01};
    /** Last cranking test, asked when there is no history to fetch; reply "f4ff…" to "fffefe". */
    public static final byte[] REQUEST_CRANK_DATA = {(byte) 0xF4, 0x01};
    /** Cranking (ignition) data after a history download; same request and reply as above. */
    public static final byte[] IGNITION_COMMAND = {(byte) 0xF4, 0x01};
    /** Charging test step one; the monitor acknowledges with "fefefe". */
    public static final byte[] CHARGE_TEST_START = {(byte) 0xFE, 0x01};
    /** Charging test step two; reply "fe" + status + idle and high voltage. */
    public static final byte[] CHARGE_TEST_STEP_TWO = {(byte) 0xFE, 0x02};
}
