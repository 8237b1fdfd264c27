package app.payment;

import continuations.Completion;
import core.Empty;
import coroutines.CoroutineLambda;
import data.DefaultTokenRepository;
import functions.TwoArgFunction;
import kotlinsupport.KotlinSupport;
import prefs.KeyValueStore;
import suspension.SuspendMarker;
import tasks.ResultSupport;
import tasks.TaskScope;

public final class LogTokenContinuation extends CoroutineLambda
		implements TwoArgFunction {

	public final PaymentViewModel viewModel;
	public final String token;

	public LogTokenContinuation(PaymentViewModel viewModel,
	                            String str,
	                            Completion completion) {
		super(completion);
		this.viewModel = viewModel;
		this.token = str;
	}

	@Override
	public final Completion create(Object obj, Completion completion) {
		return new LogTokenContinuation(viewModel, token, completion);
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		// Runs the body at once on a fresh copy and always returns Empty.INSTANCE. The body never
		// suspends, so the suspension marker is never returned.
		LogTokenContinuation lambda = (LogTokenContinuation) create((TaskScope) obj, (Completion) obj2);
		Empty unit = Empty.INSTANCE;
		lambda.invokeSuspend(unit);
		return unit;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		SuspendMarker suspended = SuspendMarker.COROUTINE_SUSPENDED;
		// Rethrows a failed resume value before anything is written.
		ResultSupport.throwOnFailure(obj);
		String tag = "tala_t";
		((DefaultTokenRepository) viewModel.tokenRepository).getClass();
		String token = this.token;
		KotlinSupport.checkNotNull("token", token);
		// Overwrites any earlier value under the fixed key. A null token already failed the check
		// above.
		KeyValueStore.shared.put(tag, token);
		return Empty.INSTANCE;
	}
}
