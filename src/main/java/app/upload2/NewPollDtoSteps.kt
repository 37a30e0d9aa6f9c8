package app.upload2

import app.oss.polity.SelectOssPolityFragment
import app.ui.polls.SelectInfoFragment
import model.BaseFragment
import personaldata.PersonalDataAcceptanceFragment
import polls.duration.SelectOssDurationFragment

// Moved out of NewPollDto so that the draft model (and the requests built from it) don't need the wizard screens.
// Picks the first fragment for the flag combination. It uses the same four combinations as
// isStepAvailable and currentFlowCode, so all three must be changed together. Any other
// combination, for example isDit without inReestr, returns null.
fun NewPollDto.getStep(): BaseFragment? {
    return when {
        (!inReestr && !isDit && !definedDuration) -> SelectOssPolityFragment.newInstance()
        (inReestr && isDit && !definedDuration) -> SelectOssDurationFragment.create()
        (inReestr && isDit && definedDuration) -> SelectInfoFragment.newInstance()
        (inReestr && !isDit && definedDuration) -> PersonalDataAcceptanceFragment.newInstance()
        else -> null
    }
}
