package app.payment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import q6.a0_2

class CoroutineLaunchLambda(
    private val viewModel: PaymentViewModel,
    private val jwtToken: String,
) {

    // Runs the token job on the dispatcher held by the coroutines dispatcher holder.
    suspend fun run() {
        @Suppress("UNCHECKED_CAST")
        val block = LogTokenContinuation(viewModel, jwtToken, null) as suspend CoroutineScope.() -> Unit
        withContext(a0_2.b, block)
    }
}
