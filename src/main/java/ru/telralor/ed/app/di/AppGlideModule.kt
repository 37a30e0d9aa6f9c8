/*
 * The app's image-loading module; it adds nothing to GlideModuleBase.
 */
package ru.telralor.ed.app.di

import imageloading.GlideModuleBase

class AppGlideModule : GlideModuleBase()
