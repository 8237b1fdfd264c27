/*
 * Receives Firebase Cloud Messaging callbacks and forwards them into the app. A non-empty data
 * payload is wrapped in a PushEvent and published on the shared RxBus, where MainFragment's
 * PushEvent subscription handles it on the main thread. A message with an empty data map publishes
 * nothing. A new registration token is passed to CallaVan and stored in Hawk under "tala_ft", the
 * key MainFragment reads when it is constructed. The bus and repository are resolved from Koin
 * when the service instance is created.
 */
package land.tala.app.service

import bus.RxBus
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.orhanobut.hawk.Hawk
import events.PushEvent
import io.callavan.sdk.CallaVan
import org.koin.android.ext.android.get
import repository.TokenRepository

/**
 * Servicio que maneja los mensajes y tokens recibidos por Firebase Cloud Messaging (FCM).
 *
 * @property dispatcher Objeto inyectado que se encarga de enviar eventos del bus de mensajes.
 * @property tokenRepository Repositorio del token de notificaciones.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    // Obtiene el bus usado para emitir eventos del tipo PushEvent.
    private val dispatcher: RxBus = get()

    // Obtiene el repositorio del token.
    private val tokenRepository: TokenRepository = get()

    /**
     * Se llama cuando se recibe una notificación o mensaje de datos desde FCM.
     * Si el mensaje contiene datos, los convierte en un evento y los emite.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Verifica si el mensaje contiene datos (data payload).
        if (remoteMessage.data.isNotEmpty()) {
            // Convierte los datos del mensaje en un evento PushEvent y lo envía al dispatcher.
            val message = PushEvent(remoteMessage.data)
            // The event is published on the FCM callback thread; subscribers switch to the main
            // thread themselves with observeOn.
            dispatcher.publish(message)
        }

        // Construye la notificación a partir de los extras si aún no existe.
        remoteMessage.notification
    }

    /**
     * Se ejecuta cuando se genera un nuevo token de registro para el dispositivo.
     * Guarda el token en CallaVan y en el almacenamiento local.
     */
    override fun onNewToken(token: String) {
        // Registra el token para que CallaVan lo use en mediciones o push tracking.
        CallaVan.setPushToken(token, this)
        // Guarda el token en el almacenamiento local
        tokenRepository.let { Hawk.put("tala_ft", token) }
    }
}
