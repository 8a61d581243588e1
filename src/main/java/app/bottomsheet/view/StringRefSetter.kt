/*
 * Writes strings into a shared Ref.ObjectRef; whoever holds that ref sees them.
 */
package app.bottomsheet.view

import kotlin.jvm.internal.Ref

class StringRefSetter(private val ref: Ref.ObjectRef<String>) {
    fun assign(value: String) {
        ref.element = value
    }
}
