/*
 * Runs the welcome screen: an intro pager, two tappable links in the terms and registration texts,
 * and a continue button that asks AuthViewModel to register the device. When the register response
 * arrives, a Custom Tab opens the sign-in URL that SessionManager builds from the response's
 * clientId. The sign-in redirect comes back as a deep link and is passed to the ViewModel. When a
 * navigation target arrives, the next activity starts and the pending notification extra is
 * forwarded to it. HTTP 451 and 410 errors get their own dialogs, and the Custom Tabs service is
 * bound in onCreateContent and unbound in onDestroy.
 */
package ru.telralor.ed.app.ui.welcome

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.viewpager.widget.ViewPager
import app.parcel.ClickableSpanBase
import app.parcel.SpanLinkMovementMethod
import app.push.SessionManager
import app.ui.util.getColorCompat
import app.ui.util.logoutAndRedirect
import app.ui.util.observeEventsInActivity
import app.ui.util.observeInActivity
import app.ui.util.openInCustomTab
import app.ui.util.openWebView
import app.ui.util.setTextOrHide
import app.ui.util.show
import model.BaseActivity
import model.ApiResult as ElectricityIndicationState
import model.ErrorMapper
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import welcome.WelcomePagerAdapter
import push.ServerNotification
import ru.telralor.ed.R
import ru.telralor.ed.app.widgets.ActionButton
import ru.telralor.ed.domain.server_models.response.RegisterDeviceResponse
import ru.telralor.ed.domain.server_models.response.common.IssueErrorResponse
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator
import ui.auth.AuthViewModel

class WelcomeActivity : BaseActivity(R.layout.activity_welcome) {

    /*********
     * FIELDS
     ********/
    private var customTabsClient: CustomTabsClient? = null
    /**
     * The connection is kept so that onDestroy can unbind the same object that was bound.
     */
    private var chromeConnection: CustomTabsServiceConnection? = null
    private var ready = false
    /** ViewModel */
    private val viewModel by viewModel<AuthViewModel>()
    /**
     * The same SessionManager builds the sign-in URL in openChromeTab and is passed to
     * logoutAndRedirect by both logout buttons.
     */
    private val urlBuilder: SessionManager by inject()
    /** Адаптер пагинации */
    private val pagerAdapter: WelcomePagerAdapter by lazy { WelcomePagerAdapter(this) }

    /**
     * Hands the screen's AuthViewModel instance to BaseActivity, so the base class and this screen
     * work on one object.
     */
    override val activityViewModel by lazy { viewModel }
    private val appSettings: ErrorMapper by inject()

    /***********
     * METHODS
     **********/

    /**
     * Создание информационного диалога
     */
    private fun buildErrorDialog(errorResponse: IssueErrorResponse): AlertDialog {
        // The dialog body shows only the first error message of the response, even when the
        // response carries several.
        val errorMessage = errorResponse.getFirstErrorMessage()
        val additionalInfo = errorResponse.additionalInfo
        // The link may be null when additionalInfo is absent, and it is passed to openInCustomTab
        // unchanged.
        val additionalInfoLink = additionalInfo?.url

        // Layout для диалога
        val confirmationDialogLayout = LayoutInflater
            .from(this)
            .inflate(R.layout.dialog_confirmation, null)

        // Because the dialog is cancelable, back or an outside tap closes it without logging out
        // or opening the link.
        val confirmationDialog = AlertDialog.Builder(this, R.style.AlertDialog_Theme)
            .setCancelable(true)
            .setView(confirmationDialogLayout)
            .create()

        // Заголовок
        val titleView = confirmationDialogLayout.findViewById<AppCompatTextView>(R.id.tvTitle)
        titleView.setTextOrHide(getString(R.string.error))
        // Тело
        val bodyView = confirmationDialogLayout.findViewById<AppCompatTextView>(R.id.tvMessage)
        bodyView.setTextOrHide(errorMessage)
        // Дополнительно
        confirmationDialogLayout.findViewById<LinearLayout>(R.id.llButtons).show()
        // Кнопка выйти
        confirmationDialogLayout.findViewById<AppCompatButton>(R.id.btnCancel).apply {
            text = getString(R.string.btn_logout)
            // The dialog is dismissed after the logout call, so it does not stay over the
            // redirected screen.
            setOnClickListener { logoutAndRedirect(urlBuilder) ; confirmationDialog.dismiss() }
        }
        // Кнопка узнать
        confirmationDialogLayout.findViewById<AppCompatButton>(R.id.btnConfirm).apply {
            text = getString(R.string.btn_open_link)
            setOnClickListener { openInCustomTab(additionalInfoLink) ; confirmationDialog.dismiss() }
        }

        return confirmationDialog
    }

