package ru.telralor.ed.app.ui.root

import android.os.Bundle
import com.google.android.material.bottomnavigation.BottomNavigationView
import model.BaseActivity
import ru.telralor.ed.R

/**
 * The signed-in shell: the bottom navigation over the app's sections.
 */
class RootActivity : BaseActivity(R.layout.activity_root) {

    private lateinit var bottomNavigation: BottomNavigationView

    override fun onCreateContent(savedInstanceState: Bundle?) {
        bottomNavigation = findViewById(R.id.bottomNavigation)
    }
}
