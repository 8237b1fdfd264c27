package app.payment;

import android.net.Uri;

import androidx.lifecycle.c0_2;
import androidx.lifecycle.f_2;

import java.util.HashMap;

import continuations.ExecutionContext;
import coroutines.Contexts;
import dispatch.MainThreadDispatcher;
import kotlinsupport.KotlinSupport;
import repository.TokenRepository;
import tasks.DispatcherHolder;
import tasks.RootJob;
import tasks.TaskScope;
import text.StringChecks;
import utils.ClipboardHelper;
import utils.ShareUtils;
import viewmodel.BaseViewModel;

public final class PaymentViewModel extends BaseViewModel {

	public final TokenRepository tokenRepository;
	public final ShareUtils shareUtils;
	public final ClipboardHelper clipboardManager;
	public boolean busy;
	public final c0_2 stateLiveData = new c0_2(0);
	public final c0_2 urlLiveData = new c0_2();

	public PaymentViewModel(TokenRepository tokenRepository,
	                        ShareUtils shareUtils,
	                        ClipboardHelper clipboardManager) {
		KotlinSupport.checkNotNull("tokenRepository", tokenRepository);
		KotlinSupport.checkNotNull("shareUtils", shareUtils);
		KotlinSupport.checkNotNull("clipboardManager", clipboardManager);
		this.tokenRepository = tokenRepository;
		this.shareUtils = shareUtils;
		this.clipboardManager = clipboardManager;
		LoadState state = LoadState.LOADING;
		new c0_2();
	}

	// Launches the token task in the view model's coroutine scope, creating the scope on first use.
	public static void loadToken(PaymentViewModel viewModel,
	                             String str) {
		viewModel.getClass();
		// Null, empty and the literal text "null" all count as no token, so nothing is launched.
		if (str == null || str.length() == 0 || StringChecks.matchesExact(str, "null"))
			return;

		HashMap tags = viewModel.tagMap;
		Object existing;
		if (tags == null) {
			existing = null;
		} else {
			// The tag map is read under its own lock.
			synchronized (tags) {
				existing = viewModel.tagMap.get("androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY");
			}
		}
		TaskScope scope = (TaskScope) existing;
		// On first use this builds a scope from a new root job and the immediate main dispatcher.
		// The value returned by putTagIfAbsent is used, which may be a scope stored by another
		// caller rather than the new one.
		if (scope == null) {
			RootJob job = new RootJob(null);
			kotlinx.coroutines.scheduling.d_2 defaultDispatcher = DispatcherHolder.defaultDispatcher;
			MainThreadDispatcher dispatcher = ((MainThreadDispatcher) kotlinx.coroutines.internal.j_2.a).immediate;
			KotlinSupport.checkNotNull("context", dispatcher);
			ExecutionContext context = Contexts.combine(job, dispatcher);
			scope = (TaskScope) viewModel.putTagIfAbsent("androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY",
					new f_2(context));
		}
		KotlinSupport.launch(scope, null, new CoroutineLaunchLambda(viewModel, str, null), 3);
	}

	// Returns true only for app links on an app host or scheme; everything else is passed to shareUtils.
	public final boolean shouldOverrideUrl(String url) {
		KotlinSupport.checkNotNull("url", url);
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		// True only when the host or the scheme matches the second marker and the whole url also
		// matches it. Every other path, including a matching payment host, passes the url to
		// openLink and returns false.
		if (host == null || !StringChecks.matches(host, "payment", true)) {
			String scheme = uri.getScheme();
			if ((host == null || !StringChecks.matches(host, "acme", true))
					&& (scheme == null || !StringChecks.matches(scheme, "acme", true))) {
				shareUtils.openLink(url);
				return false;
			}
			if (StringChecks.matches(url, "acme", true)) {
				return true;
			}
		}
		shareUtils.openLink(url);
		return false;
	}
}
