package app.payment;

import app.coroutines.SuspendFunction2;
import com.orhanobut.hawk.Hawk;
import coroutines.CoroutineLambda;
import data.DefaultTokenRepository;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;
import support.KotlinRuntime;

public final class LogTokenContinuation extends CoroutineLambda
		implements SuspendFunction2 {

	public final PaymentViewModel viewModel;
	public final String token;

	public LogTokenContinuation(PaymentViewModel viewModel,
	                            String str,
	                            Continuation completion) {
		super(completion);
		this.viewModel = viewModel;
		this.token = str;
	}

	@Override
	public final Continuation create(Object obj, Continuation completion) {
		return new LogTokenContinuation(viewModel, token, completion);
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		// Runs the body at once on a fresh copy and always returns Unit.INSTANCE. The body never
		// suspends, so the suspension marker is never returned.
		LogTokenContinuation lambda = (LogTokenContinuation) create((CoroutineScope) obj, (Continuation) obj2);
		Unit unit = Unit.INSTANCE;
		lambda.invokeSuspend(unit);
		return unit;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
		// Rethrows a failed resume value before anything is written.
		ResultKt.throwOnFailure(obj);
		String tag = "tala_t";
		((DefaultTokenRepository) viewModel.tokenRepository).getClass();
		String token = this.token;
		KotlinRuntime.checkParameterNotNull("token", token);
		// Overwrites any earlier value under the fixed key. A null token already failed the check
		// above.
		Hawk.put(tag, token);
		return Unit.INSTANCE;
	}
}
