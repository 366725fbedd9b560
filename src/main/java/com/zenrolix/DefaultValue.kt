package com.zenrolix

/** The enum constant taken for a server value that no @ApiValue names. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class DefaultValue
