package model

import addresses2.AddressesError
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import livedata.postOrSetValue
import navigation.NavigationAction
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.telralor.ed.domain.server_models.response.RateNeedResponse

/**
 * Базовая вью модель
 *
 */
abstract class BaseViewModel : ViewModel(), KoinComponent {

    protected val service: ErrorMapper by inject()

    /**
     * Лайв дата с состоянием загрузки
     */
    val stateLiveData = MutableLiveData<Event<UiState>>()

    /**
     * Лайв дата для работы с текстом
     */
    val textLiveData = MutableLiveData<Event<String>>()

    /**
     * Лайв дата для показа диалоговых окон
     */
    val dialogLiveData = MutableLiveData<Event<BaseAlert>>()

    /**
     * Лайв дата для показа диалогового окна запроса оценки приложения
     */
    val rateNeedLiveData = MutableLiveData<Event<RateNeedResponse>>()

    /**
     * Лайв дата для навигации по приложению
     */
    val navigationLiveData = MutableLiveData<Event<NavigationAction>>()

    /**
     * Writable only by subclasses; observers get the read-only events below.
     */
    protected val eventsLiveData = MutableLiveData<Event<AddressesError>>()
    val events: LiveData<Event<AddressesError>> = eventsLiveData

    /**
     * Обработчик ошибок
     */
    protected open fun handleFailure(failure: ViewError) {
        // Default reporting; subclasses may override to show failures differently.
        postState(UiState.Error(failure))
    }

    fun showDialog(title: String, message: String) {
        dialogLiveData.postOrSetValue(Event(BaseAlert(title, message)))
    }

    protected fun launchWithLoading(
        showLoading: Boolean = true,
        notifyFailure: Boolean = true,
        liveData: MutableLiveData<Event<UiState>> = stateLiveData,
        block: suspend () -> Unit
    ): Job {
        val loadingLiveData = liveData
        // Reached only by throwables the catch below lets through, such as Error; setState posts,
        // so this works from any thread.
        val handler = CoroutineExceptionHandler { _, throwable ->
            setState(UiState.Error(service.mapError(throwable)))
        }

        // Main.immediate lets the state writes below use value directly, and skips a redispatch
        // when the caller is already on the main thread.
        return viewModelScope.launch(Dispatchers.Main.immediate + handler) {
            try {
                if (showLoading) loadingLiveData.value = Event(UiState.Loading)
                withContext(Dispatchers.IO) { block() }
                if (showLoading) loadingLiveData.value = Event(UiState.Idle)
            } catch (e: CancellationException) {
                if (showLoading) loadingLiveData.value = Event(UiState.Idle)
                throw e
            } catch (throwable: Exception) {
                val failure = service.mapError(throwable)
                if (showLoading) {
                    loadingLiveData.value = Event(
                        if (notifyFailure && loadingLiveData === stateLiveData) UiState.Idle
                        else UiState.Error(failure)
                    )
                }
                // With notifyFailure false, the error is still shown in loadingLiveData when
                // showLoading is set.
                if (notifyFailure) handleFailure(failure)
            }
        }
    }

    /**
     * Меняет текущее состояние экрана, если в блоке уже включена обработка ошибок
     *
     * @param state соответствующее состояние
     */
    protected fun setState(state: UiState) {
        // Non-Error states are ignored; postValue lets this be called off the main thread.
        if (state is UiState.Error) stateLiveData.postValue(Event(state))
    }

    protected fun launchRequest(showLoading: Boolean = true, block: suspend () -> Unit): Job =
        launchWithLoading(showLoading, block = block)

    /**
     * Shows state on the screen; callable from any thread.
     */
    protected open fun handleState(state: UiState) {
        stateLiveData.postOrSetValue(Event(state))
    }

    /**
     * Меняет текущее состояние экрана
     */
    protected fun postState(state: UiState) {
        // Set at once on the main thread, posted from any other.
        stateLiveData.postOrSetValue(Event(state))
    }

    /**
     * No loading state or error mapping; exceptions go straight to viewModelScope.
     */
    @Deprecated("Use launchWithLoading")
    protected fun launchMain(func: suspend () -> Unit): Job =
        viewModelScope.launch(Dispatchers.Main) { func() }

    @Deprecated("Use launchWithLoading")
    protected fun launchIo(func: suspend () -> Unit): Job =
        viewModelScope.launch(Dispatchers.IO) { func() }

    /**
     * Navigate using navigationLiveData
     */
    fun navigate(navigationEvent: NavigationAction) {
        // Set at once on the main thread, posted from any other (launchWithLoading blocks run on IO).
        navigationLiveData.postOrSetValue(Event(navigationEvent))
    }
}
