/*
 * Hosts a WebView that loads baseUrl and connects it to native code. onViewCreated sets up the
 * WebView, cookies, a JavaScript interface named "ANDROID", the CallaVan bridge, and the clients.
 * It also subscribes to UrlEvent and PushEvent on the shared RxBus, which MainActivity and the
 * messaging service publish to. The handlers are PaymentResultCallback instances told apart by an
 * int argument. The bus subscriptions and the bridge last until onDestroyView, and the urlLiveData
 * observer is tied to the view lifecycle. The SMS receiver is registered in onResume and
 * unregistered in onPause, matching the foreground period. onResume also requests the FCM token
 * for SmsAndTokenListener.
 */
package land.tala.app.ui.main

import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import androidx.fragment.app.WebViewBackCallback
import base.BaseFragment
import observers.ObserverWrapper
import bus.RxBus
import app.payment.PaymentResultCallback
import com.google.firebase.messaging.FirebaseMessaging
import com.orhanobut.hawk.Hawk
import compat.ReceiverCompat
import events.PushEvent
import events.UrlEvent
import io.callavan.sdk.webbridge.CallaVanBridge
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import land.tala.app.R
import land.tala.app.databinding.FragmentMainBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import receivers.SmsConnectivityReceiver
import repository.PreferencesRepository
import repository.TokenRepository
import app.payment.ClickListener
import app.payment.JsBridge
import app.payment.MainWebChromeClient
import app.payment.MainWebViewClient
import app.payment.PaymentViewModel
import app.payment.SmsAndTokenListener

/**
 * Fragment principal de la aplicación que utiliza un WebView
 * con integración a CallaVan, Firebase y acceso nativo mediante JavaScript.
 *
 * Registra un receptor de SMS mientras está en primer plano y
 * escucha eventos de URL y de notificaciones push.
 */
class MainFragment : BaseFragment<FragmentMainBinding, PaymentViewModel>() {

    // Obtiene una instancia del ViewModel principal usando delegación
    private val viewModelDelegate = viewModel<PaymentViewModel>()

    // Servicios inyectados desde Koin
    private val dispatcher by inject<RxBus>()
    @JvmField
    val tokenRepository = inject<TokenRepository>()
    @JvmField
    val preferences = inject<PreferencesRepository>()

    // Token guardado en memoria para su uso dentro del WebView
    @JvmField
    var savedToken: String? = null

    /**
     * Runs during construction, after the fields declared above it have been initialised.
     */
    init {
        // Recupera el token si existe en preferencias
        savedToken = tokenRepository.let {
            // Read once per fragment instance, so a token that onNewToken stores later reaches
            // only fragments created after that. When the key is absent, savedToken is null.
            if (Hawk.contains("tala_ft")) Hawk.get("tala_ft", "") else null
        }
    }

    // Suscripciones al bus mientras existe la vista
    private val subscriptions = CompositeDisposable()

    // Receptor que detecta SMS entrantes
    val smsReceiver: BroadcastReceiver = SmsConnectivityReceiver(2, this)

    /**
     * Devuelve el ViewModel principal del fragmento.
     */
    fun getMainViewModel(): PaymentViewModel {
        // getViewModel and getMainViewModel both return this same lazily created instance.
        return viewModelDelegate.value
    }

    /**
     * Undoes the view-scoped setup from onViewCreated, because the view can be destroyed and
     * recreated while the fragment instance survives.
     */
    override fun onDestroyView() {
        // Desconecta el puente de CallaVan para evitar fugas
        CallaVanBridge.unregister()
        // clear disposes the current subscriptions but keeps the composite usable, so the next
        // onViewCreated can add new ones.
        subscriptions.clear()
        super.onDestroyView()
    }

    override fun getViewModel(): PaymentViewModel {
        return getMainViewModel()
    }

    override fun getBindingVariable(): Int {
        return 1
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main
    }

