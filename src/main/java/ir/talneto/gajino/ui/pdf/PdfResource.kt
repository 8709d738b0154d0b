/*
 * Events for PDF loading and display. Each subclass is a plain marker with an empty status and
 * zero progress, except UpdateDownloadProgress, which carries its progress value.
 */
package ir.talneto.gajino.ui.pdf

sealed class PdfResource (
    var status: String = "",
    var progress:Int = 0
){
    class SetPackage() : PdfResource()

    class UpdateDownloadProgress( progress: Int): PdfResource(progress = progress)
    class DownloadResult: PdfResource()
    class ShowPdfFile: PdfResource()
    class ShowPdfBytes: PdfResource()
    class StartLoading: PdfResource()
    class StopLoading: PdfResource()
    class LowRamError: PdfResource()

}
