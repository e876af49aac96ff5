/*
 * Key bytes plus replaceable extra bytes, which the one-argument constructor sets to an empty
 * array.
 */
package pair2

class SharedBytes(val bytes: ByteArray, var extraBytes: ByteArray){
    constructor(bytes: ByteArray) : this(bytes, byteArrayOf())
}
