package ir.talneto.gajino.model.data.dto

/**
 * One package purchase. Prices are in rials; finalPackageState holds a Status value.
 */
data class PackageHistory(
    val packageTitle: String,
    val packageTypeTitle: String,
    val basePrice: Int,
    val finalPrice: Int,
    val paidAmount: Int,
    val createDate: String,
    val finalPackageState: Int
) {
    enum class Status(val value: Int, val title: String) {
        SUCCESS(1, "موفق"),
        UN_SUCCESS(2, "ناموفق")
    }
}
