/*
 * Exposes shared mutable Gaussian fields to Java and a coin-flip chooser.
 */
package com.lorriza.truefishing.util

import kotlin.random.Random

@JvmField
var haveNextGaussian = false

@JvmField
var nextGaussian = 0.0

/**
 * Returns a or b, each with equal chance.
 */
fun <T> Random.select(a: T, b: T) = if (nextInt(2) == 0) a else b
