@file:OptIn(InternalResourceApi::class)

package telneren.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * This property contains all available drawable resources:
 * ```
 * Map<ResourceId, DrawableResource>
 * ```
 */
internal val Res.allDrawableResources: Map<String, DrawableResource> by lazy {
    // Built once on first read and then reused; the drawable collector fills it with five entries
    // keyed by bare name, such as "all".
    val map = mutableMapOf<String, DrawableResource>()
    _collectAndroidMainDrawable0Resources(map)
    map
}

/**
 * This property contains all available string resources:
 * ```
 * Map<ResourceId, StringResource>
 * ```
 */
internal val Res.allStringResources: Map<String, StringResource> by lazy {
    // No collector runs for strings, so this map stays empty and every lookup by id finds nothing.
    val map = mutableMapOf<String, StringResource>()
    map
}

/**
 * This property contains all available string-array resources:
 * ```
 * Map<ResourceId, StringArrayResource>
 * ```
 */
internal val Res.allStringArrayResources: Map<String, StringArrayResource> by lazy {
    val map = mutableMapOf<String, StringArrayResource>()
    map
}

/**
 * This property contains all available plural-string resources:
 * ```
 * Map<ResourceId, PluralStringResource>
 * ```
 */
internal val Res.allPluralStringResources: Map<String, PluralStringResource> by lazy {
    val map = mutableMapOf<String, PluralStringResource>()
    map
}

/**
 * This property contains all available font resources:
 * ```
 * Map<ResourceId, FontResource>
 * ```
 */
internal val Res.allFontResources: Map<String, FontResource> by lazy {
    val map = mutableMapOf<String, FontResource>()
    // Keys drop the "font:" prefix of the resource id, e.g. "Alkatra_Bold".
    _collectAndroidMainFont0Resources(map)
    map
}
