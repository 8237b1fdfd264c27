/*
 * Hosts the navigation graph and turns incoming deep links into UrlEvents on the shared RxBus,
 * which MainFragment listens for. onCreate first calls setUpContent, which runs super.onCreate,
 * inflates the data-bound layout and binds the view model. onCreate then wires navigation and
 * copies the launch intent's "tala_"-prefixed String extras into talaExtras. Deep links are
 * checked in onNewIntent and onResume. After any intent that carries data is handled, the activity
 * intent is replaced with a "do_nothing" intent, so a later resume does not publish the same link
 * again.
 */
package land.tala.app.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.onNavDestinationSelected
import base.BaseViewModel
import bus.RxBus
import config.HelperConfig
import events.UrlEvent
import helper.NavigationHelper
import land.tala.app.R
import land.tala.app.ui.main.MainFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import tracking.Tracker
import viewmodel.MainViewModel

/**
 * Navigation assumes the layout contains a NavHostFragment with id nav_host_fragment.
 */
class MainActivity : AppCompatActivity() {

    // ViewModel de la actividad resuelto por Koin
    private val viewModelDelegate = viewModel<MainViewModel>()

    /**
     * Lazy loaded instances
     */
    private val tracker by inject<Tracker>()
    /**
     * Resolved on first use, which happens inside handleDeepLink.
     */
    private val dispatcher by inject<RxBus>()

    /**
     * Holds the view model once setUpContent has run, so a second call reuses it instead of asking
     * the delegate again.
     */
    private var mainViewModel: BaseViewModel? = null

    /**
     * Non Observable Attributes
     */
    private var binding: ViewDataBinding? = null
    var navigationHelper: NavigationHelper? = null
    @JvmField
    var talaExtras: HashMap<String, String>? = null

    /**
     * Assigned in onCreate, so onSupportNavigateUp must not run before it or the lateinit access
     * throws.
     */
    private lateinit var appBarConfiguration: AppBarConfiguration

    /**
     * Companion Object area
     */
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Inicializa la actividad, el navegador auxiliar, el binding y el ViewModel.
     * @param savedInstanceState Estado previamente guardado
     */
    fun setUpContent(savedInstanceState: Bundle?) {
        /**
         * Instantiates Activity
         */
        super.onCreate(savedInstanceState)
        // A new NavigationHelper is created each time setUpContent runs.
        navigationHelper = NavigationHelper(this, HelperConfig())

        /**
         * Binds components
         */
        binding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_main
        )

        /**
         * [DEFINES] MainViewModel
         */
        val viewModel = mainViewModel ?: viewModelDelegate.value
        // The Koin delegate resolves the view model lazily on its first value access and returns
        // the same instance afterwards.
        mainViewModel = viewModel
        // Asigna el ViewModel a la variable del layout
        binding?.setVariable(1, viewModel)
        // Applies the pending variable right away rather than on the next frame, so the first
        // layout pass already sees the view model.
        binding?.executePendingBindings()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This call must come first because it contains super.onCreate and creates the binding
        // that the next line uses.
        setUpContent(savedInstanceState)
        // Asocia los observables a la vista.
        binding?.lifecycleOwner = this

        // Obtiene el controlador de navegación desde el host de navegación.
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The cast throws if the layout has no fragment with that id or the fragment is another
        // type.
        val navController = navHostFragment.navController
        // Building the configuration from the graph makes the start destination top-level, so
        // navigateUp returns false there.
        appBarConfiguration = AppBarConfiguration(navController.graph)

        // Escucha cambios en el destino de navegación (sin acciones por ahora).
        tracker.let {
            navController.addOnDestinationChangedListener { _, destination, arguments -> }
        }

        // Recupera el intent y sus extras para procesarlos.
        val intent = getIntent()
        // When the intent has no extras, talaExtras stays null rather than becoming an empty map.
        val extras = intent?.extras

