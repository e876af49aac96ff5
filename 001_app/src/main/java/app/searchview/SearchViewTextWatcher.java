/*
 * Shows w and x when the text is empty and hides them otherwise; the other two callbacks do
 * nothing.
 */
package app.searchview;

import android.text.Editable;
import android.text.TextWatcher;

import com.garberex.appcompat.searchview.COUISearchViewAnimate;

public final class SearchViewTextWatcher implements TextWatcher {
    public final COUISearchViewAnimate view;

    public SearchViewTextWatcher(COUISearchViewAnimate searchViewAnimate) {
        this.view = searchViewAnimate;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // contentEquals compares characters, so an Editable with no characters matches, while any
        // text, even a single space, does not.
        boolean contentEquals = "".contentEquals(editable);
        COUISearchViewAnimate searchViewAnimate = this.view;
        if (contentEquals) {
            // 0 is View.VISIBLE and 8 is View.GONE, so hidden views also give up their layout
            // space.
            searchViewAnimate.w.setVisibility(0);
            searchViewAnimate.x.setVisibility(0);
            return;
        }
        searchViewAnimate.w.setVisibility(8);
        searchViewAnimate.x.setVisibility(8);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
