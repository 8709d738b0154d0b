/*
 * Names an ArrayList of SolveExamBeanItem entries as its own class.
 */
package ir.talneto.gajino.model.data.dto

class SolveExamBean : ArrayList<SolveExamBeanItem>()
