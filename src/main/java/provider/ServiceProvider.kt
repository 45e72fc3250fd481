package provider

/**
 * Marks a class that provides one of the app's services to a kit (e.g. the audiobook kit's
 * customizer).
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ServiceProvider
