// Stand-in for Flutter's embedding (io.flutter.*): the view that view-destroy listeners are handed.
package io.flutter.view

/**
 * This class has no members, unlike Flutter's, which is built from a Context.
 */
class FlutterNativeView
