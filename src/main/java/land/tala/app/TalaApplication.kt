/*
 * Application start-up: Hawk storage is initialised first, then Koin starts with the application
 * context and the app module.
 */
package land.tala.app

import android.app.Application
import app.payment.PaymentViewModel
import bus.RxBus
import com.orhanobut.hawk.Hawk
import data.DefaultTokenRepository
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module
import repository.PreferencesRepository
import repository.TokenRepository
import tracking.Tracker
import utils.ClipboardHelper
import utils.ShareUtils
import viewmodel.MainViewModel

/** Starts Hawk and Koin before any screen is created. */
class TalaApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Runs before Koin, so the repositories and anything Koin builds can read Hawk from the
        // first screen on.
        Hawk.init(this).build()
        startKoin {
            androidContext(this@TalaApplication)
            modules(appModule)
        }
    }
}

/** Everything the screens and the messaging service inject. */
val appModule = module {
    // Single entries are built once and shared. ViewModel entries are built per owner and kept in
    // that owner's ViewModelStore.
    single { RxBus() }
    single { Tracker() }
    single<TokenRepository> { DefaultTokenRepository() }
    single { PreferencesRepository() }
    // androidContext() is the application context given to startKoin above.
    single { ShareUtils(androidContext()) }
    single { ClipboardHelper() }
    viewModel { MainViewModel() }
    viewModel { PaymentViewModel(get(), get(), get()) }
}
