/*
 * Names an ArrayList of ColorCodeBeanItem entries as its own class.
 */
package ir.talneto.gajino.model.data.dto

class ColorCodeBean : ArrayList<ColorCodeBeanItem>()
