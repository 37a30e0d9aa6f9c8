/*
 * Avatar actions: select an image, take a photo, or delete.
 */
package ru.telralor.ed.environment.enums

enum class AvatarAction { SELECT, TAKE_PHOTO, DELETE }
