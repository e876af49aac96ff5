/*
 * Generic callback that receives any number of nullable values.
 */
package com.oplus.vfxsdk.common.parameter

interface ICallback {

   fun callback(vararg value: Any?)

}
