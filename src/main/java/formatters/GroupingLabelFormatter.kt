/*
 * Chooses the grouping row title: the label's text for the app's locale, or the external accounts
 * resource when the label or that text is null.
 */
package formatters

import com.banking.R
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.LabelModel

object GroupingLabelFormatter {
    /** The label in the app's locale, or the default external accounts label. */
    fun getGroupingString(labelModel: LabelModel?): String =
        labelModel?.getStringForLocale(Utils.getSupportedLocale()) ?: Utils.getString(R.string.external_accounts_grouping_label)
}
