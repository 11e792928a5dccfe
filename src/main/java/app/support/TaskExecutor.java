/*
 * Runs submitted tasks one at a time, in submission order, on a single background thread shared
 * through a lazily created singleton.
 */
package app.support;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private ExecutorService executor;
    private static volatile TaskExecutor instance;

    private TaskExecutor() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void shutdown() {
        if (executor != null) {
            // Running tasks are interrupted and queued ones dropped; clearing instance lets the
            // next getInstance start a fresh executor.
            executor.shutdownNow();
            instance = null;
        }
    }

    public void execute(Runnable command) {
        executor.execute(command);
    }
}
