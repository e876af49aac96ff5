package com.garberex.appcompat.privacypolicy

import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView.Section

/**
 * The builders of PrivacyPolicyViewKt.kt under the short names that the privacy pages call them
 * by (a_2.a(section, text) and so on); each hands on to the builder it names.
 */
object a_2 {
    /** A paragraph of body text: [addArticleBody]. */
    @JvmStatic
    fun a(section: Section, text: (TextView) -> CharSequence) = section.addArticleBody(text)

    /** A heading inside a section: [addSectionHeading]. */
    @JvmStatic
    fun b(section: Section, title: (TextView) -> CharSequence) = section.addSectionHeading(title)

    /** A column of a table row with its weight: [addTableColumn]. */
    @JvmStatic
    fun c(row: TableRow, weight: Float, text: (TextView) -> CharSequence) = row.addTableColumn(weight, text)

    /** A row of a table: [addTableRow]. */
    @JvmStatic
    fun g(table: TableLayout, block: TableRow.() -> Unit) = table.addTableRow(block)

    /** A section of the policy view: [addSection]. */
    @JvmStatic
    fun h(view: COUIPrivacyPolicyView, block: Section.() -> Unit) = view.addSection(block)

    /** A heading text inside a section: [addHeadingText]. */
    @JvmStatic
    fun i(section: Section, text: TextView.() -> CharSequence) = section.addHeadingText(text)

    /** A table inside a section: [addTable]. */
    @JvmStatic
    fun j(section: Section, block: TableLayout.() -> Unit) = section.addTable(block)

    /** The article's heading: [addArticleHeading]. */
    @JvmStatic
    fun k(view: COUIPrivacyPolicyView, title: (TextView) -> CharSequence) = view.addArticleHeading(title)
}
