package telneren.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

/**
 * Paths given to readBytes and getUri are relative: readBytes("font/Alkatra-Bold.ttf") reads the
 * file behind Res.font.Alkatra_Bold.
 */
@OptIn(InternalResourceApi::class)
internal object Res {
  /**
   * Reads the content of a file in the compose resources folder
   *
   * @param path relative to the compose resources folder
   * @return content of the file as bytes
   */
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/telneren.composeapp.generated.resources/" + path)

  /**
   * Get a resource URI from a path in the compose resources folder
   *
   * See [org.jetbrains.compose.resources.getResourceUri]
   *
   * @param path relative to the compose resources folder
   * @return URI of the resource
   */
  public  fun getUri(path: String): String =
      getResourceUri("composeResources/telneren.composeapp.generated.resources/" + path)

  /**
   * These empty objects only serve as receivers for extension properties such as
   * Res.drawable.splash.
   */
  public object array

  public object drawable

  public object font

  public object plurals

  public object string
}
