package theme

/**
 * Where a page reports that it has just painted itself in the deep or the light theme. The skin
 * itself is switched by SkinManager; nothing in the app listens to a single page's report yet.
 */
object ThemeManager {
    val dispatcher = Dispatcher()

    class Dispatcher {
        fun dispatch(page: Any, deep: Boolean) {
        }
    }
}
