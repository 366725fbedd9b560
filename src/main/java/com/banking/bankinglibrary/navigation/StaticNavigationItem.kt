/*
 * Lists the navigation destinations a screen can report through getNavigationItem; there is only
 * one.
 */
package com.banking.bankinglibrary.navigation

/** The app's navigation destinations a screen can belong to. */
enum class StaticNavigationItem {
    NYDIG
}
