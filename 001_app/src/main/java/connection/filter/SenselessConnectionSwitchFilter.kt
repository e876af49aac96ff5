/*
 * Lets a senseless connection proceed only when both the senseless connection flag and the
 * multi-screen switch read true, and passes every other stage. afterSenseless resolves FlagHolder
 * and MultiScreenSwitch from the root registry through local lazies and checks the flag first.
 */
package connection.filter

import app.contract.ErrorCode2
import app.contract.ServiceException
import app.di3.ServiceContainer
import app.flag.FlagHolder
import di.definition.DefinitionException
import multiscreen.MultiScreenSwitch

class SenselessConnectionSwitchFilter : ConnectionFilter {

    override fun beforeGoodbye(): Result<Unit> {
        return Result.success(Unit)
    }

    override fun beforeQuery(): Result<Unit> {
        return Result.success(Unit)
    }

    override fun afterSenseless(options: AfterSenselessOptions): Result<Unit> {
        val senselessConnectionSwitch = lazy {
            ServiceContainer.root.registry.find(FlagHolder::class.java)
                ?: throw DefinitionException("can not resolve class: ${FlagHolder::class.java.name}")
        }
        // Because it is lazy, MultiScreenSwitch is looked up only when the flag check passes. With
        // the flag off, a missing MultiScreenSwitch registration never throws.
        val multiScreenToggleLazy = lazy {
            ServiceContainer.root.registry.find(MultiScreenSwitch::class.java)
                ?: throw DefinitionException("can not resolve class: ${MultiScreenSwitch::class.java.name}")
        }
        // A failed read gives null from getOrNull and counts as off. A missing registration throws
        // DefinitionException out of this method, since nothing here catches it. If both are off,
        // only the flag error is reported.
        if ((senselessConnectionSwitch.value as FlagHolder).asSerializable().getOrNull() != true) {
            return Result.failure(
                ServiceException(
                    error = ErrorCode2.SENSELESS_CONNECTION_SWITCH,
                    message = "senseless connection switch is off."
                )
            )
        } else if ((multiScreenToggleLazy.value as MultiScreenSwitch).isEnabled().getOrNull() != true) {
            return Result.failure(
                ServiceException(
                    error = ErrorCode2.MULTI_SCREEN_TOGGLE_OFF,
                    message = "multi screen Toggle is off."
                )
            )
        }
        return Result.success(Unit)
    }

    override fun beforeSenseless(): Result<Unit> {
        return Result.success(Unit)
    }

    override fun afterQuery(options: AfterQueryOptions): Result<Unit> {
        return Result.success(Unit)
    }

    override fun afterGoodbye(options: AfterGoodbyeOptions): Result<Unit> {
        return Result.success(Unit)
    }
}
