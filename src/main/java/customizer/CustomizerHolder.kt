package customizer

/**
 * The one customizer the download engine asks: every SdkCustomizer that ServiceLoader finds
 * (META-INF/services), answering as one.
 */
object CustomizerHolder {
    @JvmStatic
    val instance: SdkCustomizer by lazy { CompositeCustomizer() }
}
