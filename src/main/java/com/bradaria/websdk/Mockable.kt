package com.bradaria.websdk

/**
 * Marks a class that tests may replace with a mock.
 */
@Target(AnnotationTarget.CLASS)
annotation class Mockable
