/*
 * A vertical LinearLayout inflates one layout and binds its child views once; every setter then
 * only changes their content or visibility. The many alias methods and properties all funnel into
 * a few core setters: setSubtitle, applyButton, setLeftBtnVisible, setSpinner/setMode and
 * setSearchVisible. The title line is shared by the title, the address spinner and the search
 * field, and currentMode, searchWatcher and onSearchStateChanged together decide which one shows.
 * The subtitle's visibility follows its text and the collapsed flag. Screens call setupSearch to
 * attach their search callbacks and release before they go away, because the toolbar holds those
 * lambdas until then.
 */
package ru.telralor.ed.environment.custom

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.SpinnerAdapter
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.download.buildStaticUrl
import com.bumptech.glide.Glide
import ru.telralor.ed.R

/**
 * The toolbar every screen draws itself: a left and a right icon button, a title (or an address spinner,
 * or a search field) over a subtitle line (step, address), an avatar, and a divider below.
 * The setters come under the several names the screens call them by.
 */
class CustomToolbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** An icon button; an icon of 0 hides the button. */
    open class ButtonConfig(@DrawableRes val drawableIcon: Int)
    /**
     * None of these subclasses adds state or behaviour; applyButton treats them all alike by
     * reading drawableIcon.
     */
    class Button(@DrawableRes icon: Int) : ButtonConfig(icon)
    class ButtonParams(@DrawableRes iconRes: Int) : ButtonConfig(iconRes)
    class ToolbarButton(@DrawableRes drawable: Int) : ButtonConfig(drawable)
    class LeftButton(@DrawableRes icon: Int) : ButtonConfig(icon)
    class LeftButtonConfig(@DrawableRes icon: Int) : ButtonConfig(icon)
    class LeftButtonParams(@DrawableRes icon: Int) : ButtonConfig(icon)
    class LeftBtnProperties(@DrawableRes icon: Int) : ButtonConfig(icon)
    class IconParams(@DrawableRes drawableId: Int) : ButtonConfig(drawableId)
    class Icon(@DrawableRes icon: Int) : ButtonConfig(icon)
    class IconButton(@DrawableRes icon: Int) : ButtonConfig(icon)
    class ToolbarIcon(@DrawableRes icon: Int) : ButtonConfig(icon)
    class ButtonIcon(@DrawableRes icon: Int) : ButtonConfig(icon)
    class BtnIcon(@DrawableRes icon: Int) : ButtonConfig(icon)
    class ButtonModel(@DrawableRes icon: Int) : ButtonConfig(icon)
    class ButtonData(@DrawableRes icon: Int) : ButtonConfig(icon)
    class RightButton(@DrawableRes icon: Int) : ButtonConfig(icon)

    /** What the title line shows. */
    enum class Mode { Title, Spinner }

    /**
     * Children of the inflated layout; the title, spinner and search field share the title line,
     * and setMode and setSearchVisible decide which of them shows.
     */
    private val leftBtnView: ImageView
    private val rightBtnView: ImageView
    private val searchBtnView: ImageView
    private val titleView: TextView
    private val subtitleView: TextView
    private val spinner: Spinner
    private val searchView: EditText
    private val avatarView: ImageView
    private val progressView: ProgressBar
    private val dividerView: View

    /**
     * Set only by setupSearch and cleared by release; while it is non-null,
     * setSearchVisible(false) brings the search button back.
     */
    private var searchWatcher: TextWatcher? = null
    /**
     * Told of every search open or close from setSearchVisible; it stays null until setupSearch
     * runs.
     */
    private var onSearchStateChanged: ((Boolean) -> Unit)? = null
    /**
     * Set by setCollapsed; while it is true, updateSubtitleVisibility keeps the subtitle hidden
     * whatever its text.
     */
    private var collapsed = false

    init {
        orientation = VERTICAL
        // Inflating with this as root attaches the layout's views as children of the toolbar, so
        // the findViewById calls below search the toolbar's own tree.
        inflate(context, R.layout.view_custom_toolbar, this)
        // Each !! throws at construction if the layout lacks that id, so renaming a view id in the
        // layout breaks every toolbar.
        leftBtnView = findViewById(R.id.toolbarLeftBtnView)!!
        rightBtnView = findViewById(R.id.toolbarRightBtnView)!!
        searchBtnView = findViewById(R.id.toolbarSearchBtnView)!!
        titleView = findViewById(R.id.toolbarTitle)!!
        subtitleView = findViewById(R.id.toolbarSubtitle)!!
        spinner = findViewById(R.id.spinner)!!
        searchView = findViewById(R.id.toolbarSearch)!!
        avatarView = findViewById(R.id.ivAvatar)!!
        progressView = findViewById(R.id.toolbarProgress)!!
        dividerView = findViewById(R.id.toolbarDivider)!!
        // The search button opens the field even before setupSearch; at that point no text watcher
        // is attached and onSearchStateChanged is still null.
        searchBtnView.setOnClickListener { setSearchVisible(true) }
    }

    // Title

    var title: CharSequence?
        get() = titleView.text
        /**
         * JvmName keeps this setter from clashing with setTitle(CharSequence?), since both would
         * compile to setTitle with one CharSequence parameter.
         */
        @JvmName("setTitleProperty") set(value) = setTitle(value)

    fun setTitle(text: CharSequence?) {
        titleView.text = text
    }

    /**
     * Resolves the resource through the view's context; an unknown id throws
     * Resources.NotFoundException.
     */
    fun setTitle(@StringRes textRes: Int) = setTitle(context.getString(textRes))

    // Subtitle line: steps, addresses

    fun setSubtitle(text: CharSequence?) {
        subtitleView.text = text
        // Resets the colour to the title's current colour, so a colour left by an earlier call
        // does not stick; updateSubtitleVisibility then hides the line if the text is empty.
        subtitleView.setTextColor(titleView.currentTextColor)
        updateSubtitleVisibility()
    }

    fun setSubtitle(text: CharSequence?, @ColorRes colorRes: Int) {
        setSubtitle(text)
        // Runs after setSubtitle, so this colour replaces the title colour that setSubtitle has
        // just applied.
        subtitleView.setTextColor(ContextCompat.getColor(context, colorRes))
    }

    /**
     * second is either a colour ("#RRGGBB", the address colour) or a second line of text (flat, building).
     */
    fun setSubtitle(text: CharSequence?, second: String?) {
        // Only a string starting with '#' is parsed, and a parse failure becomes null. Example:
        // "#FF0000" gives a colour, "#ZZZ" gives null, and "B" is not parsed at all.
        val color = second?.takeIf { it.startsWith("#") }?.let { runCatching { Color.parseColor(it) }.getOrNull() }
        // A malformed '#' string and a null or empty second also take this branch, so they are
        // dropped instead of being shown as text.
        if (color != null || second.isNullOrEmpty() || second.startsWith("#")) {
            setSubtitle(text)
            color?.let { subtitleView.setTextColor(it) }
        } else {
            // Joins the non-empty first line and second with ", ": ("A", "B") gives "A, B", and a
            // null or empty text gives just "B".
            setSubtitle(listOfNotNull(text?.toString()?.takeIf { it.isNotEmpty() }, second).joinToString(", "))
        }
    }

    /**
     * Every alias here sets the subtitle line, not the title; that includes setTitleText and
     * setToolbarTitle.
     */
    fun setSubTitle(text: CharSequence?) = setSubtitle(text)
    fun setSubtitleText(text: CharSequence?) = setSubtitle(text)
    fun showSubtitle(text: CharSequence?) = setSubtitle(text)
    fun setStep(text: CharSequence?) = setSubtitle(text)
    fun setStepText(text: CharSequence?) = setSubtitle(text)
    fun setStepTitle(text: CharSequence?) = setSubtitle(text)
    fun setTitleText(text: CharSequence?) = setSubtitle(text)
    fun setToolbarTitle(text: CharSequence?) = setSubtitle(text)

    /**
     * These address aliases go through the colour-or-text rule of setSubtitle(text, second).
     */
    fun setAddress(address: CharSequence?, second: String?) = setSubtitle(address, second)
    fun setAddressLines(firstLine: CharSequence?, secondLine: String?) = setSubtitle(firstLine, secondLine)
    fun setAddressWithColor(address: CharSequence?, colorHex: String? = null) = setSubtitle(address, colorHex)
    fun setShowButton2(address: CharSequence?, colorHex: String?) = setSubtitle(address, colorHex)

    var isSubtitleVisible: Boolean
        get() = subtitleView.visibility == View.VISIBLE
        /**
         * JvmName avoids a clash with the setSubtitleVisible(Boolean) function, which has the same
         * JVM signature.
         */
        @JvmName("setSubtitleVisibleProperty") set(value) = setSubtitleVisible(value)

    /**
     * This ignores collapsed, so a direct call can show an empty or collapsed subtitle until the
     * next setSubtitle or setCollapsed recomputes it.
     */
    fun setSubtitleVisible(visible: Boolean) {
        subtitleView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setStepVisible(visible: Boolean) = setSubtitleVisible(visible)
    fun setAddressVisible(visible: Boolean) = setSubtitleVisible(visible)
    fun showAddress(visible: Boolean) = setSubtitleVisible(visible)

    /** A collapsed toolbar hides its subtitle line. */
    fun setCollapsed(collapsed: Boolean) {
        this.collapsed = collapsed
        updateSubtitleVisibility()
    }

    /**
     * The subtitle shows only when the toolbar is not collapsed and the text is non-empty, so
     * setCollapsed(false) with empty text still leaves it hidden.
     */
    private fun updateSubtitleVisibility() = setSubtitleVisible(!collapsed && !subtitleView.text.isNullOrEmpty())

    // Left button

    var leftButton: ButtonConfig?
        get() = null
        /**
         * The getter always returns null because no config is stored. JvmName avoids a clash with
         * the setLeftButton(ButtonConfig?) function.
         */
        @JvmName("setLeftButtonProperty") set(value) = setLeftButton(value)

    /**
     * None of these aliases touches the click listener, which stays as setLeftBtnListener last set
     * it.
     */
    fun setLeftButton(button: ButtonConfig?) = applyButton(leftBtnView, button)
    fun setLeftBtn(button: ButtonConfig?) = setLeftButton(button)
    fun setButton(button: ButtonConfig?) = setLeftButton(button)
    fun setLeftIcon(button: ButtonConfig?) = setLeftButton(button)
    fun setLeftBtnIcon(button: ButtonConfig?) = setLeftButton(button)
    fun setLeftBtnImg(button: ButtonConfig?) = setLeftButton(button)
    fun setLeftBtnProperties(button: ButtonConfig?) = setLeftButton(button)
    fun updateNavigationIcon(button: ButtonConfig?) = setLeftButton(button)

    /**
     * No JvmName is needed: this setter compiles to setShowButton1(ButtonConfig?), which differs
     * by parameter type from setShowButton1(Boolean).
     */
    var showButton1: ButtonConfig?
        get() = null
        set(value) = setLeftButton(value)

    /**
     * Replaces any earlier listener; setOnClickListener also makes the ImageView clickable.
     */
    fun setLeftBtnListener(listener: () -> Unit) = leftBtnView.setOnClickListener { listener() }

    /**
     * Changes only visibility; a later setLeftButton overrides it, hiding the button for an icon
     * of 0 and showing it for any other icon.
     */
    fun setLeftBtnVisible(visible: Boolean) {
        leftBtnView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setLeftButtonVisible(visible: Boolean) = setLeftBtnVisible(visible)
    fun setBackButtonVisible(visible: Boolean) = setLeftBtnVisible(visible)
    fun setBackVisible(visible: Boolean) = setLeftBtnVisible(visible)
    fun showLeftBtn(visible: Boolean) = setLeftBtnVisible(visible)
    fun showBackButton(visible: Boolean) = setLeftBtnVisible(visible)
    fun setHomeVisible(visible: Boolean) = setLeftBtnVisible(visible)
    fun setShowButton1(visible: Boolean) = setLeftBtnVisible(visible)

    /**
     * Enabling also shows the button and disabling hides it, so this call never leaves a disabled
     * button visible.
     */
    fun setLeftBtnEnabled(enabled: Boolean) {
        leftBtnView.isEnabled = enabled
        setLeftBtnVisible(enabled)
    }

    var isBackButtonVisible: Boolean
        get() = leftBtnView.visibility == View.VISIBLE
        /**
         * JvmName avoids a clash with the setBackButtonVisible(Boolean) function.
         */
        @JvmName("setBackButtonVisibleProperty") set(value) = setLeftBtnVisible(value)

    var backVisible: Boolean
        get() = isBackButtonVisible
        /**
         * JvmName avoids a clash with the setBackVisible(Boolean) function.
         */
        @JvmName("setBackVisibleProperty") set(value) = setLeftBtnVisible(value)

    /**
     * Mirrors isBackButtonVisible; its setter compiles to setHomeEnabled, which no function
     * shares, so it needs no JvmName.
     */
    var isHomeEnabled: Boolean
        get() = isBackButtonVisible
        set(value) = setLeftBtnVisible(value)

    // Right button

    var rightButton: ButtonConfig?
        get() = null
        /**
         * The getter always returns null; JvmName avoids a clash with the
         * setRightButton(ButtonConfig?) function.
         */
        @JvmName("setRightButtonProperty") set(value) = setRightButton(value)

    fun setRightButton(button: ButtonConfig?) = applyButton(rightBtnView, button)
    fun setRightBtn(button: ButtonConfig?) = setRightButton(button)

    /**
     * This setter compiles to setShowButton2(ButtonConfig?), which is distinct from the
     * two-argument address setter setShowButton2.
     */
    var showButton2: ButtonConfig?
        get() = null
        set(value) = setRightButton(value)

    fun setRightBtnListener(listener: () -> Unit) = rightBtnView.setOnClickListener { listener() }

    fun setRightBtnVisible(visible: Boolean) {
        rightBtnView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * A null config and an icon of 0 both clear the drawable and hide the view with GONE; any
     * other value loads that resource and shows the view. Example: setRightButton(null) hides the
     * right button.
     */
    private fun applyButton(view: ImageView, button: ButtonConfig?) {
        val icon = button?.drawableIcon ?: 0
        if (icon == 0) {
            view.setImageDrawable(null)
            view.visibility = View.GONE
        } else {
            view.setImageResource(icon)
            view.visibility = View.VISIBLE
        }
    }

    // Spinner of addresses in place of the title

    private var currentMode = Mode.Title

    var mode: Mode
        get() = currentMode
        /**
         * JvmName avoids a clash with the setMode(Mode) function.
         */
        @JvmName("setModeProperty") set(value) = setMode(value)

    fun setMode(mode: Mode) {
        currentMode = mode
        val spinnerMode = mode == Mode.Spinner
        titleView.visibility = if (spinnerMode) View.GONE else View.VISIBLE
        // The spinner stays hidden while search is open, even in Spinner mode;
        // setSearchVisible(false) restores it because it reads the mode again.
        spinner.visibility = if (spinnerMode && !searchIsVisible) View.VISIBLE else View.GONE
    }

    fun setSpinner(adapter: SpinnerAdapter, listener: AdapterView.OnItemSelectedListener) {
        spinner.adapter = adapter
        spinner.onItemSelectedListener = listener
        // The adapter and listener are set before the mode switches; a Spinner reports its initial
        // selection to onItemSelected after layout, so the listener can fire without a tap.
        setMode(Mode.Spinner)
    }

    fun setSpinnerAdapter(adapter: SpinnerAdapter, listener: AdapterView.OnItemSelectedListener) = setSpinner(adapter, listener)
    fun setUpSpinnerAdapter(adapter: SpinnerAdapter, listener: AdapterView.OnItemSelectedListener) = setSpinner(adapter, listener)
    fun setAdapter(adapter: SpinnerAdapter, listener: AdapterView.OnItemSelectedListener) = setSpinner(adapter, listener)

    /**
     * Only enables or disables input; visibility is left to setMode.
     */
    fun setEnableSpinner(enabled: Boolean) {
        spinner.isEnabled = enabled
    }

    /** Switches between the spinner (true) and the title (false). */
    fun setSpinnerVisible(visible: Boolean) = setMode(if (visible) Mode.Spinner else Mode.Title)

    // Search in place of the title

    val searchIsVisible: Boolean
        get() = searchView.visibility == View.VISIBLE

    /**
     * setupSearch calls this with true; setSearchVisible hides the button while the field is open.
     */
    fun showSearchButton(visible: Boolean) {
        searchBtnView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * onTextChangedListener gets each search text; onFilterListener is told when the search opens (true)
     * and closes (false); isFilterEnabled reopens a search that was open before the view was recreated.
     */
    fun setupSearch(
        onTextChangedListener: (String) -> Unit,
        onFilterListener: (Boolean) -> Unit,
        isFilterEnabled: Boolean
    ) {
        // release first removes the watcher from any earlier call, so repeated setupSearch calls
        // never leave two watchers on the field.
        release()
        onSearchStateChanged = onFilterListener
        searchWatcher = object : TextWatcher {
            // Reports the whole text after each edit, as an empty string when the Editable is
            // null; closeSearch's setText("") also fires this with "".
            override fun afterTextChanged(s: Editable?) = onTextChangedListener(s?.toString().orEmpty())
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }.also { searchView.addTextChangedListener(it) }
        showSearchButton(true)
        // Opening here calls onFilterListener(true) at once, because the callback was stored
        // above.
        if (isFilterEnabled) setSearchVisible(true)
    }

    fun setSearchVisible(visible: Boolean) {
        searchView.visibility = if (visible) View.VISIBLE else View.GONE
        // The title shows only when search is closed and the mode is Title; the spinner shows only
        // when search is closed and the mode is Spinner.
        titleView.visibility = if (visible || mode == Mode.Spinner) View.GONE else View.VISIBLE
        spinner.visibility = if (!visible && mode == Mode.Spinner) View.VISIBLE else View.GONE
        // On close, the search button comes back only if setupSearch has run; otherwise it keeps
        // whatever visibility it had.
        searchBtnView.visibility = if (visible) View.GONE else if (searchWatcher != null) View.VISIBLE else searchBtnView.visibility
        if (visible) searchView.requestFocus()
        // Fires on every call, even when nothing changed; for example, closeSearch on a closed
        // field reports false again.
        onSearchStateChanged?.invoke(visible)
    }

    /** Hides the search field and empties it. */
    fun closeSearch() {
        // Clearing the text first makes the watcher report "" before the close callback runs.
        searchView.setText("")
        setSearchVisible(false)
    }

    /** Drops the search listeners, so the toolbar holds no reference to a destroyed screen. */
    fun release() {
        // Removes only the watcher this toolbar added; other listeners on the field stay.
        searchWatcher?.let { searchView.removeTextChangedListener(it) }
        searchWatcher = null
        onSearchStateChanged = null
    }

    // Others

    fun setDividerVisible(visible: Boolean) {
        dividerView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setBottomLineVisible(visible: Boolean) = setDividerVisible(visible)

    fun setAvatar(url: String?, name: String?, visible: Boolean) {
        avatarView.visibility = if (visible) View.VISIBLE else View.GONE
        avatarView.contentDescription = name
        // The image is requested even when visible is false; circleCrop crops it to a circle.
        Glide.with(avatarView).load(buildStaticUrl(url)).circleCrop().into(avatarView)
    }

    /**
     * Shows a progress wheel while the chat socket is not connected.
     */
    fun setSocketStatus(state: Any?) {
        // Accepts any state type: an enum matches by constant name, any other object by its simple
        // class name. Example: an enum constant Connected hides the wheel, while a null state
        // gives a null name and shows it.
        val name = (state as? Enum<*>)?.name ?: state?.javaClass?.simpleName
        progressView.visibility = if (name == "Connected" || name == "OPEN") View.GONE else View.VISIBLE
    }
}
