/*
 * Declares five drawable resources on Res.drawable and a collector that registers them by name
 * into a map the caller supplies. Each property builds its DrawableResource only on first access,
 * with one ResourceItem that has no qualifiers and a path under the MD prefix. Calling the
 * collector reads all five properties, so it creates every one of them.
 */
@file:OptIn(InternalResourceApi::class)

package telneren.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * The same prefix that Res.readBytes and Res.getUri put in front of their paths.
 */
private const val MD = "composeResources/telneren.composeapp.generated.resources/"

internal val Res.drawable.all: DrawableResource by lazy {
    // The id is "drawable:" plus the property name, while the collector's map key leaves that
    // prefix off.
    DrawableResource(
      "drawable:all",
      setOf(
        ResourceItem(setOf(), "${MD}drawable/all.png", -1, -1),
      )
    )
}

internal val Res.drawable.compose_multiplatform: DrawableResource by lazy {
    // The property name has an underscore where the file name has a hyphen, so paths cannot be
    // built from property names.
    DrawableResource(
      "drawable:compose_multiplatform",
      setOf(
        ResourceItem(setOf(), "${MD}drawable/compose-multiplatform.xml", -1, -1),
      )
    )
}

internal val Res.drawable.logoauth: DrawableResource by lazy {
    DrawableResource(
      "drawable:logoauth",
      setOf(
        ResourceItem(setOf(), "${MD}drawable/logoauth.png", -1, -1),
      )
    )
}

internal val Res.drawable.logoauth1: DrawableResource by lazy {
    DrawableResource(
      "drawable:logoauth1",
      setOf(
        ResourceItem(setOf(), "${MD}drawable/logoauth1.png", -1, -1),
      )
    )
}

internal val Res.drawable.splash: DrawableResource by lazy {
    DrawableResource(
      "drawable:splash",
      setOf(
        ResourceItem(setOf(), "${MD}drawable/splash.png", -1, -1),
      )
    )
}

@InternalResourceApi
internal fun _collectAndroidMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // put replaces any earlier value under the same key, so calling the collector twice on one map
  // still leaves five entries.
  map.put("all", Res.drawable.all)
  map.put("compose_multiplatform", Res.drawable.compose_multiplatform)
  map.put("logoauth", Res.drawable.logoauth)
  map.put("logoauth1", Res.drawable.logoauth1)
  map.put("splash", Res.drawable.splash)
}
