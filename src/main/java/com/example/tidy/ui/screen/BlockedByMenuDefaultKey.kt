/*
 * Key function that returns null for every item, whatever it is given.
 */
package com.example.tidy.ui.screen

object BlockedByMenuDefaultKey : Function1<Any?, Nothing?> {
    operator override fun invoke(item: Any?): Nothing? {
        return null
    }
}
