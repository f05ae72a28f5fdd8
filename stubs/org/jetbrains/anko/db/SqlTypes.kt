// Stand-in for Anko's column types (org.jetbrains.anko.db, anko-sqlite 0.10): INTEGER and TEXT,
// the PRIMARY_KEY and AUTOINCREMENT modifiers, and type + modifier.
package org.jetbrains.anko.db

interface SqlType {
    val name: String
    val modifier: String?

    fun render(): String = if (modifier == null) name else "$name $modifier"

    operator fun plus(m: SqlTypeModifier): SqlType =
        SqlTypeImpl(name, if (modifier == null) m.modifier else "$modifier ${m.modifier}")
}

interface SqlTypeModifier {
    val modifier: String
}

private class SqlTypeImpl(override val name: String, override val modifier: String? = null) : SqlType

private class SqlTypeModifierImpl(override val modifier: String) : SqlTypeModifier

val INTEGER: SqlType = SqlTypeImpl("INTEGER")
val TEXT: SqlType = SqlTypeImpl("TEXT")

val PRIMARY_KEY: SqlTypeModifier = SqlTypeModifierImpl("PRIMARY KEY")
val AUTOINCREMENT: SqlTypeModifier = SqlTypeModifierImpl("AUTOINCREMENT")
