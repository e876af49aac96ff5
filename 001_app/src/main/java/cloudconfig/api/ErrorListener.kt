/*
 * Receives a failed URL together with the exception it raised.
 */
package cloudconfig.api

interface ErrorListener {

    fun onFailure(url: String, e: Exception)
}
