/*
 * Tests support for user 1: the FAQ tree reached by the /contactus deep link, its send-a-ticket
 * form, and the tickets list with the chat of each ticket. An empty issue is refused with a field
 * error; a sent issue opens its chat and is stored as the first message of a new ticket on the
 * server. Messages written in a chat are stored as well, opening a ticket marks its reply as read,
 * and a reopened chat lists messages oldest first. The checks read the server through messages and
 * read the screen through chatFromTheTop.
 */
package ir.talneto.gajino.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import ir.talneto.gajino.R;
import stubserver.State;
import stubserver.StubServer;

/** Support: the FAQ tree with its "send a ticket" form, and the tickets with their chat. */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest extends SignedIn {

    /**
     * Reads the messages array of a ticket as stored on the stub server, in stored order.
     */
    private static List<JsonObject> messages(long ticketId) {
        return State.objects(StubServer.current().state().byId("tickets", ticketId), "messages");
    }

    @Test
    public void faqAnswersAndSendsATicketIntoItsChat() {
        // The deep link opens MainActivity on the FAQ, whose categories and questions are tapped
        // by their text.
        start("/contactus");
        app.click("اشتراک و پرداخت");
        app.click("چطور اشتراکم را تمدید کنم؟");
        assertTrue(app.shows("از صفحه پروفایل، دکمه تمدید اشتراک را بزنید و بسته مورد نظر را انتخاب کنید."));
        app.click("buttonTicket");
        app.click("buttonSend");
        // An empty issue is refused with an error on the text field, and no ticket is sent.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_is_empty), ((EditText) app.find("editTextIssue")).getError().toString());
        app.type("editTextIssue", "تمدید کردم ولی روزهای اشتراک اضافه نشد");
        app.click("buttonSend");
        assertNotNull(app.fragment("ChatFragment"));
        assertTrue(app.shows("تمدید کردم ولی روزهای اشتراک اضافه نشد"));
        // Exactly one ticket has this issue as its first message, so the form created one ticket.
        assertEquals(1, StubServer.current().state().where("tickets", t -> "تمدید کردم ولی روزهای اشتراک اضافه نشد"
                .equals(State.str(State.objects(t, "messages").get(0), "message"))).size());
    }

    @Test
    public void unreadTicketOpensFromTheToolbarAndItsChatSendsAndReads() {
        start(null);
        // The toolbar's support icon opens the tickets list.
        app.click("supportLayout");
        assertNotNull(app.fragment("TicketsFragment"));
        app.click("موضوع: مشکل فنی");
        assertTrue(app.shows("سلام، لطفا برنامه را به‌روز کنید و دوباره امتحان کنید."));
        app.type("edt_message", "به‌روز کردم، درست شد");
        app.click("img_send_message");
        assertTrue(app.shows("به‌روز کردم، درست شد"));
        List<JsonObject> ticket1 = messages(1);
        // The message just written is the last one stored in ticket 1.
        assertEquals("به‌روز کردم، درست شد", State.str(ticket1.get(ticket1.size() - 1), "message"));
        // The message at index 1, the support reply, is marked as read once the chat is opened.
        assertTrue(State.bool(ticket1.get(1), "isRead"));
    }

    /** The chat's messages as the screen shows them, from the top down. */
    private List<String> chatFromTheTop() {
        // Only laid-out children are read, so this shows what is on screen, not the whole adapter.
        RecyclerView list = (RecyclerView) app.find("rv_messages");
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(list.getChildAt(i));
        // Child order can differ from screen order, so the rows are sorted by their vertical
        // position.
        rows.sort(Comparator.comparingDouble(View::getY));
        return rows.stream().map(r -> ((TextView) r.findViewById(R.id.chat_message_text_view)).getText().toString()).toList();
    }

    @Test
    public void aTicketFromAnyFaqAnswerOpensItsChatAndReopensWithTheNewestMessageAtTheBottom() {
        start("/contactus");
        app.click("کتابخانه و کتاب‌ها");
        app.click("صفحه‌های کتاب باز نمی‌شود");
        app.click("buttonTicket");
        app.type("editTextIssue", "کتاب فیزیک هم باز نمی‌شود");
        app.click("buttonSend");
        assertNotNull(app.fragment("ChatFragment"));
        app.type("edt_message", "برنامه به‌روز است");
        app.click("img_send_message");
        // Going back and tapping the message icon opens the tickets list, where the new ticket is
        // found by its subject.
        app.back();
        app.click("message_image_view");
        app.click("موضوع: صفحه‌های کتاب باز نمی‌شود");
        // The issue from the form comes first and the message sent later is at the bottom.
        assertEquals(List.of("کتاب فیزیک هم باز نمی‌شود", "برنامه به‌روز است"), chatFromTheTop());
    }
}
