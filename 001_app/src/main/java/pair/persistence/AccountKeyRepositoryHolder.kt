/*
 * Holds one AccountKeyRepository and exposes it unchanged as repository.
 */
package pair.persistence

class AccountKeyRepositoryHolder(val repository: AccountKeyRepository)
