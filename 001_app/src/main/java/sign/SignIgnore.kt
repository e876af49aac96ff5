package sign

/**
 * Marks a field that is left out of the content that a request is signed over.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class SignIgnore
