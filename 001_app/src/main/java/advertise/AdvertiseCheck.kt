/*
 * One rule that accepts or rejects an advertise request, given the current request.
 */
package advertise

interface AdvertiseCheck {
    fun validate(request: AdvertiseOptions, current: AdvertiseOptions?): Result<Unit>
}
