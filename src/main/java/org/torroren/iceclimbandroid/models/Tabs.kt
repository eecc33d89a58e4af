/*
 * Defines the app's bottom-navigation tabs, each pairing a title and icon with a navigator
 * configuration: a navigator name, a start location built from serverBaseUrl and the nav host view
 * that holds it. The tabs stay private and reach callers only through mainTabs.
 */
package org.torroren.iceclimbandroid.models

import dev.fenlario.navigation.navigator.NavigatorConfiguration
import dev.fenlario.navigation.tabs.FenlarioBottomTab

import org.torroren.iceclimbandroid.R

private val explore = FenlarioBottomTab(
    title = "Explore",
    iconResId = R.drawable.ic_explore,
    configuration = NavigatorConfiguration(
        name = "explore",
        startLocation = "$serverBaseUrl/explore",
        navHostId = R.id.explore_nav_host
    )
)

private val iceReports = FenlarioBottomTab(
    title = "Ice Reports",
    iconResId = R.drawable.ic_report,
    configuration = NavigatorConfiguration(
        name = "ice_reports",
        startLocation = "$serverBaseUrl/ice-reports",
        navHostId = R.id.ice_reports_nav_host
    )
)

private val iceCrags = FenlarioBottomTab(
    title = "Ice Crags",
    iconResId = R.drawable.ic_location,
    configuration = NavigatorConfiguration(
        name = "ice_crags",
        startLocation = "$serverBaseUrl/ice-crags",
        navHostId = R.id.ice_crags_nav_host
    )
)

private val iceRoutes = FenlarioBottomTab(
    title = "Ice Routes",
    iconResId = R.drawable.ic_route,
    configuration = NavigatorConfiguration(
        name = "ice_routes",
        startLocation = "$serverBaseUrl/ice-routes",
        navHostId = R.id.ice_routes_nav_host
    )
)

/**
 * The More tab starts on the settings path, not a path named after the tab.
 */
private val more = FenlarioBottomTab(
    title = "More",
    iconResId = R.drawable.ic_more,
    configuration = NavigatorConfiguration(
        name = "more",
        startLocation = "$serverBaseUrl/settings",
        navHostId = R.id.more_nav_host
    )
)

/**
 * The tabs appear in this list in the order given here.
 */
val mainTabs: List<FenlarioBottomTab> = listOf(explore, iceReports, iceCrags, iceRoutes, more)
