/*
 * Services shown as list items. Each pairs a string resource id for its title with a second string
 * resource id for its link. Both fields are resource ids rather than text, so they must be
 * resolved through a Context before display. Each of the six entries uses a title resource and a
 * matching resource ending in _url.
 */
package ru.telralor.ed.environment.enums

import androidx.annotation.StringRes
import model.ListItem
import ru.telralor.ed.R

enum class Services(@StringRes val title: Int, @StringRes val url: Int) : ListItem {
    REDEVELOPMENT(
        R.string.redevelopment,
        R.string.redevelopment_url
    ),
    PRIVATIZATION_DEPRIVATIZATION_HOUSING(
        R.string.privatization_deprivatization_housing,
        R.string.privatization_deprivatization_housing_url
    ),
    DOCUMENTS_REAL_ESTATE(
        R.string.documents_real_estate,
        R.string.documents_real_estate_url
    ),
    HOUSING_DOCUMENTS(
        R.string.housing_documents,
        R.string.housing_documents_url
    ),
    TECHNICAL_ACCOUNTING_DOCUMENTS(
        R.string.technical_accounting_documents,
        R.string.technical_accounting_documents_url
    ),
    OVERHAUL_FUND_INFORMATION(
        R.string.overhaul_fund_information,
        R.string.overhaul_fund_information_url
    )
}
