/*
 * Starts Kotlin coroutines by building or intercepting a continuation and resuming it with Unit
 * through the cancellable dispatch path. Any throwable raised during startup is passed into the
 * completion as a failure Result and then rethrown. All start methods share that error path
 * through resumeWithException and resumeWithFailure, and the rethrow helper lets checked
 * throwables escape without a throws clause.
 */
package coroutine;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

public final class CoroutineHelper {

	/**
	 * Public entry that delegates to the private failure path, so callers see the throwable
	 * rethrown after completion is resumed.
	 */
	public static final void resumeWithException(Continuation completion, Throwable error) {
		resumeWithFailure(completion, error);
	}

	// Resumes the completion with the failure, then rethrows it.
	private static final void resumeWithFailure(Continuation<?> completion, Throwable error) {
		try {
			Result.Companion companion = Result.Companion;
			Object failure = Result.constructor_impl(ResultKt.createFailure(error));
			completion.resumeWith(failure);
			// The catch below also receives this throw; if resumeWith itself throws, that
			// throwable is the one rethrown instead.
			throw error;
		} catch(Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Resumes an existing continuation with Unit after interception, so it runs on its dispatcher;
	 * failures go to completion, not to continuation.
	 */
	public static final void startCoroutineCancellable(Continuation<? super Unit> continuation, Continuation<?> completion) {
		try {
			Continuation intercepted = IntrinsicsKt.intercepted(continuation);
			Result.Companion companion = Result.Companion;
			Object result = Result.constructor_impl(Unit.INSTANCE);
			DispatchedContinuationKt.resumeCancellableWith$default(intercepted, result, null, 2, null);
		} catch(Throwable error) {
			resumeWithException(completion, error);
		}
	}

	/**
	 * Builds a fresh coroutine from function with completion as its final continuation, intercepts
	 * it, and starts it cancellably with Unit.
	 */
	public static final <T> void startCoroutineUnintercepted(Function1<? super Continuation<? super T>, ? extends Object> function,
			Continuation<? super T> completion) {
		try {
			Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(function,
					completion));
			Result.Companion companion = Result.Companion;
			Object result = Result.constructor_impl(Unit.INSTANCE);
			DispatchedContinuationKt.resumeCancellableWith$default(intercepted, result, null, 2, null);
		} catch(Throwable error) {
			resumeWithException(completion, error);
		}
	}

	// Default-argument bridge: bit 4 of the mask leaves onCancellation unset.
	public static void startCoroutineWithCancellation$default(Function2 function, Object receiver, Continuation completion,
	                                                        Function1 onCancellation, int mask, Object unused) {
		// A mask with the 4 bit set discards any supplied onCancellation, so the call proceeds
		// with null.
		if((mask & 4) != 0) {
			onCancellation = null;
		}

		startCoroutineWithCancellation(function, receiver, completion, onCancellation);
	}

	/**
	 * Like the method above but with a receiver, and passes onCancellation, which may be null, to
	 * the cancellable resume.
	 */
	public static final <R, T> void startCoroutineWithCancellation(Function2<? super R, ? super Continuation<? super T>, ? extends Object> function,
	                                                                     R receiver, Continuation<? super T> completion,
	                                                                     Function1<? super Throwable, Unit> onCancellation) {
		try {
			Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(function, receiver,
					completion));
			Result.Companion companion = Result.Companion;
			Object result = Result.constructor_impl(Unit.INSTANCE);
			DispatchedContinuationKt.resumeCancellableWith(intercepted, result, onCancellation);
		} catch(Throwable error) {
			resumeWithException(completion, error);
		}
	}

	// Throws any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
