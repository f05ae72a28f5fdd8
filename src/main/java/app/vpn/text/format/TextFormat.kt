package app.vpn.text.format

/** The text followed by the value; a null side adds nothing. */
fun String?.appendValue(value: String?): String = (this ?: "") + (value ?: "")

/** prefix, value and suffix in one builder, ready for more appends. */
fun buildLabel(prefix: String, value: String?, suffix: String): StringBuilder =
    StringBuilder(prefix).append(value ?: "").append(suffix)
