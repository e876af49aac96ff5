/*
 * Dialog outcome: an error with message and code, or a success state.
 */
package discoverydata

sealed interface DialogResult {
   data class ErrorDialogResult(
      val message: String = "",
      val code: Int = 0
   ) : DialogResult

   data class SuccessDialogResult(
      val state: Int = 0

   ) : DialogResult
}
