package com.sylezo.user.core.extension

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.LogUtils
import com.sylezo.user.core.exception.RequestException
import com.sylezo.user.core.network.CommonData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.io.IOException

abstract class BaseCallback<T> {
    abstract fun onNext(result: T)
    abstract fun onError(e: RequestException)
    abstract fun onComplete()
}

/**
 * Awaits the request on the UI thread: code 1 hands its data to onNext, any other code or a failure
 * goes to onError as a RequestException, and onComplete follows either way.
 */
@Suppress("UNCHECKED_CAST")
fun <T> launchNet(request: Deferred<CommonData<T>>, success: BaseCallback<T>, scope: CoroutineScope = GlobalScope): Job =
    scope.launch(Dispatchers.Main) {
        try {
            val result = request.await()
            if (result.code == 1) success.onNext(result.data as T)
            else success.onError(RequestException(result.code, result.msg))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LogUtils.e(e)
            success.onError(RequestException(if (e is IOException || e is HttpException) 0 else 1, e.message))
        } finally {
            success.onComplete()
        }
    }

/** As above, for a screen [owner]: nothing is handed on once it is destroyed. */
fun <T> launchNet(owner: Any, request: Deferred<CommonData<T>>, success: BaseCallback<T>, scope: CoroutineScope = GlobalScope): Job =
    launchNet(request, object : BaseCallback<T>() {
        override fun onNext(result: T) { if (alive(owner)) success.onNext(result) }
        override fun onError(e: RequestException) { if (alive(owner)) success.onError(e) }
        override fun onComplete() = success.onComplete()
    }, scope)

internal fun alive(owner: Any) = (owner as? LifecycleOwner)?.lifecycle?.currentState != Lifecycle.State.DESTROYED
