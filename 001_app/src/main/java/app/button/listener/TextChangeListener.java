package app.button.listener;

import android.view.View;

/** Told by a button (COUIButton.setOnTextChangeListener) each time its text changes. */
public interface TextChangeListener {
    void onTextChanged(View view);
}
