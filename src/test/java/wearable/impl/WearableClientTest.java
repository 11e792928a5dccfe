/*
 * Robolectric tests pinning how status codes settle a caller's task and how a sent message's task
 * ends. The first test hands fixed Status codes to two callbacks and reads only the task each one
 * wraps; the second sends through Wearable.getMessageClient after making a FakeWatch.
 */
package wearable.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dc.battery.monitor2.testing.FakeWatch;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the wearable client settles its callers' tasks by.
 */
@RunWith(RobolectricTestRunner.class)
public class WearableClientTest {

    @Test
    public void statusCodesSettleTheCallersTask() {
        // Both 0 and 4001 must give a successful task, so StatusCompleter has to treat 4001 like
        // 0; code 8 below must fail.
        for (int code : new int[]{0, 4001}) {
            TaskCompletionSource<Void> added = new TaskCompletionSource<>();
            new StatusCompleter(added).a(new Status(code, null));
            assertTrue(added.getTask().isSuccessful());
        }
        TaskCompletionSource<Void> refused = new TaskCompletionSource<>();
        new StatusCompleter(refused).a(new Status(8, null));
        assertFalse(refused.getTask().isSuccessful());

        // Three outcomes: 0 gives TRUE and 4002 gives FALSE, both on successful tasks, while 8
        // fails, so getResult is read only on the first two, since it would throw on a failed
        // task.
        TaskCompletionSource<Boolean> removed = new TaskCompletionSource<>();
        new BooleanResultCallback(removed).a(new Status(0, null));
        assertEquals(Boolean.TRUE, removed.getTask().getResult());
        TaskCompletionSource<Boolean> unknown = new TaskCompletionSource<>();
        new BooleanResultCallback(unknown).a(new Status(4002, null));
        assertEquals(Boolean.FALSE, unknown.getTask().getResult());
        TaskCompletionSource<Boolean> failed = new TaskCompletionSource<>();
        new BooleanResultCallback(failed).a(new Status(8, null));
        assertFalse(failed.getTask().isSuccessful());
    }

    @Test
    public void aMessageGetsARequestIdOnlyWhenItsNodeIsConnected() {
        // Its constructor runs before either send, and the instance is never used afterwards.
        new FakeWatch();
        Task<Integer> sent = Wearable.getMessageClient(RuntimeEnvironment.getApplication())
                .sendMessage(FakeWatch.NODE_ID, "REAL_DATA", new byte[0]);
        assertTrue(sent.isSuccessful());
        // Only a positive request id is required, not a set value.
        assertTrue(sent.getResult() > 0);

        // A second node id, phone-2, must give a failed task instead of an id.
        Task<Integer> lost = Wearable.getMessageClient(RuntimeEnvironment.getApplication())
                .sendMessage("phone-2", "REAL_DATA", new byte[0]);
        assertFalse(lost.isSuccessful());
    }
}
