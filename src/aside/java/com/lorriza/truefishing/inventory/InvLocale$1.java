/*
 * Empty class whose instance the InvLocale$Names constructor accepts but never reads.
 */
package com.lorriza.truefishing.inventory;

public class InvLocale$1
{
}
