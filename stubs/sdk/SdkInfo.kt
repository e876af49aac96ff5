// Stand-in for the account SDK's version facts (the account SDK is not part of this program): the
// version that its traces name. The stand-in SDK has no release, so its version is "0".
package sdk

object SdkInfo {
    const val SDK_VERSION = "0"
}
