/*
 * Checks that the Kotlin await on an Operation returns SUCCESS for a finished operation and throws
 * the failure's cause for a failed one. It calls await from Java inside runBlocking.
 */
package androidx.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import androidx.work.impl.OperationImpl;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OperationAwaitTest {

    private static Object await(Operation operation) throws InterruptedException {
        // runBlocking holds the test thread until the suspending await completes.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> OperationKt.await(operation, continuation));
    }

    @Test
    public void awaitReturnsSuccessOrThrowsTheFailureCause() throws Exception {
        OperationImpl done = new OperationImpl();
        done.setState(Operation.SUCCESS);
        assertSame(Operation.SUCCESS, await(done));

        OperationImpl failed = new OperationImpl();
        failed.setState(new Operation.State.FAILURE(new IllegalStateException("no space")));
        // The thrown exception is the cause stored in the FAILURE state itself, so its message is
        // kept.
        IllegalStateException thrown = assertThrows(IllegalStateException.class, () -> await(failed));
        assertEquals("no space", thrown.getMessage());
    }
}
