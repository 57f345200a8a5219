/*
 * Tests TaskBuilder, TaskExecuter and JobExecuter by recording, in AtomicReferences, which thread
 * ran each step and what it produced. The test thread then polls those references through
 * awaitOnMain while it pumps the main looper, because Robolectric runs posted results only when
 * the looper is idled. Recorder is the shared probe: it keeps the thread that ran process, the
 * thread that ran onResult, and the delivered value. A Job is checked through the JobDescription
 * that its callback receives.
 */
package com.cybezo.taskpoll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.cybezo.network.NetworkException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The pool runs process() on a worker and hands the result to onResult() on the main thread; a
 * throwing process() reaches onResult() as null and does not stop the pool; a throwing Job reaches
 * its callback as isSuccessed false with the exception.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskPoolThreadingTest {

    /** Runs the main looper until the reference is set, or fails after a few seconds. */
    private static <T> T awaitOnMain(AtomicReference<T> ref) throws InterruptedException {
        // Under Robolectric the main looper runs posted work only when idle() is called, so each
        // pass idles it and then sleeps 5 ms to let the worker thread move on; the wait gives up
        // after 5000 ms.
        long deadline = System.currentTimeMillis() + 5000;
        while (ref.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // A null reference means nothing arrived, so a delivered null value has to be wrapped;
        // this is why Recorder stores an Object[].
        assertNotNull("no result delivered in time", ref.get());
        return ref.get();
    }

    /**
     * One probe per task; its fields are written from the worker and the main thread and read from
     * the test thread, hence the AtomicReferences.
     */
    static class Recorder extends BaseProcessable<String> {
        final boolean fail;
        final AtomicReference<Thread> processThread = new AtomicReference<>();
        final AtomicReference<Thread> resultThread = new AtomicReference<>();
        final AtomicReference<Object[]> result = new AtomicReference<>();

        Recorder(boolean fail) {
            this.fail = fail;
        }

        @Override
        protected String process(Bundle bundle) {
            // Recorded before the possible throw, so a failing task still shows which thread ran
            // it.
            processThread.set(Thread.currentThread());
            if (fail) {
                throw new IllegalStateException("boom");
            }
            // A task queued without a bundle gives "done:null", which the pool test expects from
            // its second task.
            return "done:" + (bundle == null ? null : bundle.getString("key"));
        }

        @Override
        protected void onResult(String value) {
            resultThread.set(Thread.currentThread());
            // Wrapped so that a null result, as from a failing process, still counts as delivered
            // to awaitOnMain.
            result.set(new Object[]{value});
        }
    }

    @Test
    public void processRunsOffMainAndResultArrivesOnMain() throws Exception {
        Thread main = Looper.getMainLooper().getThread();
        Recorder task = new Recorder(false);
        Bundle bundle = new Bundle();
        bundle.putString("key", "x");
        // Goes through the shared TaskBuilder instance, so the bundle's "key" value "x" is
        // expected back as "done:x".
        TaskBuilder.getInstance().execute(task, bundle);

        Object[] result = awaitOnMain(task.result);
        assertEquals("done:x", result[0]);
        // Compares thread identity: process must run on some thread other than the main looper's.
        assertFalse("process ran on the main thread", task.processThread.get() == main);
        assertSame("onResult ran off the main thread", main, task.resultThread.get());
    }

    @Test
    public void failingProcessDeliversNullAndPoolKeepsWorking() throws Exception {
        Thread main = Looper.getMainLooper().getThread();
        // There is only one worker, so the second task can run only if the thread that saw the
        // exception is still serving the queue.
        TaskExecuter executer = TaskBuilder.createExecuter(1);
        Recorder failing = new Recorder(true);
        Recorder next = new Recorder(false);
        executer.enqueue(failing);
        Object[] failed = awaitOnMain(failing.result);
        assertNull(failed[0]);
        assertSame(main, failing.resultThread.get());

        // the single worker survived the exception
        executer.enqueue(next);
        assertEquals("done:null", awaitOnMain(next.result)[0]);
        // The executer was created for this test alone, so it is destroyed here.
        executer.destroy();
    }

    @Test
    public void failingJobIsReportedThroughItsDescription() throws Exception {
        final NetworkException error = new NetworkException(NetworkException.NetExcep.exception_know_host);
        // The event type 7 given to the description must come back unchanged in the callback.
        Job<String> job = new Job<String>(new JobDescription<String>(7, null)) {
            @Override
            public String execute(Bundle bundle) throws NetworkException {
                throw error;
            }
        };
        final AtomicReference<JobDescription<String>> reported = new AtomicReference<>();
        final AtomicReference<Thread> callbackThread = new AtomicReference<>();
        // The job throws on the worker; the callback must still run, on the main thread, with the
        // failure recorded in the description.
        JobExecuter.execute(job, new Bundle(), new JobExecutedCallback<String>() {
            @Override
            public void onJobExecuted(JobDescription<String> description) {
                callbackThread.set(Thread.currentThread());
                reported.set(description);
            }
        });

        JobDescription<String> description = awaitOnMain(reported);
        assertFalse(description.isSuccessed);
        assertSame(error, description.exception);
        // A failed job leaves the result null and sets isSuccessed to false.
        assertNull(description.result);
        assertEquals(7, description.eventType);
        assertTrue(callbackThread.get() == Looper.getMainLooper().getThread());
    }
}
