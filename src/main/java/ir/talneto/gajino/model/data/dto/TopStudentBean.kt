/*
 * Pairs a list of RangeStudent entries with a list of TopStudent entries, both reassignable.
 */
package ir.talneto.gajino.model.data.dto

data class TopStudentBean(
        var rangeStudents: List<RangeStudent>,
        var topStudents: List<TopStudent>
)
