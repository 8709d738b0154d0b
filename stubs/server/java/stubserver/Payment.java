// Stand-in for the app's remote API (not the real server): buying a package. Orders are kept,
// vouchers priced, and a store purchase is confirmed only when the store reports it (no store is
// reachable here, so the seed reports none: orders stay unpaid).
package stubserver;

import static stubserver.State.num;
import static stubserver.State.obj;
import static stubserver.State.pick;
import static stubserver.State.str;
import static stubserver.Learning.map;

import com.google.gson.JsonObject;

import java.util.List;

import stubserver.Router.Reply;
import stubserver.Router.Req;

/** Routes and handlers for payments. Seed: bankGateways, vouchers, storePurchases (what the app
 *  store reports as sold), userPackages (the orders). */
final class Payment {
    private final State state;
    private final Account account;

    Payment(State state, Account account) {
        this.state = state;
        this.account = account;
    }

    void routes(Router r) {
        String v = "api/v{api-version}/";
        r.get(v + "Payment/GetBankingPortals", q -> Reply.ok(map(state.where("bankGateways", g -> true),
                g -> pick(g, "id", "name", "isActive", "isDefault", "imageURL"))));
        r.post(v + "Package/PerformVoucherOnPackage", this::voucher);
        r.post(v + "Package/OrderedPackage", this::freeOrder);
        r.post("GajinoPay/Myket/SavePayRequestMyket", this::payRequest);
        r.post("GajinoPay/Myket/SavePayResponseMyket", this::payResponse);
        r.post("GajinoPay/Myket/ReceivePay", this::receivePay);
    }

    private long uid(JsonObject user) {
        return num(user, "id", 0);
    }

    /** A package the user may buy (of the user's grade and field), or null. */
    private JsonObject forSale(JsonObject user, long packageId) {
        return account.forSale(user).stream().filter(p -> num(p, "id", 0) == packageId).findFirst().orElse(null);
    }

    /** VoucherResult: the voucher's percent off the package's own final price. */
    private Reply voucher(Req q) {
        JsonObject p = forSale(q.user(), q.fieldLong("packageId", 0));
        JsonObject voucher = state.find("vouchers", "code", q.field("code") == null ? null : q.field("code").trim());
        if (p == null || voucher == null)
            return Reply.ok(obj("success", false, "finalPrice", num(p, "finalPrice", 0), "offPrice", 0, "tokenForCafeBazaar", null));
        long price = num(p, "finalPrice", 0), off = price * num(voucher, "percent", 0) / 100;
        return Reply.ok(obj("success", true, "finalPrice", price - off, "offPrice", off, "tokenForCafeBazaar", null));
    }

    /** An order that needs no payment: granted only when the package costs nothing. */
    private Reply freeOrder(Req q) {
        JsonObject p = forSale(q.user(), q.fieldLong("packageDetailId", 0));
        if (p == null || num(p, "finalPrice", -1) != 0) return Reply.ok(false);
        state.insert("userPackages", obj("userId", uid(q.user()), "packageId", num(p, "id", 0), "paid", true, "paidAmount", 0,
                "createDate", StubServer.now(), "portal", q.field("bankingPortalTypeId")));
        return Reply.ok(true);
    }

    /** The start of a store purchase: an unpaid order of the package. */
    private Reply payRequest(Req q) {
        long userId = StubServer.ownId(q.user(), q.fieldLong("userId", 0));
        JsonObject p = forSale(q.user(), q.fieldLong("sku", 0));
        if (p == null) return Reply.refuse(400, "no package " + q.field("sku") + " for sale to this user");
        JsonObject order = state.insert("userPackages", obj("userId", userId, "packageId", num(p, "id", 0), "paid", false, "paidAmount", 0,
                "createDate", StubServer.now(), "portal", "Myket"));
        // the app sends the store's answer without waiting for this request, so it may have come first
        for (JsonObject early : state.ofUser("storeResponses", userId))
            if (num(early, "sku", 0) == 0 || num(early, "sku", 0) == num(p, "id", 0)) {
                answer(order, early);
                state.remove("storeResponses", r -> r == early);
                break;
            }
        return Reply.ok(true);
    }

    private static void answer(JsonObject order, JsonObject response) {
        order.addProperty("storeResponse", num(response, "responseType", 0));
        order.addProperty("storeData", str(response, "data"));
    }

    /** How the store purchase ended (1 paid, 3 failed), kept on the user's last store order. */
    private Reply payResponse(Req q) {
        long userId = StubServer.ownId(q.user(), q.fieldLong("userId", 0));
        long sku = q.fieldLong("sku", 0);
        JsonObject response = obj("userId", userId, "sku", sku, "responseType", q.fieldLong("responseType", 0), "data", q.field("data"));
        JsonObject order = lastStoreOrder(userId, sku);
        if (order == null || order.has("storeResponse"))
            state.insert("storeResponses", response);
        else
            answer(order, response);
        return Reply.ok(true);
    }

    /** The user's last order through the store, of the package (any package when sku is 0), or null. */
    private JsonObject lastStoreOrder(long userId, long sku) {
        List<JsonObject> orders = state.where("userPackages", u -> num(u, "userId", 0) == userId && "Myket".equals(str(u, "portal"))
                && (sku == 0 || num(u, "packageId", 0) == sku));
        return orders.isEmpty() ? null : orders.get(orders.size() - 1);
    }

    /** Verifies a store purchase: paid only if the store reports this sale. Status 1 means not
     *  confirmed (the app then keeps the purchase to verify again). */
    private Reply receivePay(Req q) {
        long userId = StubServer.ownId(q.user(), q.fieldLong("userId", 0));
        long sku = q.fieldLong("sku", 0);
        String token = q.field("token");
        JsonObject sale = state.where("storePurchases", s -> num(s, "userId", 0) == userId && num(s, "sku", 0) == sku
                && !State.bool(s, "verified")).stream().findFirst().orElse(null);
        JsonObject p = state.byId("packages", sku);
        if (sale == null || p == null || !StubServer.notBlank(token))
            return Reply.envelope(200, 1, false, "پرداخت از طرف فروشگاه تأیید نشد");
        sale.addProperty("verified", true);
        sale.addProperty("token", token);
        JsonObject order = lastStoreOrder(userId, sku);
        if (order == null || State.bool(order, "paid"))
            order = state.insert("userPackages", obj("userId", userId, "packageId", sku, "portal", "Myket"));
        order.addProperty("paid", true);
        order.addProperty("paidAmount", num(p, "finalPrice", 0));
        order.addProperty("createDate", StubServer.now());
        return Reply.ok(true);
    }
}