    /**
     * Обработка диплинков приложения
     */
    private fun handleDeepLink(intent: Intent?) {
        // Nothing happens when the intent or its data is null.
        intent?.data?.let {
            // Only URIs whose string form starts with "com.example.diary" (the sign-in redirect) reach the ViewModel. All other
            // data URIs are ignored.
            if(it.toString().startsWith(prefix = "com.example.diary")) viewModel.handleDeepLink(it)
        }
    }

    /**
     * Переход на следующий экран
     */
    private fun startNextActivity(activity: Class<out BaseActivity>?) {
        // A null target class means no navigation, so the welcome screen stays open.
        activity?.also {
            // The notification that started this screen is copied to the next activity under the
            // same key. If there is none, null is put and nothing is carried over.
            val notification = intent?.getParcelableExtra<ServerNotification>("ru.telralor.ed.app.services.notifications.NotificationHandler")
            val nextIntent = Intent(this, it)
            nextIntent.putExtra("ru.telralor.ed.app.services.notifications.NotificationHandler", notification)
            startActivity(nextIntent)
            // finish removes the welcome screen, so back from the next screen does not return
            // here.
            finish()
        }
    }


    private fun openChromeTab(registerDeviceResponse: RegisterDeviceResponse?) {
        // A null response opens no tab.
        registerDeviceResponse?.also {
            // Генерация ссылки
            val url = urlBuilder.buildAuthUrl(registerDeviceResponse.clientId)
            // Создание Chrome Tab
            val chromeTab = CustomTabsIntent.Builder()
                .setToolbarColor(getColorCompat(R.color.colorActionButton))
                .build()
                .apply { intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK) }
            // Открытие Chrome Tab
            chromeTab.launchUrl(this, Uri.parse(url))
        }
    }

    private fun bindCustomTabsService() {
        chromeConnection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                customTabsClient = client
                // warmup asks the browser to start its process early, so a later launchUrl opens
                // faster. It is done only once the client is connected.
                customTabsClient?.warmup(0L)
            }
            override fun onServiceDisconnected(name: ComponentName) {
                // The stale client is dropped when the service disconnects.
                customTabsClient = null
            }
        }
        // Binding targets only the com.android.chrome package. openChromeTab does not depend on
        // this client, so the tab still launches when binding fails.
        CustomTabsClient.bindCustomTabsService(this, "com.android.chrome", chromeConnection!!)
    }

    private fun setupTermsLinks() {

        val spanOnWhite = getColorCompat(R.color.colorDarkPeachTwo)
        val spanPressed = getColorCompat(R.color.colorDarkPeachPressedTemp)

        // Ссылка на соглашение
        findViewById<AppCompatTextView>(R.id.tvAgreeTermsOffer).also { textView ->
            val text = getString(R.string.mos_agree_terms_offer)
            val link = getString(R.string.mos_agree_terms_offer_link)

            // A span is added only when the link text is non-empty and found inside the full text;
            // otherwise the plain text is shown. For example, a 25-character text whose
            // 14-character link starts at index 11 gets a span over 11 to 25.
            if (text.contains(link) && text.isNotEmpty() && link.isNotEmpty()) {
                val textWithSpan = SpannableStringBuilder(text)

                // indexOf picks the first occurrence, so a link phrase that appears twice is
                // clickable only the first time.
                val startIndex = text.indexOf(link)
                val endIndex = startIndex + link.length
                textWithSpan.setSpan(object : ClickableSpanBase(spanOnWhite, spanPressed, true) {
                    override fun onClick(widget: View) {
                        openWebView("https://www.telralor.ru/legal/rules/")
                    }
                }, startIndex, endIndex, 0)

                // Without this movement method the TextView would not send touches to the span,
                // and onClick would never run.
                textView.movementMethod = SpanLinkMovementMethod()
                textView.text = textWithSpan
            } else {
                textView.text = text
            }
        }

        // Ссылка на регистрацию
        findViewById<AppCompatTextView>(R.id.tvLinkRegistration).also { textView ->
            val text = getString(R.string.mos_registration)
            val link = getString(R.string.mos_registration_link)

            // Same rule as the terms link: a span only when the link is a non-empty substring of
            // the text.
            if (text.contains(link) && text.isNotEmpty() && link.isNotEmpty()) {
                val textWithSpan = SpannableStringBuilder(text)

                val startIndex = text.indexOf(link)
                val endIndex = startIndex + link.length
                textWithSpan.setSpan(object : ClickableSpanBase(spanOnWhite, spanPressed, true) {
                    override fun onClick(widget: View) {
                        openWebView("https://login.telralor.ru/sps/reg")
                    }
                }, startIndex, endIndex, 0)

                textView.movementMethod = SpanLinkMovementMethod()
                textView.text = textWithSpan
            } else {
                textView.text = text
            }
        }
    }

    private fun setupActionButton() {
        // A tap only starts registration. The result comes back through registerResponse or
        // stateLiveData in observeViewModel.
        findViewById<ActionButton>(R.id.btnContinue).setOnClickListener {
            // Регистрация устройства
            viewModel.registerDevice()
        }
    }

    override fun observeViewModel() {
        // State changes come in as one-shot events and go to handleState, while the two streams
        // below are observed as plain values.
        observeEventsInActivity(viewModel.stateLiveData, ::handleState)

        // Устройство успешно зарегистрировано
        observeInActivity(viewModel.registerResponse) { openChromeTab(it) }

        // Переход на следующий экран
        observeInActivity(viewModel.navigationTarget) { startNextActivity(it) }

    }

    private fun setupPager() {
        findViewById<ViewPager>(R.id.vpWelcome).also {
            it.adapter = pagerAdapter
            findViewById<ScrollingPagerIndicator>(R.id.indicator).attachToPager(it)
        }
    }

    private fun showIssueDialog(errorResponse: IssueErrorResponse) {
        // A new issue dialog is built only when isDialogAbsent reports no dialog under the
        // "ConfirmationDialog" tag.
        if(isDialogAbsent("ConfirmationDialog")) buildErrorDialog(errorResponse).show()
    }

    override fun showErrorResult(result: ElectricityIndicationState) {
        // HTTP 451 shows the issue dialog with logout and link buttons. HTTP 410 asks whether to
        // log out; yes logs out and no just closes the dialog. Every other result, including a
        // null code, goes to the base implementation.
        if(result is ElectricityIndicationState.HttpErrorState && result.code != null && result.code == 451) {
            showIssueDialog(result.response)
            return
        } else if(result is ElectricityIndicationState.HttpErrorState && result.code != null && result.code == 410) {
            // Account deleted error
            AlertDialog.Builder(this, R.style.AlertDialog_Theme)
                .setCancelable(false)
                .setMessage(R.string.account_deleted_enter)
                .setPositiveButton(R.string.yes) { _, _ -> logoutAndRedirect(urlBuilder) }
                .setNegativeButton(R.string.no) { _, _ -> }
                .show()
            return
        }
        super.showErrorResult(result)
    }

    /**
     * The views are set up first, and the deep link is handled last, after the pager, button,
     * links and Custom Tabs binding are ready.
     */
    override fun onCreateContent(savedInstanceState: Bundle?) {
        // Установка пагинатора
        setupPager()
        // Установка кнопки продолжения
        setupActionButton()
        // Ссылки на внешний ресурс
        setupTermsLinks()
        // Подключение CustomTabs
        bindCustomTabsService()
        // Обработка диплинка
        handleDeepLink(intent)
    }



    /***********
     * LIFECYCLE
     **********/
    override fun shouldHandleUnauthorized(): Boolean = ready
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate, so it is in place before the base class creates
        // the views.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }
    override fun onDestroy() {
        // The connection is set to null after unbinding, so the same connection is not unbound a
        // second time.
        chromeConnection?.also {
            this.unbindService(it)
            chromeConnection = null
        }
        super.onDestroy()
    }

    companion object
}
