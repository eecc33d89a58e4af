// Stand-in for the unserved dev.fenlario.navigation library: only what the app and its start call.
package dev.fenlario.navigation.destinations

/**
 * The deep link of a fragment destination; the navigator opens it for locations with its path.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class FenlarioDestinationDeepLink(val uri: String)