    /**
     * Flushes cookies to persistent storage before pausing, so cookies the pages set survive if
     * the process is killed.
     */
    override fun onPause() {
        // Sincroniza cookies antes de pausar
        CookieSyncManager.createInstance(requireContext()).startSync()
        CookieManager.getInstance().flush()
        super.onPause()
        // This pairs with the registration in onResume. Android throws IllegalArgumentException
        // when unregistering a receiver that is not registered.
        activity?.unregisterReceiver(smsReceiver)
    }

    override fun onResume() {
        super.onResume()

        // Registra el receptor de SMS
        val intentFilter = IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
        // From API 33, dynamically registered receivers must state whether they are exported, so
        // that path uses ReceiverCompat.register instead of the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity?.let {
                ReceiverCompat.register(
                    it,
                    smsReceiver,
                    intentFilter
                )
            }
        } else {
            // The receiver listens for the SMS Retriever broadcast action given in the filter.
            activity?.registerReceiver(smsReceiver, intentFilter)
        }

        // Solicita el token de FCM y lo procesa al completarse
        FirebaseMessaging.getInstance()
            .token
            .addOnCompleteListener(SmsAndTokenListener(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Asociación de binding
        binding?.lifecycleOwner = this

        // Carga de URL base desde preferencias
        preferences.let {
            // When BASE_URL_KEY is absent, the default is used. Either way, the value is written
            // to the companion field that MainActivity also reads.
            baseUrl = Hawk.get("BASE_URL_KEY", "https://app.example")
        }
        binding?.baseUrlText?.text = baseUrl

        // Configura el WebView con soporte JS
        val settings = binding?.webView?.settings
        // JavaScript, window opening and DOM storage are enabled for the page loaded from baseUrl.
        settings?.javaScriptEnabled = true
        settings?.javaScriptCanOpenWindowsAutomatically = true
        settings?.domStorageEnabled = true
        requireActivity().applicationContext.cacheDir.absolutePath
        settings?.databasePath =
            "/data/data/${requireContext().packageName}/databases/"
        settings?.setAllowFileAccess(true)

        // Agrega interfaz JS para comunicación nativa desde el WebView
        binding?.webView?.addJavascriptInterface(
            JsBridge(getMainViewModel()),
            "ANDROID")

        // Puente para CallaVan
        CallaVanBridge.registerAndGetInstance(
            activity?.application,
            binding?.webView)

        // Cookies activadas
        CookieManager.getInstance().apply {
            // Accepted cookies are flushed in onPause.
            setAcceptCookie(true)
            setAcceptThirdPartyCookies(binding?.webView, true)
        }
        CookieManager.setAcceptFileSchemeCookies(true)

        // Clientes personalizados para WebView
        binding?.webView?.webViewClient = MainWebViewClient(this)
        // Both clients receive the fragment so they can call back into it.
        binding?.webView?.webChromeClient = MainWebChromeClient(this)

        // Listeners de los botones nativos
        binding?.talaBackButton?.setOnClickListener(ClickListener(0, this))
        // The int argument selects which behaviour each ClickListener performs.
        binding?.backButton?.setOnClickListener(ClickListener(1, this))

        // Observa cambios de URL
        getMainViewModel().urlLiveData.observe(
            viewLifecycleOwner,
            ObserverWrapper(1, PaymentResultCallback(this, 4))
        )

        // Escucha eventos de URL del bus
        dispatcher.listen(UrlEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PaymentResultCallback(this, 0)).let(subscriptions::add)

        // Escucha eventos de notificaciones push del bus
        dispatcher.listen(PushEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PaymentResultCallback(this, 1)).let(subscriptions::add)

        // Manejo del botón atrás
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, WebViewBackCallback(this))

        // Carga la URL principal
        binding?.webView?.loadUrl(baseUrl)
    }

    companion object {
        /**
         * A process-wide mutable value. It keeps this default until onViewCreated reloads it from
         * Hawk.
         */
        @JvmField
        var baseUrl: String = "https://app.example"

        /**
         * Capture group 1 holds the digits; for example, "Your Code: 4821" yields "4821". Text
         * with no digits after "Code:" does not match.
         */
        @JvmField
        val codePattern = Regex("Code:\\s*(\\d+)")
    }
}
