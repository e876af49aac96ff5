package com.garberex.appcompat.privacypolicy

import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView.Section

/**
 * The builders of PrivacyPolicyViewKt.kt under the short names that the privacy pages call them
 * by (a_2.a(section, text) and so on); each hands on to the builder it names. The pages hand in
 * their text providers as plain Function1 objects, some typed to return Any: each must return a
 * CharSequence.
 */
object a_2 {
    private fun text(provider: (TextView) -> Any?): (TextView) -> CharSequence = { provider(it) as CharSequence }

    /** A paragraph of body text: [addArticleBody]. */
    @JvmStatic
    fun a(section: Section, text: (TextView) -> Any?) = section.addArticleBody(text(text))

    /** A heading inside a section: [addSectionHeading]. */
    @JvmStatic
    fun b(section: Section, title: (TextView) -> Any?) = section.addSectionHeading(text(title))

    /** A column of a table row with its weight: [addTableColumn]. */
    @JvmStatic
    fun c(row: TableRow, weight: Float, text: (TextView) -> Any?) = row.addTableColumn(weight, text(text))

    /** A row of a table: [addTableRow]. */
    @JvmStatic
    fun g(table: TableLayout, block: TableRow.() -> Unit) = table.addTableRow(block)

    /** A section of the policy view: [addSection]. */
    @JvmStatic
    fun h(view: COUIPrivacyPolicyView, block: Section.() -> Unit) = view.addSection(block)

    /** A heading text inside a section: [addHeadingText]. */
    @JvmStatic
    fun i(section: Section, text: (TextView) -> Any?) = section.addHeadingText(text(text))

    /** A table inside a section: [addTable]. */
    @JvmStatic
    fun j(section: Section, block: TableLayout.() -> Unit) = section.addTable(block)

    /** The article's heading: [addArticleHeading]. */
    @JvmStatic
    fun k(view: COUIPrivacyPolicyView, title: (TextView) -> Any?) = view.addArticleHeading(text(title))
}
