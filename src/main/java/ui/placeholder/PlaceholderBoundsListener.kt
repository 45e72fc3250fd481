package ui.placeholder

/**
 * Told when a [PlaceholderDrawable]'s size or state changes, with its new size and corner radii.
 */
interface PlaceholderBoundsListener {
    fun onBoundsChanged(width: Int, height: Int, cornerRadii: FloatArray)
}
