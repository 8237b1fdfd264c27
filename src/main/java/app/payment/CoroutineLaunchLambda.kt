/*
 * Runs the token-logging continuation for the view model and token on the IO dispatcher,
 * suspending the caller until that block finishes.
 */
package app.payment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class CoroutineLaunchLambda(
    private val viewModel: PaymentViewModel,
    private val jwtToken: String,
) {

    // Runs the token job on the IO dispatcher.
    suspend fun run() {
        @Suppress("UNCHECKED_CAST")
        val block = LogTokenContinuation(viewModel, jwtToken, null) as suspend CoroutineScope.() -> Unit
        withContext(Dispatchers.IO, block)
    }
}
