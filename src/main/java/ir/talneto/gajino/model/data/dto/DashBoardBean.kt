/*
 * Names an ArrayList of DashBoardBeanItem entries as its own class.
 */
package ir.talneto.gajino.model.data.dto

class DashBoardBean : ArrayList<DashBoardBeanItem>()
