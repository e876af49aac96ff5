/*
 * Holds five account values as one data class, so two instances compare equal when all five fields
 * match.
 */
package app.connection4

import app.advertise.ByteArrayIdentifier
import app.advertise.ByteCodeHolder
import app.advertise.ByteFlagHolder
import app.advertise.ByteTypeHolder

data class AccountInfo(
  val senselessAccountFlag: ByteFlagHolder,
  val accountVersion: ByteCodeHolder,
  val accountDigest: ByteArrayIdentifier,
  val senselessDeviceId: ByteTypeHolder,
  val abilityVersion: Int
)
