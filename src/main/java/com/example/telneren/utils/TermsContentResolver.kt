/*
 * Turns the terms fields of a settings object into an Arabic and an English HTML string. It
 * prefers the separate per-language fields, then a split of the combined field, then locally built
 * default HTML for whichever side is missing. resolve walks that order, and forLanguage picks one
 * side of its result. splitCombinedHtml cuts the combined document where the English privacy
 * policy section opens. fallback assembles headings and paragraphs from string keys.
 */
package com.example.telneren.utils

import com.example.telneren.data.models.SettingsData

/**
 * Resolves [SettingsData] terms fields into language-specific HTML for display.
 *
 * Preferred: [terms_and_conditions_ar] and [terms_and_conditions_en].
 * Fallback: combined [terms_and_conditions] containing both Arabic and English HTML blocks.
 */
object TermsContentResolver {

    data class LocalizedTerms(val ar: String, val en: String)

    /**
     * Matches "Privacy" and "Policy" separated by spaces, &nbsp;, &#160; or U+00A0, in any case.
     */
    private val privacyPolicyRegex = Regex(
        """Privacy(?:\s|&nbsp;|&#160;|\u00A0)+Policy""",
        RegexOption.IGNORE_CASE
    )

    fun resolve(settings: SettingsData?): LocalizedTerms {
        if (settings == null) return fallback()

        val ar = settings.terms_and_conditions_ar?.trim().orEmpty()
        val en = settings.terms_and_conditions_en?.trim().orEmpty()
        /**
         * Both per-language fields must be non-blank after trimming to be returned as-is; a single
         * filled field still defers to the combined field below.
         */
        if (ar.isNotEmpty() && en.isNotEmpty()) {
            return LocalizedTerms(ar, en)
        }

        val combined = settings.terms_and_conditions?.trim().orEmpty()
        if (combined.isNotEmpty()) {
            // A successful split of the combined field wins over a lone per-language field.
            splitCombinedHtml(combined)?.let { return it }
            // Only one side is present, so the missing side is filled with the built-in HTML for
            // that language.
            if (ar.isNotEmpty() || en.isNotEmpty()) {
                return LocalizedTerms(
                    ar = ar.ifEmpty { fallback().ar },
                    en = en.ifEmpty { fallback().en }
                )
            }
            return fallback()
        }

        if (ar.isNotEmpty() || en.isNotEmpty()) {
            return LocalizedTerms(
                ar = ar.ifEmpty { fallback().ar },
                en = en.ifEmpty { fallback().en }
            )
        }

        return fallback()
    }

    fun forLanguage(settings: SettingsData?, language: AppLanguage): String {
        val terms = resolve(settings)
        return when (language) {
            AppLanguage.ARABIC -> terms.ar
            AppLanguage.ENGLISH -> terms.en
        }
    }

    /**
     * Splits a single HTML document where Arabic content appears first, followed by
     * the English "Privacy Policy" section.
     */
    fun splitCombinedHtml(html: String): LocalizedTerms? {
        val englishStart = findEnglishSectionStart(html) ?: return null
        // A match at index 0 leaves no Arabic part, so splitting is refused and the caller falls
        // through to other sources.
        if (englishStart <= 0 || englishStart >= html.length) return null

        val ar = html.substring(0, englishStart).trim()
        val en = html.substring(englishStart).trim()
        if (ar.isEmpty() || en.isEmpty()) return null

        return LocalizedTerms(ar = ar, en = en)
    }

    private val blockOpenTags = listOf(
        "<h1",
        "<h2",
        "<h3",
        "<h4",
        "<h5",
        "<h6",
        "<div",
        "<p",
        "<section",
        "<article",
        "<header"
    )

    // Start of the last block tag opened before the "Privacy Policy" match, or the match itself.
    private fun findEnglishSectionStart(html: String): Int? {
        val privacyMatch = privacyPolicyRegex.find(html) ?: return null
        val privacyStart = privacyMatch.range.first

        var blockStart = -1
        // Every occurrence of every tag before the match is scanned, and the greatest start is
        // kept. For example, "<div>عربي</div><h2>Privacy Policy</h2>" yields the "<h2" index, 15.
        // Because matching is by prefix, "<p" also catches tags such as "<pre".
        for (tag in blockOpenTags) {
            var from = 0
            while (true) {
                val idx = html.indexOf(tag, from, ignoreCase = true)
                if (idx < 0 || idx >= privacyStart) break
                if (idx > blockStart) blockStart = idx
                from = idx + 1
            }
        }

        // When no block tag precedes the match, the split happens at the matched text itself.
        return if (blockStart >= 0) blockStart else privacyStart
    }

    fun fallback(): LocalizedTerms = LocalizedTerms(
        ar = buildFallbackHtml(AppLanguage.ARABIC),
        en = buildFallbackHtml(AppLanguage.ENGLISH)
    )

    private fun buildFallbackHtml(language: AppLanguage): String {
        return buildString {
            append("<h1>").append(Strings.get("terms_welcome_title", language)).append("</h1>")
            append("<p>").append(Strings.get("terms_welcome_subtitle", language)).append("</p>")
            // There are six numbered sections, and newlines in their content become <br> so the
            // line breaks survive when shown as HTML.
            for (i in 1..6) {
                append("<h2>").append(Strings.get("terms_section_${i}_title", language)).append("</h2>")
                append("<p>").append(
                    Strings.get("terms_section_${i}_content", language).replace("\n", "<br>")
                ).append("</p>")
            }
        }
    }
}
