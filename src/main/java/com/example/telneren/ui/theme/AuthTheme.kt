package com.example.telneren.ui.theme

/**
 * AuthTheme — sizes, spacing and colors shared by the auth screens
 * (SignIn, Verification etc).
 *
 * Design baseline: 390 × 844
 */
object AuthTheme {

    // ── Design baseline ───────────────────────────────────────────────────────

    const val DesignWidth  = 390f
    /**
     * Baseline screen size in dp; the sizes below are tuned against 390 × 844.
     */
    const val DesignHeight = 844f

    // ── Colors ────────────────────────────────────────────────────────────────

    const val BrandOrange: Long      = 0xFFFE5E1E
    /**
     * ARGB with an opaque 0xFF alpha. These literals exceed Int range, so they are Long and need
     * converting to a Color at use.
     */
    const val BrandOrangeDark: Long  = 0xFFFE4D14
    const val WhatsAppGreen: Long    = 0xFF25D366

    // ── Header ────────────────────────────────────────────────────────────────

    const val HeaderLogoSize        = 120      // px — AlocheLogo composable size
    /**
     * This is a Double, not a Float (no f suffix), so Float-typed call sites need a conversion.
     */
    const val HeaderLogoTextSize    = 22.51    // sp — "TELNEREN" text inside logo
    const val HeaderLogoSpacing     = 6.5f     // dp — spacing between logo & text column
    const val HeaderTitleTopPadding = 45       // px — gap below logo row

    const val TitleTextSize              = 24  // sp — "Sign in" / "Verification"
    /**
     * Derived from TitleTextSize: 24 / 2 = 12 sp.
     */
    const val SubtitleTextSize           = TitleTextSize / 2
    /**
     * Int division truncates: 24 / 4 = 6, but a title of 26 would also give 6. Changing
     * TitleTextSize moves all three derived values.
     */
    const val HeaderSubtitleTopPadding   = TitleTextSize / 4  // px
    const val HeaderSubtitleBottomPadding = TitleTextSize / 2 // px

    // ── Curved card wrapper ───────────────────────────────────────────────────

    const val ScreenHorizontalPadding = 19 // px — left & right of outer container
    const val CardTopCornerRadius     = 44  // px — top corners of AuthCurvedCard
    /**
     * A fraction, so keep it between 0 and 1.
     */
    const val CardHeightFraction      = 0.65f

    // ── Form fields ───────────────────────────────────────────────────────────

    const val FieldCornerRadius        = 25 // px — BasicTextField border radius
    const val FieldBorderWidth         = 1f  // px — BasicTextField border width
    const val FieldHorizontalPadding   = 12 // px — content horizontal padding
    const val FieldVerticalPadding     = 8  // px — content vertical padding
    const val FieldIconSize            = 20 // px — leading / trailing icon size
    const val FieldIconButtonSize      = 24 // px — trailing eye IconButton size
    const val FieldMinHeight           = 40 // px — minimum field height
    const val FieldTextSize            = 14 // sp — user-typed input text
    const val FieldSpacing             = 8  // px — gap between icon and text
    const val FieldErrorTopPadding     = 2  // px — gap below field (above error text)
    const val FieldErrorTextSize       = 11 // sp — inline field error
    const val FieldErrorStartPadding   = 16 // px — indent under field content
    const val FieldLabelTextSize       = 12 // sp — "Login" / "Password" label above field

    // ── WhatsApp button ───────────────────────────────────────────────────────

    const val ButtonHeight            = 52   // px — WhatsAppButtonLight total height
    /**
     * Far above half of ButtonHeight (26), so the corners meet and form a pill.
     */
    const val ButtonCornerRadius      = 1111 // px — fully rounded pill shape
    /**
     * These three are Doubles, unlike the Float constants elsewhere.
     */
    const val ButtonTextSize          = 16.0  // sp — default button label
    const val ButtonLeadingTextSize   = 15.0  // sp — "Send code on" prefix
    const val ButtonLoadingTextSize   = 14.0  // sp — "Verifying…" while loading
    const val ButtonDisabledOpacity   = 0.6f  // alpha when button is disabled

    /**
     * Equals DesignWidth minus both screen paddings: 390 − 2 × 19 = 352. Update it if either value
     * changes.
     */
    const val ButtonWidth         = 352

    // ── Guest link ────────────────────────────────────────────────────────────

    const val GuestVerticalPadding = 4 // px — padding around GuestLink row

    // ── Link row (bottom) ─────────────────────────────────────────────────────

    const val LinkVerticalPadding     = 8  // px — Modifier.padding(vertical) in LinkRow
    const val LinkTextSize            = 13  // sp — link label text
    const val ContentVerticalPadding  = 8           // px — vertical padding for general content rows (guest link, link row)

    // ── Country code selector (used inside WhatsAppFields) ───────────────────

    const val CountryFlagTextSize    = 18  // sp — 🇪🇬 emoji inside selector
    const val CountryCodeTextSize    = 13  // sp — "+20" label text
    const val CountryChevronSize     = 18  // px — chevron icon size
    const val CountryDividerHeight   = 20  // px — vertical divider height
    const val CountryDividerWidth    = 1   // px — vertical divider width

    // ── Bottom link row ───────────────────────────────────────────────────────

    const val BottomLinkHeight = 20  // px — Box height for HorizontalFooterSection link row

    // ── Phone footer ──────────────────────────────────────────────────────────

    const val PhoneIconSize  = 24 // px — phone glyph in OverlapFooter
    const val FooterGap      = 2  // px — gap between footer reference points
    const val LinkSpacing    = 2  // px — gap in bottom link separator text
}
