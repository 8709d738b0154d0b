package ir.talneto.gajino.ui.profile.faq

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ir.talneto.gajino.R
import ir.talneto.gajino.db.model.FAQEntity
import ir.talneto.gajino.model.data.dto.CreateTicket
import ir.talneto.gajino.model.data.dto.FAQ
import ir.talneto.gajino.model.data.dto.TicketModel
import ir.talneto.gajino.model.data.dto.toFAQEntity
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper
import ir.talneto.gajino.model.remote.api.TicketApi
import ir.talneto.gajino.model.remote.api.TicketService
import ir.talneto.gajino.model.remote.api.WebBase
import ir.talneto.gajino.model.remote.api.WebResponse
import ir.talneto.gajino.model.remote.api.WebResponseCallback

/**
 * The FAQ tree, shown one level at a time (the children of one entry; 0 = the top level), and the
 * ticket sent about the selected entry.
 */
class FAQViewModel(application: Application) : AndroidViewModel(application) {

    /** The entry whose children or answer is shown; null at the top level. */
    var selectedFaqEntity: FAQEntity? = null

    private val _faqs = MutableLiveData<List<FAQEntity>>()
    val faqs: LiveData<List<FAQEntity>> get() = _faqs

    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> get() = _error

    private val _insertTicket = MutableLiveData<TicketModel?>()
    val insertTicket: LiveData<TicketModel?> get() = _insertTicket

    private var allFaqs: List<FAQEntity>? = null
    private var shownParentId = 0

    /** Loads the tree once; the level asked for meanwhile is shown when it arrives. */
    fun checkFAQs() {
        if (allFaqs != null) return
        FAQService.instance.webService.getFAQs(1)
            .enqueue(object : WebResponseCallback<List<FAQ>>(getApplication()) {
                override fun onResponse(response: WebResponse<List<FAQ>>) {
                    allFaqs = (response.result ?: emptyList()).map { it.toFAQEntity() }
                    loadFAQs(shownParentId)
                }

                override fun onFailure() {
                    _error.value = getApplication<Application>().getString(R.string.error_in_fetch_data)
                }
            })
    }

    /** Shows the children of parentId and makes that entry the selected one. */
    fun loadFAQs(parentId: Int) {
        shownParentId = parentId
        val faqs = allFaqs
        if (parentId == 0) selectedFaqEntity = null
        if (faqs == null) return
        if (parentId != 0) selectedFaqEntity = faqs.firstOrNull { it.id == parentId }
        _faqs.value = faqs.filter { it.parentId == parentId }
    }

    /** Opens a ticket about the selected entry; posts the ticket, or null when it fails. */
    fun sendTicket(text: String) {
        val ticket = CreateTicket()
        ticket.userId = SettingHelper.getLong(getApplication(), SettingHelper.USER_ID, 0)
        ticket.ticketSubjectId = selectedFaqEntity?.id ?: 0
        ticket.text = text
        TicketService.getInstance().getWebService<TicketApi>(WebBase.BASE_URL_CONTACT_US)
            .insertTicket(1, ticket)
            .enqueue(object : WebResponseCallback<TicketModel>(getApplication()) {
                override fun onResponse(response: WebResponse<TicketModel>) {
                    _insertTicket.value = response.result
                }

                override fun onFailure() {
                    _insertTicket.value = null
                }
            })
    }
}
