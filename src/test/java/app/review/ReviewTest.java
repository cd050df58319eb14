/*
 * Checks how ReviewManager uses its review-service connection under Robolectric. A request that
 * gets an answer releases the connection before its task completes successfully. A RemoteException
 * thrown by the service fails the task and keeps that exception as the cause. Each test subclasses
 * the real connection, service or completer, records what happens in a list, and delegates to
 * super so the real behaviour still runs.
 */
package app.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewService;
import com.google.android.play.core.review.ReviewServiceConnection;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import assetpack.RemoteCallback;
import playtasks.TaskCompleter;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void serviceIsReleasedWhenItAnswers() {
        List<String> calls = new ArrayList<>();
        // The anonymous connection logs release and then calls super.release(), so the order of
        // the release and the completion listener can be asserted.
        ReviewManager manager = new ReviewManager(new ReviewServiceConnection(context) {
            @Override
            public void release() {
                calls.add("release");
                super.release();
            }
        }, context.getPackageName());

        // The listener is attached after the request has been made, yet the expected list holds
        // both entries right away: the release comes first and the task has already succeeded by
        // the time the assertion runs.
        manager.requestReviewFlow().addOnCompleteListener(task -> calls.add("done " + task.isSuccessful()));
        assertEquals(List.of("release", "done true"), calls);
    }

    @Test
    public void remoteExceptionFailsTheRequest() {
        RemoteException failure = new RemoteException("down");
        ReviewManager manager = new ReviewManager(new ReviewServiceConnection(context) {
            @Override
            public ReviewService getService() {
                // Every service this connection hands out throws the same RemoteException instance
                // from requestInAppReview, so the assertion below can check identity.
                return new ReviewService(context) {
                    @Override
                    public void requestInAppReview(String packageName, Bundle params, RemoteCallback callback) throws RemoteException {
                        throw failure;
                    }
                };
            }
        }, "pkg");
        List<Exception> failures = new ArrayList<>();
        // Records each exception given to setException and still delegates, so getTask() reflects
        // the failure.
        TaskCompleter<ReviewInfo> completer = new TaskCompleter<ReviewInfo>() {
            @Override
            public void setException(Exception exception) {
                failures.add(exception);
                super.setException(exception);
            }
        };

        // run() is called directly on the test thread, so the failure is recorded before the
        // assertions read it.
        new RequestReviewTask(manager, completer, completer).run();

        // The reported exception is not the RemoteException itself; that exception is kept as its
        // cause.
        assertSame(failure, failures.get(0).getCause());
        assertFalse(completer.getTask().isSuccessful());
    }
}
