/*
 * Top-level string keys that name address scopes. JvmName fixes the Java class that holds these
 * constants. The metering-devices key is "counters", which differs from its constant's name.
 */
@file:JvmName("AddressesErrorStateKt")

package ru.telralor.ed.environment.enums

const val ADDRESSES_SCOPE_PAYMENTS = "payments"
const val ADDRESSES_SCOPE_POLLS = "polls"
const val ADDRESSES_SCOPE_SERVICES = "services"
const val ADDRESSES_SCOPE_MAIN = "main"
const val ADDRESSES_SCOPE_NEWS = "news"
const val ADDRESSES_SCOPE_ISSUES = "issues"
const val ADDRESSES_SCOPE_METERING_DEVICES = "counters"
const val ADDRESSES_SCOPE_ANNOUNCEMENTS = "announcements"
const val ADDRESSES_SCOPE_NEIGHBORS = "neighbors"
const val ADDRESSES_SCOPE_MY_HOME = "myHome"
const val ADDRESSES_SCOPE_CHAT = "chat"
const val ADDRESSES_SCOPE_MY_UO = "myUO"
const val ADDRESSES_SCOPE_FEEDBACK_MY_UO = "feedbackMyUO"
