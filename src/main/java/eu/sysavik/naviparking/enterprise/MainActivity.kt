/*
 * Hosts the Flutter app using the default embedding activity, adding nothing.
 */
package eu.sysavik.naviparking.enterprise

import io.flutter.embedding.android.FlutterActivity

class MainActivity : FlutterActivity()
