package app.payment;

import android.net.Uri;

import androidx.lifecycle.CloseableCoroutineScope;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;

import base.BaseViewModel;
import kotlin.coroutines.CoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.SupervisorKt;
import repository.TokenRepository;
import support.KotlinRuntime;
import utils.ClipboardHelper;
import utils.ShareUtils;

public final class PaymentViewModel extends BaseViewModel {

	public final TokenRepository tokenRepository;
	public final ShareUtils shareUtils;
	public final ClipboardHelper clipboardManager;
	public boolean busy;
	public final MutableLiveData<Object> stateLiveData = new MutableLiveData<>(0);
	public final MutableLiveData<Object> urlLiveData = new MutableLiveData<>();

	public PaymentViewModel(TokenRepository tokenRepository,
	                        ShareUtils shareUtils,
	                        ClipboardHelper clipboardManager) {
		KotlinRuntime.checkParameterNotNull("tokenRepository", tokenRepository);
		KotlinRuntime.checkParameterNotNull("shareUtils", shareUtils);
		KotlinRuntime.checkParameterNotNull("clipboardManager", clipboardManager);
		this.tokenRepository = tokenRepository;
		this.shareUtils = shareUtils;
		this.clipboardManager = clipboardManager;
		PageState state = PageState.LOADING;
	}

	// Launches the token task in the view model's coroutine scope, creating the scope on first use.
	public static void loadToken(PaymentViewModel viewModel,
	                             String str) {
		viewModel.getClass();
		// Null, empty and the literal text "null" all count as no token, so nothing is launched.
		if (str == null || str.length() == 0 || str.equals("null"))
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
		CoroutineScope scope = (CoroutineScope) existing;
		// On first use this builds a scope from a new root job and the immediate main dispatcher.
		// The value returned by putTagIfAbsent is used, which may be a scope stored by another
		// caller rather than the new one.
		if (scope == null) {
			CompletableJob job = SupervisorKt.SupervisorJob(null);
			CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
			MainCoroutineDispatcher dispatcher = Dispatchers.getMain().getImmediate();
			KotlinRuntime.checkParameterNotNull("context", dispatcher);
			CoroutineContext context = job.plus(dispatcher);
			scope = (CoroutineScope) viewModel.putTagIfAbsent("androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY",
					new CloseableCoroutineScope(context));
		}
		KotlinRuntime.launch(scope, null, new CoroutineLaunchLambda(viewModel, str), 3);
	}

	// Returns true only for app links on an app host or scheme; everything else is passed to shareUtils.
	public final boolean shouldOverrideUrl(String url) {
		KotlinRuntime.checkParameterNotNull("url", url);
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		// True only when the host or the scheme matches the second marker and the whole url also
		// matches it. Every other path, including a matching payment host, passes the url to
		// openLink and returns false.
		if (host == null || !StringsKt.contains(host, "payment", true)) {
			String scheme = uri.getScheme();
			if ((host == null || !StringsKt.contains(host, "acme", true))
					&& (scheme == null || !StringsKt.contains(scheme, "acme", true))) {
				shareUtils.openLink(url);
				return false;
			}
			if (StringsKt.contains(url, "acme", true)) {
				return true;
			}
		}
		shareUtils.openLink(url);
		return false;
	}
}
