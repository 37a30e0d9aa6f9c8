package ru.telralor.ed.app.ui.root

import androidx.appcompat.app.AppCompatActivity

/**
 * The signed-in shell: bottom navigation over the app's sections.
 */
class RootActivity : AppCompatActivity()
