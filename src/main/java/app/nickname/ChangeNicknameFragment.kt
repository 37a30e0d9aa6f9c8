/*
 * Shows the current user's nickname in an editable field and sends edits back through
 * NicknameViewModel. onViewCreated wires the text watcher and save click, then the toolbar, then
 * the nickname observer. Every text change, typed or pushed in from the view model, refreshes the
 * remaining-characters counter and the save button. Saving passes the field's text to
 * changeNickName.
 */
package app.nickname

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import kotlinx.android.synthetic.main.fragment_change_nickname.*
import model.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar
import app.ui.util.getTextString
import app.ui.util.observeInFragment

class ChangeNicknameFragment :
    BaseFragment(R.layout.fragment_change_nickname) {

    private val viewModel by viewModel<NicknameViewModel>()
    override fun getViewModel(): model.BaseViewModel = viewModel

    /**
     * Loading on start follows backHandled, which starts false and is not changed in this class.
     */
    override val showLoadingOnStart get() = backHandled
    private var backHandled = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The watcher is attached before the nickname observer, so a nickname set from the view
        // model also updates the counter and the save button.
        setupViews()
        setupToolbar()
        observeNickName()
    }

    private fun observeNickName() {
        observeInFragment(viewModel.getNickNameLiveData(), ::handleNickName)
    }

    private fun setupToolbar() {
        toolBar.setLeftBtnListener { onDismissCallback() }
        toolBar.setLeftBtn(CustomToolbar.ButtonConfig(R.drawable.ic_arrow_back_orange))
        toolBar.setTitle(getString(R.string.my_nickname))

    }
    private fun setupViews() {
        etNickname.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // nothing
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Remaining characters out of the 20 allowed
                counter.text = (20 - s.toString().length).toString()
                updateSaveButton()
            }
        })

        saveButton.setOnClickListener { onSaveClick() }
    }
    fun updateSaveButton() {
        // Text made only of whitespace, such as three spaces, counts as blank and keeps Save
        // disabled.
        if (etNickname.getTextString().isNotBlank()) {
            saveButton.isEnabled = true
        } else {
            saveButton.isEnabled = false
        }
    }


    private fun onSaveClick() {
        viewModel.changeNickName(etNickname.getTextString())
    }

    private fun handleNickName(nickName: String?) {
        // setText fires the watcher's onTextChanged, so the counter and button follow the loaded
        // nickname.
        etNickname.setText(nickName)
    }

    companion object
}
