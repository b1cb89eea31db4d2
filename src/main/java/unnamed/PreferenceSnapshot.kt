/*
 * Gives Kotlin code the singular name PreferenceSnapshot for the same PreferencesSnapshot class.
 */
package unnamed

typealias PreferenceSnapshot = PreferencesSnapshot
