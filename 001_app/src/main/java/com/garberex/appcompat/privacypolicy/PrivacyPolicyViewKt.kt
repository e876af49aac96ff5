/*
 * Builds privacy policy screens through extension functions: an article heading and sections go
 * into COUIPrivacyPolicyView, headings, paragraphs and tables go into a Section, and rows and
 * weighted columns go into tables. Each text lambda receives the inflated TextView before it
 * returns the text, so callers can style the view. Integer view tags mark titles, headings and
 * tables, which lets addSection and Section.addView choose spacing from the neighbouring views.
 */
package com.garberex.appcompat.privacypolicy

import android.view.View
import android.widget.LinearLayout
import android.widget.LinearLayout.LayoutParams
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.get
import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView.Section
import com.support.privacypolicy.R

private const val TAG_TITLE = 1

internal const val TAG_HEADING = 2

internal const val TAG_TABLE = 3

/**
 * A view with no tag, or with a non-Int tag, reads as -1, which matches none of the tag constants.
 */
internal val View.tagInt: Int
    get() = tag as? Int ?: -1

/**
 * With no dimension id the top margin is 0. Width always fills the parent and height wraps the
 * content.
 */
internal fun View.createTopMarginParams(@DimenRes topMarginId: Int? = null): LayoutParams {
    val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    val topMargin = topMarginId?.let { context.resources.getDimensionPixelSize(it) } ?: 0
    params.topMargin = topMargin
    return params
}

/**
 * The view is inflated with no parent, so the layout's root must be a TextView and it gets no
 * layout params from the layout.
 */
private fun View.inflateTextView(@LayoutRes layoutResId: Int) = View.inflate(context, layoutResId, null) as TextView

fun COUIPrivacyPolicyView.addArticleHeading(title: (TextView) -> CharSequence) {
    val titleView = inflateTextView(R.layout.coui_component_privacy_policy_article_heading).apply {
        val padding = context.resources.getDimensionPixelSize(R.dimen.coui_component_privacy_policy_title_padding)
        setPadding(padding, padding, padding, padding)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = this@addArticleHeading.context.resources.getDimensionPixelSize(R.dimen.coui_component_privacy_policy_title_margin_top)
        }
        // A following addSection sees this tag and uses the zero section margin.
        tag = TAG_TITLE
        text = title(this)
    }
    addView(titleView)
}

/**
 * A section holding headings, paragraphs and tables.
 */
fun COUIPrivacyPolicyView.addSection(block: Section.() -> Unit) {
    // The previous-sibling check runs while the params are built, before this section is added. At
    // that point the parent's last child is still the view before it. The block then fills the
    // section, and only after that is the section attached.
    val section = Section(context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = context.resources.getDimensionPixelSize(R.dimen.coui_component_privacy_policy_section_margin_top)
            marginStart = context.resources.getDimensionPixelSize(R.dimen.coui_component_privacy_policy_content_margin_side)
            marginEnd = context.resources.getDimensionPixelSize(R.dimen.coui_component_privacy_policy_content_margin_side)
            // 通过上一个元素的Tag进行判断，如果上一个元素的Tag为TAG_TITLE则使用margin_top_0，否则为原来的margin
            topMargin = if (this@addSection.childCount != 0 &&
                this@addSection[this@addSection.childCount - 1].tagInt == TAG_TITLE
            ) {
                context.resources.getDimensionPixelSize(R.dimen.coui_component_privacy_policy_section_margin_top_0)
            } else {
                context.resources.getDimensionPixelSize(R.dimen.coui_component_privacy_policy_section_margin_top)
            }
        }
    }.apply(block)
    addView(section)
}

/**
 * A heading inside a section.
 */
fun Section.addSectionHeading(title: (TextView) -> CharSequence) {
    val titleView = inflateTextView(R.layout.coui_component_privacy_policy_section_heading).apply {
        tag = TAG_HEADING
        text = title(this)
    }
    addView(titleView)
}

/**
 * Same as [addSectionHeading].
 */
fun Section.addHeadingText(init: TextView.() -> CharSequence) {
    val titleView = inflateTextView(R.layout.coui_component_privacy_policy_section_heading).apply {
        tag = TAG_HEADING
        text = init()
    }
    addView(titleView)
}

/**
 * A paragraph of body text.
 */
fun Section.addArticleBody(articleBody: (TextView) -> CharSequence) {
    // Body views get no tag, so Section.addView gives them the body margin unless they follow a
    // table.
    val bodyView = inflateTextView(R.layout.coui_component_privacy_policy_article_body).apply {
        text = articleBody(this)
    }
    addView(bodyView)
}

/**
 * A block of data to describe something detailedly.
 */
fun Section.addTable(block: TableLayout.() -> Unit) {
    TableLayout(context).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        tag = TAG_TABLE
        dividerDrawable = AppCompatResources.getDrawable(context, R.drawable.coui_component_table_divider_horizontal)
        // Dividers at the beginning, between rows and at the end draw horizontal lines above all
        // rows, between them and below them.
        showDividers = TableLayout.SHOW_DIVIDER_MIDDLE or TableLayout.SHOW_DIVIDER_BEGINNING or TableLayout.SHOW_DIVIDER_END
    }.apply(block).also { addView(it) }
}

/**
 * A row of the [TableLayout].
 */
fun TableLayout.addTableRow(block: TableRow.() -> Unit) {
    TableRow(context).apply {
        layoutParams = TableLayout.LayoutParams()
        // The block adds the columns before the vertical dividers are set. The dividers then run
        // at both edges and between each pair of columns.
        block()
        dividerDrawable = AppCompatResources.getDrawable(context, R.drawable.coui_component_table_divider_vertical)
        showDividers = TableRow.SHOW_DIVIDER_MIDDLE or TableRow.SHOW_DIVIDER_BEGINNING or TableRow.SHOW_DIVIDER_END
    }.also { addView(it) }
}

/**
 * A column in the [TableRow].
 */
fun TableRow.addTableColumn(weight: Float, init: (TextView) -> CharSequence) {
    val column = inflateTextView(R.layout.coui_component_privacy_policy_table_column_body).apply {
        val padding = context.resources.getDimensionPixelSize(R.dimen.coui_component_privacy_policy_table_padding)
        setPadding(padding, padding, padding, padding)
        // A zero width with a weight shares the row width in proportion to the weights; for
        // example, columns weighted 1 and 2 take one third and two thirds of the row.
        layoutParams = TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, weight)
        text = init(this)
    }
    addView(column)
}
