/*
 * Pairs one color code string with a books field kept as a single CSV string.
 */
package ir.talneto.gajino.model.data.dto

data class ColorCodeBeanItem(
    val booksCsv: String,
    val colorCode: String
)
