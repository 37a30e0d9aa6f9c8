package imageloading

/** Glide's application module base class, under the name the app's module extends. */
typealias GlideModuleBase = com.bumptech.glide.module.AppGlideModule
