package discoverydata

/**
 * Sealed, so a when over results covers only the error and success cases.
 */
sealed interface DialogResult {
   internal data class ErrorDialogResult(
      val message: String = "",
      val error: Throwable? = null
   ) : DialogResult

   data class SuccessDialogResult(
      val state: Int = 0

   ) : DialogResult
}
