/*
 * Declares a callback that receives progress as three integers and a label.
 */
package app.connection4

interface ProgressListener {
  fun onProgress(current: Int, total: Int, unit: Int, label: String)
}
