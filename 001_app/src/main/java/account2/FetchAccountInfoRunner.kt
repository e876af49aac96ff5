/*
 * Calls the service's getAccountInfo2 once for each run, suspending until it finishes.
 */
package account2

class FetchAccountInfoRunner(val service: AccountIdService) {
    suspend fun run() {
        service.getAccountInfo2()
    }
}
