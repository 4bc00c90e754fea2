/*
 * Keeps a fixed list of Country entries with names, codes and flags for the dial-code pickers. It
 * looks one up by either of two code fields.
 */
package com.example.telneren.data

/**
 * Countries offered by the dial-code pickers; Syria first, as the default.
 */
object Countries {
    /**
     * List order is display order. findByCode compares countryCode ignoring case and code exactly,
     * returns the first match in this order, and returns null when nothing matches.
     */
    val all: List<Country> = listOf(
        Country("Syria", "سوريا", "963", "SY", "🇸🇾"),
        Country("Lebanon", "لبنان", "961", "LB", "🇱🇧"),
        Country("Jordan", "الأردن", "962", "JO", "🇯🇴"),
        Country("Iraq", "العراق", "964", "IQ", "🇮🇶"),
        Country("Palestine", "فلسطين", "970", "PS", "🇵🇸"),
        Country("Egypt", "مصر", "20", "EG", "🇪🇬"),
        Country("Saudi Arabia", "السعودية", "966", "SA", "🇸🇦"),
        Country("United Arab Emirates", "الإمارات", "971", "AE", "🇦🇪"),
        Country("Kuwait", "الكويت", "965", "KW", "🇰🇼"),
        Country("Qatar", "قطر", "974", "QA", "🇶🇦"),
        Country("Bahrain", "البحرين", "973", "BH", "🇧🇭"),
        Country("Oman", "عُمان", "968", "OM", "🇴🇲"),
        Country("Yemen", "اليمن", "967", "YE", "🇾🇪"),
        Country("Libya", "ليبيا", "218", "LY", "🇱🇾"),
        Country("Tunisia", "تونس", "216", "TN", "🇹🇳"),
        Country("Algeria", "الجزائر", "213", "DZ", "🇩🇿"),
        Country("Morocco", "المغرب", "212", "MA", "🇲🇦"),
        Country("Sudan", "السودان", "249", "SD", "🇸🇩"),
        Country("Turkey", "تركيا", "90", "TR", "🇹🇷")
    )

    /** Matches an ISO code ("SY") or a dial code ("963"). */
    fun findByCode(code: String): Country? =
        all.find { it.countryCode.equals(code, ignoreCase = true) || it.code == code }
}
