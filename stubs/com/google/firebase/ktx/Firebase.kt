// Stand-in for the Firebase ktx entry point (not served here).
package com.google.firebase.ktx

object Firebase