        // Si existen extras, extrae los que contienen el prefijo "tala_" para usarlos luego.
        if (extras != null) {
            // A fresh map is created on every onCreate, so extras from an earlier creation are
            // discarded.
            talaExtras = HashMap()
            for (key in extras.keySet()) {
                val value = extras.get(key)
                // Every extra is logged, including the ones that are not kept.
                Log.d("Firebase TAG", "Key: $key Value: $value")
                // Filtra y guarda en un mapa si el key empieza con 'tala_'
                if (key.startsWith("tala_") && value is String) {
                    // Example: extras {tala_id="7", tala_n=3, from="x"} leave only tala_id,
                    // because tala_n holds an Int and from lacks the prefix.
                    talaExtras?.put(key, value) // Guarda el extra en el mapa.
                }
            }
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Maneja la navegación a través de los items del menú de navegación.
        return navigateToMenuItem(item)
    }

    /**
     * Navega al destino asociado al item del menú.
     * @return Boolean [true] si se manejó la selección
     */
    fun navigateToMenuItem(item: MenuItem): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        // If the item id matches no destination in the graph, the call falls through to the
        // default handling.
        return item.onNavDestinationSelected(navController)
                || super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Navega hacia arriba en la navegación, permitiendo regresar en el flujo de navegación.
        val navController = findNavController(R.id.nav_host_fragment)
        // At a top-level destination navigateUp fails, and the superclass then handles up
        // navigation.
        return navController.navigateUp(appBarConfiguration)
                || super.onSupportNavigateUp()
    }

    /**
     * Maneja el deep link de la actividad principal.
     * Extrae la URL o la ruta desde el Intent y la envía como UrlEvent.
     * Reemplaza el Intent por uno vacío después del procesamiento.
     * @param intent El Intent actual con posible deep link.
     */
    fun handleDeepLink(intent: Intent?) {
        // Obtiene el deep link del Intent.
        val deepLink = intent?.data
        if (deepLink != null) {
            // This is a substring test, so any scheme containing "talaland" takes this branch.
            if (deepLink.scheme != null && deepLink.scheme!!.contains("talaland")) {
                // Extrae el query param "url" del deep link y lo envía por el dispatcher.
                val rawLink = deepLink.toString()
                val parsedUrl = Uri.parse(rawLink)
                val param = parsedUrl.getQueryParameter("url")
                if (param != null && param.startsWith("/")) {
                    dispatcher.publish(UrlEvent("https://app.example$param"))
                }
            } else {
                // Any other scheme is published with the full original link, but only if its host
                // passes both checks below.
                val rawLink = deepLink.toString()
                val parsedUrl = Uri.parse(rawLink)
                val param = parsedUrl.host
                // The host must start with "tala" and also equal the host of MainFragment.baseUrl.
                // baseUrl is reloaded from Hawk in MainFragment.onViewCreated, so the comparison
                // uses whatever value is current.
                if (param != null && param.startsWith("tala") && param == Uri.parse(MainFragment.baseUrl).host) {
                    dispatcher.publish(UrlEvent(rawLink))
                }
            }
            // Asigna un Intent vacío para evitar que se reutilice el deep link.
            val originalIntent = Intent()
            // The reset happens whenever the intent had data, even if nothing was published.
            originalIntent.setAction("do_nothing")
            // The replacement intent has no data, so the next handleDeepLink call in onResume
            // returns immediately.
            setIntent(originalIntent)
        }
    }

    /**
     * Maneja cuando la actividad ya está en memoria y recibe un nuevo Intent.
     * @param intent El nuevo Intent recibido.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent is not called with the new intent, so the link is handled here directly. If it
        // had data, onResume then sees the "do_nothing" intent and does not publish the link
        // twice.
        handleDeepLink(intent)
    }

    /**
     * Se ejecuta cuando la actividad vuelve a primer plano.
     * Aquí se vuelve a intentar manejar el deep link.
     */
    override fun onResume() {
        super.onResume()
        // Handles the launch intent on the first resume, which covers links that started the
        // activity.
        handleDeepLink(getIntent())
    }

}
