/*
 * Declares four font resources on Res.font and a collector that fills a map the caller supplies,
 * keyed by resource name. Each property builds its FontResource once, on first access, with one
 * unqualified ResourceItem that points at a .ttf file under the MD prefix.
 */
@file:OptIn(InternalResourceApi::class)

package telneren.composeapp.generated.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

private const val MD = "composeResources/telneren.composeapp.generated.resources/"

/**
 * Underscores in the name become hyphens in the file path: Alkatra_Bold loads
 * font/Alkatra-Bold.ttf.
 */
internal val Res.font.Alkatra_Bold: FontResource by lazy {
    FontResource(
      "font:Alkatra_Bold",
      setOf(
        ResourceItem(setOf(), "${MD}font/Alkatra-Bold.ttf", -1, -1),
      )
    )
}

internal val Res.font.NotoSansArabic_Bold: FontResource by lazy {
    FontResource(
      "font:NotoSansArabic_Bold",
      setOf(
        ResourceItem(setOf(), "${MD}font/NotoSansArabic-Bold.ttf", -1, -1),
      )
    )
}

internal val Res.font.NotoSansArabic_Regular: FontResource by lazy {
    FontResource(
      "font:NotoSansArabic_Regular",
      setOf(
        ResourceItem(setOf(), "${MD}font/NotoSansArabic-Regular.ttf", -1, -1),
      )
    )
}

internal val Res.font.NotoSansArabic_SemiBold: FontResource by lazy {
    FontResource(
      "font:NotoSansArabic_SemiBold",
      setOf(
        ResourceItem(setOf(), "${MD}font/NotoSansArabic-SemiBold.ttf", -1, -1),
      )
    )
}

@InternalResourceApi
internal fun _collectAndroidMainFont0Resources(map: MutableMap<String, FontResource>) {
  // Keys are the property names without the "font:" part of the resource id.
  map.put("Alkatra_Bold", Res.font.Alkatra_Bold)
  map.put("NotoSansArabic_Bold", Res.font.NotoSansArabic_Bold)
  map.put("NotoSansArabic_Regular", Res.font.NotoSansArabic_Regular)
  map.put("NotoSansArabic_SemiBold", Res.font.NotoSansArabic_SemiBold)
}
