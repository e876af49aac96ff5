/*
 * Switches views according to whether the search bar's input is empty. Empty text shows m and n
 * and hides t; any text hides m and n and shows t, each by passing true or false to
 * COUISearchBar.u. beforeTextChanged runs first on each edit, so t is built and hidden there
 * before afterTextChanged decides whether to show it.
 */
package app.searchview;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import androidx.core.content.res.ResourcesCompat;

import com.garberex.appcompat.searchview.COUISearchBar;
import com.support.toolbar.R$string;

import listener.ActionClickListener;

public final class SearchBarTextWatcher implements TextWatcher {
    public final COUISearchBar searchBar;

    public SearchBarTextWatcher(COUISearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // TextUtils.isEmpty treats null and zero length alike, so both take the empty branch.
        boolean isEmpty = TextUtils.isEmpty(editable);
        COUISearchBar searchBar = this.searchBar;
        if (isEmpty) {
            COUISearchBar.u(searchBar.m, true);
            COUISearchBar.u(searchBar.n, true);
            COUISearchBar.u(searchBar.t, false);
            return;
        }
        COUISearchBar.u(searchBar.m, false);
        COUISearchBar.u(searchBar.n, false);
        COUISearchBar.u(searchBar.t, true);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        COUISearchBar searchBar = this.searchBar;
        // Lazily create the clear button on the first edit.
        if (searchBar.t == null) {
            // The drawable n0 is resolved against the current theme. If it comes back null, t
            // stays null and creation is tried again on the next edit.
            Drawable drawable = ResourcesCompat.getDrawable(searchBar.getResources(), searchBar.n0, searchBar.getContext().getTheme());
            if (drawable != null) {
                // t is built only once; later edits skip this block because the null check fails.
                searchBar.t = searchBar.f(drawable, true, true, searchBar.V / 2);
                searchBar.t.setContentDescription(searchBar.getResources().getString(R$string.coui_search_clear_button_description));
                COUISearchBar.d(searchBar.t, drawable, searchBar.V);
                // t starts hidden, so the afterTextChanged call that follows sets its visibility
                // from the new text.
                COUISearchBar.u(searchBar.t, false);
                searchBar.t.setOnClickListener(new ActionClickListener(searchBar, 1));
            }
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
