// Stand-in for androidx.lifecycle.Lifecycle (AndroidX Lifecycle), reduced: the state of a
// fragment, moved by its FragmentManager, with observers told of each event. Observers take only
// the event (the real LifecycleEventObserver also gets the owner).
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class Lifecycle {
    public enum State {
        DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED;

        public boolean isAtLeast(State state) {
            return compareTo(state) >= 0;
        }
    }

    public enum Event {
        ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY
    }

    public interface LifecycleEventObserver {
        void onStateChanged(Event event);
    }

    private State state = State.INITIALIZED;
    private final List<LifecycleEventObserver> observers = new ArrayList<>();

    public State getCurrentState() {
        return state;
    }

    public void addObserver(LifecycleEventObserver observer) {
        // An observer added late gets no catch-up events here; AndroidX LifecycleRegistry replays
        // events up to the current state when the observer is added.
        observers.add(observer);
    }

    public void handleLifecycleEvent(Event event) {
        switch (event) {
            case ON_CREATE:
            case ON_STOP:
                state = State.CREATED;
                break;
            case ON_START:
            case ON_PAUSE:
                state = State.STARTED;
                break;
            case ON_RESUME:
                state = State.RESUMED;
                break;
            default:
                state = State.DESTROYED;
        }
        for (LifecycleEventObserver observer : new ArrayList<>(observers)) observer.onStateChanged(event);
    }
}
