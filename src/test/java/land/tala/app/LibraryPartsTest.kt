/*
 * Tests the task classes, executors, scheduler, DI function objects, observer adapters,
 * message-bar clicks, the connectivity receiver and layout helpers that the app builds on.
 * Callbacks on any thread append to seen, and each test asserts on its order and contents.
 * Listeners given direct run on the calling thread at once. Listeners added without an executor
 * run only when idle drains the main looper.
 */
package land.tala.app

import android.app.NotificationManager
import android.content.Intent
import android.graphics.drawable.Icon
import android.net.ConnectivityManager
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.appcompat.widget.TaskDelivery
import app.payment.ClickListener
import app.scheduler.Scheduler
import app.tasks.HandlerExecutor
import app.tasks.ListenerDispatcher
import app.tasks.Task
import app.tasks.TaskCompleteListener
import app.tasks.TaskCompletionSource
import bus.RxBus
import com.google.firebase.messaging.FirebaseMessaging
import di.ServiceLocatorFunction
import di.ViewModelResolver
import di.ViewModelStoreGetter
import io.callavan.sdk.a_2
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import messaging.MessagingComponent
import observers.ObserverWrapper
import observers.Presenter
import observers.StringConsumer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import receivers.SmsConnectivityReceiver
import receivers.SyncHandler
import repository.PreferencesRepository
import repository.TokenRepository
import snackbar.BarManager
import snackbar.MessageBar
import tracking.Tracker
import viewmodel.MainViewModel
import workers.ThreadWorker
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class LibraryPartsTest : ScreenTest() {

    /**
     * Runs each command at once on the calling thread, so a listener given this executor has run
     * by the time the completing call returns.
     */
    private val direct = Executor { it.run() }
    /**
     * Copy-on-write because worker and executor threads append while the test thread reads.
     */
    private val seen = CopyOnWriteArrayList<Any?>()

    /**
     * Builds a task that has already succeeded with the given result; failed builds one that is
     * already complete with the exception.
     */
    private fun done(result: Any?) = TaskCompletionSource().apply { setResult(result) }.task
    private fun failed(error: Exception) = TaskCompletionSource().apply { trySetException(error) }.task

    @Test
    fun taskCompletesOnceAndEachListenerRunsOnceAfterwardsOnItsExecutor() {
        val source = TaskCompletionSource()
        source.task.addOnCompleteListener(direct) { seen += "complete ${it.result}" }
        source.task.addOnSuccessListener(direct) { seen += "success $it" }
        source.task.addOnCompleteListener { seen += "main thread" }
        // No listener runs before the source completes.
        assertTrue(seen.isEmpty())

        source.setResult("r")
        // Only the first completion counts: trySetResult changes nothing, trySetException returns
        // false and setResult throws IllegalStateException.
        source.trySetResult("again")
        assertFalse(source.trySetException(Exception()))
        assertThrows(IllegalStateException::class.java) { source.setResult("again") }
        // A listener added after completion runs at once on its executor, so late follows the two
        // earlier direct listeners.
        source.task.addOnCompleteListener(direct) { seen += "late" }
        assertEquals(listOf("complete r", "success r", "late"), seen)
        // The listener added without an executor runs only now, after every direct one.
        idle()
        assertEquals("main thread", seen.last())
        assertEquals("r", source.task.result)
    }

    @Test
    fun failureAndCancelReachOnlyTheirListeners() {
        val error = IllegalStateException("no")
        val task = failed(error)
        task.addOnSuccessListener(direct) { seen += it }
        task.addOnCanceledListener { seen += "canceled" }
        task.addOnFailureListener { seen += it }
        // Only the failure listener adds anything; the success listener and the first canceled
        // listener never fire.
        waitFor { seen.isNotEmpty() }
        assertFalse(task.isSuccessful)

        val canceled = Task()
        // setCanceled succeeds once on a fresh Task; a second call returns false because the task
        // is already complete.
        assertTrue(canceled.setCanceled())
        assertFalse(canceled.setCanceled())
        canceled.addOnFailureListener { seen += it }
        canceled.addOnCanceledListener { seen += "canceled" }
        // For the canceled task only the canceled listener fires, so seen ends as the first task's
        // error followed by canceled.
        waitFor { seen.size == 2 }
        assertEquals(listOf(error, "canceled"), seen)
    }

    @Test
    fun continuationsFeedTheDependentTask() {
        // continueWith succeeds with the function's return value, so r becomes r!.
        assertEquals("r!", done("r").continueWith(direct) { "${it.result}!" }.result)
        val thrown = IllegalStateException("bad")
        // An exception thrown inside the continuation becomes the dependent task's exception, the
        // very same instance.
        assertSame(thrown, done("r").continueWith(direct) { throw thrown }.exception)

        assertEquals("inner", done("r").continueWithTask(direct) { done("inner") }.result)
        // A continuation that returns null instead of a task fails the dependent task with
        // NullPointerException; onSuccessTask does the same.
        assertTrue(done("r").continueWithTask(direct) { null }.exception is NullPointerException)

        assertEquals("r2", done("r").onSuccessTask(direct) { done("${it}2") }.result)
        assertTrue(done("r").onSuccessTask(direct) { null }.exception is NullPointerException)
        // When the source has failed, onSuccessTask skips its function and passes the source's
        // exception through.
        assertSame(thrown, failed(thrown).onSuccessTask(direct) { done("never") }.exception)
        val inner = failed(thrown)
        // If the returned inner task fails, the chained task fails with that same exception;
        // waitFor allows for that completion not being immediate.
        val chained = done("r").onSuccessTask(direct) { inner }
        waitFor { chained.exception != null }
        assertSame(thrown, chained.exception)
    }

    @Test
    fun handlerExecutorPostsToTheMainLooperOrWrapsForAService() {
        // This form posts to the main looper. Nothing runs until idle, and then the command runs
        // on the test thread, which Robolectric uses as the main thread.
        HandlerExecutor(1).execute { seen += Thread.currentThread() }
        assertTrue(seen.isEmpty())
        idle()
        assertSame(Thread.currentThread(), seen.single())

        val service = Executors.newSingleThreadExecutor()
        // Given an ExecutorService, the command runs on that service's own thread.
        HandlerExecutor(service).execute { seen += Thread.currentThread() }
        waitFor { seen.size == 2 }
        assertNotEquals(Thread.currentThread(), seen.last())
        service.shutdown()
    }

    /**
     * Keeps every worker it creates, so a test can later check each worker's executor and disposed
     * flag.
     */
    private class ThreadScheduler : Scheduler() {
        val workers = CopyOnWriteArrayList<ThreadWorker>()
        override fun createWorker() = ThreadWorker().also { workers += it }
    }

    /**
     * The runnable these scheduler tests submit; running it calls the listener through
     * ListenerDispatcher on direct, on whichever thread the worker uses.
     */
    private fun delivery(listener: TaskCompleteListener) = TaskDelivery(11, ListenerDispatcher(direct, listener), done("r"))

    @Test
    fun schedulerRunsEachTaskOnceOnAFreshWorkerThatIsThenDisposed() {
        val scheduler = ThreadScheduler()
        scheduler.scheduleDirect(delivery { seen += Thread.currentThread() })
        scheduler.schedule(delivery { seen += Thread.currentThread() }, TimeUnit.NANOSECONDS)
        // Both entry points create one worker each; waiting ends once two workers exist and both
        // their executors have terminated.
        waitFor { scheduler.workers.all { it.executor.isTerminated } && scheduler.workers.size == 2 }
        assertEquals(2, seen.size)
        // Two different threads show that each task ran on its own worker.
        assertNotEquals(seen[0], seen[1])
        assertTrue(scheduler.workers.all { it.disposed })
    }

    @Test
    fun disposingFromInsideTheTaskOnlyShutsItsThreadDownAndErrorsAreReported() {
        val scheduler = ThreadScheduler()
        val started = CountDownLatch(1)
        lateinit var handle: disposables.Disposable
        handle = scheduler.scheduleDirect(delivery {
            // The latch holds the task until scheduleDirect has returned and handle is assigned;
            // otherwise reading the lateinit would throw.
            started.await()
            handle.dispose()
            // Disposing from inside the running task does not interrupt that task's thread, so the
            // recorded flag is false.
            seen += Thread.currentThread().isInterrupted
        })
        started.countDown()
        waitFor { seen.isNotEmpty() }
        assertEquals(false, seen.single())

        // An exception from a task goes to the RxJava error handler; reset restores every hook
        // afterwards so other tests are unaffected.
        RxJavaPlugins.setErrorHandler { seen += it }
        val error = IllegalStateException("task failed")
        scheduler.scheduleDirect(delivery { throw error })
        waitFor { seen.size == 2 }
        RxJavaPlugins.reset()
        assertSame(error, seen[1])
    }

    @Test
    @OptIn(KoinInternalApi::class)
    fun diResolvesTheKoinGraph() {
        launch()
        val koin = GlobalContext.get()
        // Expected results for modes 0 to 4 in order: Tracker, RxBus twice, TokenRepository,
        // PreferencesRepository. assertSame shows each lookup returns the graph's own instance.
        val expected = listOf(koin.get<Tracker>(), koin.get<RxBus>(), koin.get<RxBus>(), koin.get<TokenRepository>(), koin.get<PreferencesRepository>())
        for (mode in 0..4) {
            // The same mode resolves the same object whether it is asked from the activity or from
            // the fragment.
            assertSame(expected[mode], ServiceLocatorFunction(activity, mode)())
            assertSame(expected[mode], ServiceLocatorFunction(fragment, mode)())
        }
        val scope = koin.scopeRegistry.rootScope
        assertTrue(ViewModelResolver(activity, scope)() is MainViewModel)
        // The resolver built from a fragment supplier returns the very view model the fragment
        // itself holds.
        assertSame(fragment.getMainViewModel(), ViewModelResolver({ fragment }, scope)())
        assertSame(expected[0], ViewModelResolver(scope, null, Tracker::class, null)())
        assertSame(activity.viewModelStore, ViewModelStoreGetter(activity)())
    }

    @Test
    fun observerWrapperForwardsAndStringConsumerUsesThePresenter() {
        val record: (Any?) -> Unit = { seen += it }
        ObserverWrapper(0, record).onChanged("v")
        // Equality depends only on the wrapped function: wrappers that differ in the first
        // argument are equal, and a different lambda makes them unequal.
        assertEquals(ObserverWrapper(0, record), ObserverWrapper(1, record))
        assertNotEquals(ObserverWrapper(0, record), ObserverWrapper(0) { })

        // The string passes through the presenter's parse and the result is published, so "5"
        // arrives in seen as the Int 5.
        StringConsumer(object : Presenter {
            override fun parse(value: String?) = value?.toInt()
            override fun publish(value: Any?) { seen += value }
        }, 0)("5")
        assertEquals(listOf("v", 5), seen)
    }

    @Test
    fun defaultClickDismissesTheBarOnlyWhileItIsShown() {
        val bar = MessageBar()
        val other = MessageBar()
        bar.show()
        // The click for other, which was never shown, leaves bar as the current one; only the
        // click for bar dismisses it.
        ClickListener(2, other).onClick(null)
        assertTrue(BarManager.getInstance().isCurrent(bar.callback))
        ClickListener(2, bar).onClick(null)
        assertFalse(BarManager.getInstance().isCurrent(bar.callback))
    }

    @Test
    fun connectivityReceiverSyncsOnceConnectedAndUnregisters() {
        val app = RuntimeEnvironment.getApplication()
        // This form calls the handler's sync on any broadcast, even one without an action.
        SmsConnectivityReceiver(0, object : SyncHandler {
            override fun sync() { seen += "sync" }
        }).onReceive(app, Intent())
        assertEquals(listOf("sync"), seen)

        val component = MessagingComponent(FirebaseMessaging(app))
        val offline = SmsConnectivityReceiver(component)
        offline.registerConnectivityReceiver()
        // With no active network, the receiver keeps its target and stays registered.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        offline.onReceive(app, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        assertSame(component, offline.target)

        val online = SmsConnectivityReceiver(component)
        online.registerConnectivityReceiver()
        // Both receivers are registered for CONNECTIVITY_ACTION at this point: the offline one and
        // this one.
        assertEquals(2, shadowOf(app).registeredReceivers.count { it.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION) })
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED))
        // Once a connected network is reported, one sync runs after idle, the target is cleared,
        // and only the offline receiver stays registered.
        online.onReceive(app, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
        assertNull(online.target)
        assertEquals(1, component.syncs)
        assertEquals(1, shadowOf(app).registeredReceivers.count { it.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION) })
    }

    @Test
    fun notificationAndLayoutHelpersForward() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(a_2.e(app) is NotificationManager)
        val icon = Icon.createWithResource(app, android.R.drawable.ic_dialog_info)
        assertEquals("Open", a_2.a(icon, "Open", null).build().title)
        // The builder lays out characters 0 to 4 of "text" within a width of 100; the assertions
        // read alignment and added spacing back from the built layout.
        val builder = StaticLayout.Builder.obtain("text", 0, 4, TextPaint(), 100)
        a_2.h(builder, Layout.Alignment.ALIGN_OPPOSITE)
        a_2.f(builder, 2f, 1.5f)
        val layout = builder.build()
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, layout.alignment)
        assertEquals(2f, layout.spacingAdd)
    }
}
