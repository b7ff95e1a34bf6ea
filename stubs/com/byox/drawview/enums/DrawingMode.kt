// Stand-in for the DrawView library's drawing modes (not served here).
package com.byox.drawview.enums

enum class DrawingMode { DRAW, ERASER }
