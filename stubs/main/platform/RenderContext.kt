/*
 * Stand-in for the owner a hidden platform RenderNode is created for: the view that owns it.
 */
package platform

typealias RenderContext = android.view.View
