package ui

/** The value that stands for this enum constant in the server's data. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class ApiValue(val value: String)
