/*
 * One shared instance holds the flag. It starts off, and volatile makes a value written on one
 * thread visible to readers on other threads.
 */
package state;

/**
 * Whether BleService runs the command self-test (E5, E7, E8, E9, E3 and their replies) on each
 * connect before the usual sequence. Off: the About screen runs the same test on demand.
 */
public class DiagnosticSwitch {
    private static final DiagnosticSwitch INSTANCE = new DiagnosticSwitch();

    private volatile boolean enabled;

    public static DiagnosticSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
