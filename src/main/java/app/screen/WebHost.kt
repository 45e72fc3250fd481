package app.screen

/**
 * A page or dialog that shows a web view and can be given a web bridge (AppShell.createWebBridge).
 */
interface WebHost
