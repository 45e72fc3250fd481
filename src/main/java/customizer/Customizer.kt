package customizer

/** The app's customizer: every SdkCustomizer registered with ServiceLoader, taken together. */
object Customizer {
    @JvmField
    val instance: SdkCustomizer = CompositeCustomizer()
}
