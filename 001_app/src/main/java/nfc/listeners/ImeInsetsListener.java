/*
 * Scrolls the operation-instructions preference list of a FullScreenPanelFragment so that the
 * phone input field stays above the keyboard whenever the window insets change. It measures the
 * keyboard inset, the bottom sheet, the bottom bar and the hosting dialog's maximum height, then
 * computes a visible limit in one of two ways. In both cases the list scrolls by how far the
 * field's bottom edge lies below that limit.
 */
package nfc.listeners;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import com.garberex.appcompat.panel.COUIBottomSheetDialog;
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment;
import com.garberex.appcompat.preference.COUIInputPreference;
import com.oplus.interconnect.nfc.ui.FullScreenPanelFragment;

import display.ScreenUtil;

public final class ImeInsetsListener implements View.OnApplyWindowInsetsListener {
  public final View view;
  public final FullScreenPanelFragment panel;

  public ImeInsetsListener(View view, FullScreenPanelFragment panel) {
    this.view = view;
    this.panel = panel;
  }

  @Override
  public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
    int ime = FullScreenPanelFragment.INITIAL_STATE;
	  
    // Keyboard height in pixels, which is 0 while the keyboard is hidden.
    int height = insets.getInsets(WindowInsets.Type.ime()).bottom;
    int left = view.getRootView().findViewById(com.support.appcompat.R.id.design_bottom_sheet).getMeasuredHeight();
    int scrollBy = view.getRootView().findViewById(com.support.panel.R.id.bottom_bar).getMeasuredHeight();
    FullScreenPanelFragment panelFragment = panel;
    Fragment parentFragment = panelFragment.getParentFragment();
    
    DialogFragment df = null;
    if (parentFragment instanceof COUIBottomSheetDialogFragment) {
      df = ((COUIBottomSheetDialogFragment)parentFragment);
    }
    
    Dialog dialog = null;
    if (df != null) {
      dialog = df.getDialog();
    }
    
    COUIBottomSheetDialog cODialog = null;
    if (dialog instanceof COUIBottomSheetDialog) {
    	cODialog = (COUIBottomSheetDialog) dialog;
    }
    
    // Stays 0 unless the parent is a bottom-sheet dialog fragment whose dialog is the matching
    // bottom-sheet type. When it stays 0, the height test below only needs the sum to be
    // non-negative.
    int maxDialogHeight = 0;
    if (cODialog != null) {
    	maxDialogHeight = cODialog.getDialogMaxHeight();
    }
    
    PreferenceFragmentCompat preferenceFragment = panelFragment.operationInstructionsFragment;
    // On wide screens, once the IME pushes the sheet to its maximum height, scroll against the full screen size
    boolean largeScreenIme;
    // The wide-screen case needs three things: the keyboard is shown, the width is at least 600dp,
    // and sheet height plus keyboard minus bottom bar reaches the dialog's maximum height. For
    // example, 1200 + 900 - 150 = 1950 qualifies against a maximum of 1900.
    if (height > 0 && panelFragment.requireContext().getResources().getConfiguration().screenWidthDp >= 600 && (left + height - scrollBy) >= maxDialogHeight) {
      largeScreenIme = true;
    } else {
      largeScreenIme = false;
    }
    
    if (largeScreenIme) {
      {
        preferenceFragment.getClass();
        
        Rect rect = new Rect();
        COUIInputPreference phonePreference = (COUIInputPreference) preferenceFragment.findPreference("coui_input_phone_preference");
        
        if (phonePreference != null) {
          View view = phonePreference.K;
          if (view != null) {
            view.getGlobalVisibleRect(rect);
          }
        }
        
        // The limit is the real screen height minus the keyboard. For example, 2400 - 900 = 1500,
        // so a field whose bottom is at 1700 scrolls the list by 200.
        int screenHeight = ScreenUtil.getRealScreenHeight(panelFragment.getContext()) - height;
        int top = rect.bottom;
        preferenceFragment.getListView().scrollBy(0, top - screenHeight);
      }
    } else {
      {
        Rect rect = new Rect();
        v.getWindowVisibleDisplayFrame(rect);
        
        preferenceFragment.getClass();
        
        Rect preferenceRect = new Rect();
        COUIInputPreference phonePreference = (COUIInputPreference)preferenceFragment.findPreference("coui_input_phone_preference");
        
        if (phonePreference != null) {
          View view = phonePreference.K;
          if (view != null) {
            view.getGlobalVisibleRect(preferenceRect);
          }
        }
        
        // Here the limit is the height of the window's visible frame minus the keyboard, and the
        // scroll happens only while the keyboard is showing.
        int screenHeight = rect.bottom - rect.top - height;
        int top = preferenceRect.bottom;
        
        int offset = top - screenHeight;
        if (height > 0) {
          preferenceFragment.getListView().scrollBy(0, offset);
        }
      }
    }
    
    // Hands the insets to the view's own handling and returns them unmodified, so nothing is
    // consumed here.
    v.onApplyWindowInsets(insets);
    return insets;
  }
}
