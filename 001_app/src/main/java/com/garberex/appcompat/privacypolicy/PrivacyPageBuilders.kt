package com.garberex.appcompat.privacypolicy

import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView.Section

/**
 * The builders of PrivacyPolicyViewKt.kt as the privacy pages call them (PrivacyPageBuilders.articleBody(section,
 * text) and so on); each hands on to the builder it names. The pages hand in
 * their text providers as plain Function1 objects, some typed to return Any: each must return a
 * CharSequence.
 */
object PrivacyPageBuilders {
    private fun text(provider: (TextView) -> Any?): (TextView) -> CharSequence = { provider(it) as CharSequence }

    /** A paragraph of body text: [addArticleBody]. */
    @JvmStatic
    fun articleBody(section: Section, text: (TextView) -> Any?) = section.addArticleBody(text(text))

    /** A heading inside a section: [addSectionHeading]. */
    @JvmStatic
    fun sectionHeading(section: Section, title: (TextView) -> Any?) = section.addSectionHeading(text(title))

    /** A column of a table row with its weight: [addTableColumn]. */
    @JvmStatic
    fun tableColumn(row: TableRow, weight: Float, text: (TextView) -> Any?) = row.addTableColumn(weight, text(text))

    /** A row of a table: [addTableRow]. */
    @JvmStatic
    fun tableRow(table: TableLayout, block: TableRow.() -> Unit) = table.addTableRow(block)

    /** A section of the policy view: [addSection]. */
    @JvmStatic
    fun section(view: COUIPrivacyPolicyView, block: Section.() -> Unit) = view.addSection(block)

    /** A heading text inside a section: [addHeadingText]. */
    @JvmStatic
    fun headingText(section: Section, text: (TextView) -> Any?) = section.addHeadingText(text(text))

    /** A table inside a section: [addTable]. */
    @JvmStatic
    fun table(section: Section, block: TableLayout.() -> Unit) = section.addTable(block)

    /** The article's heading: [addArticleHeading]. */
    @JvmStatic
    fun articleHeading(view: COUIPrivacyPolicyView, title: (TextView) -> Any?) = view.addArticleHeading(text(title))
}
