package app.screen

/**
 * A page that follows the app's theme (deep or light mode); pages register with [SupportRegistry].
 */
interface ThemeListener
