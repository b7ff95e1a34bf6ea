/*
 * Forwards straight to CarmeraActivity and finishes, so Back from there skips this screen.
 */
package com.melneza.photomath

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, CarmeraActivity::class.java))
        finish()
    }
}
