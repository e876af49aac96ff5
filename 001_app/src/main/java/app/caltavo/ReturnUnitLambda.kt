/*
 * A no-argument function object that always returns Unit.
 */
package app.caltavo

object ReturnUnitLambda : () -> Any {
  override operator fun invoke(): Any {
    return Unit
  }
}
