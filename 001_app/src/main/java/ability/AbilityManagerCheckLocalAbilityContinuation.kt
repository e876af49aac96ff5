/*
 * Holds the paused state of a checkLocalAbility call and resumes it: invokeSuspend saves the
 * resumed value, sets the sign bit of label and calls checkLocalAbility again with this object,
 * whose saved fields carry the call's progress.
 */
package ability

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata

// Continuation state for AbilityManager.checkLocalAbility
@DebugMetadata(
    c = "com.oplus.peldato.appcore.config.ability.AbilityManager",
    f = "AbilityManager.kt",
    l = [144],
    m = "checkLocalAbility-0E7RQCE"
)
class AbilityManagerCheckLocalAbilityContinuation(
	val abilityManager: AbilityManager, completion: Continuation<Any?>?): ContinuationImpl(completion) {

    public override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        val checkLocalAbilityResult = abilityManager.checkLocalAbility(0, null, this)
        // The suspended marker is passed straight up so the caller also suspends; any other value
        // is wrapped as a success.
        if (checkLocalAbilityResult === CoroutineSingletons.COROUTINE_SUSPENDED) {
            return checkLocalAbilityResult
        }
        return Result.success(checkLocalAbilityResult)
    }

    var lastManager: AbilityManager? = null
    var packageName: String? = null
    var abilityType = 0
    var result: Any? = null
    var label = 0
}
