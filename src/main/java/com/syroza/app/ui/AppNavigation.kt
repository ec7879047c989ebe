package com.syroza.app.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.syroza.app.data.Kind
import com.syroza.app.ui.components.FloatingNavBar
import com.syroza.app.ui.components.FloatingNavItem
import com.syroza.app.ui.screens.AboutScreen
import com.syroza.app.ui.screens.BlogScreen
import com.syroza.app.ui.screens.FavoritesScreen
import com.syroza.app.ui.screens.FestivalScreen
import com.syroza.app.ui.screens.GlossaryScreen
import com.syroza.app.ui.screens.GodScreen
import com.syroza.app.ui.screens.HomeScreen
import com.syroza.app.ui.screens.ListScreen
import com.syroza.app.ui.screens.NaamJaapScreen
import com.syroza.app.ui.screens.PanchangScreen
import com.syroza.app.ui.screens.PlaceScreen
import com.syroza.app.ui.screens.SearchScreen
import com.syroza.app.ui.screens.SettingsScreen
import com.syroza.app.ui.screens.ShlokaScreen
import com.syroza.app.ui.screens.StotraScreen
import com.syroza.app.ui.screens.StutiScreen
import com.syroza.app.ui.screens.SunderkandScreen
import com.syroza.app.ui.screens.VerseTextScreen
import dev.chrisbanes.haze.hazeSource
import dev.chrisbanes.haze.rememberHazeState

/** One item of the floating bar. */
private class Tab(val route: String, val label: (Strings) -> String, val icon: ImageVector, val selectedIcon: ImageVector)

/**
 * Order here is the order of items in the floating bar. Each route must match a composable route
 * below, and must be in Routes.tabs for the selection capsule to follow it.
 */
private val tabs = listOf(
    Tab("home", { it.navHome }, Icons.Outlined.Home, Icons.Filled.Home),
    Tab("search", { it.navSearch }, Icons.Filled.Search, Icons.Filled.Search),
    Tab("favorites", { it.navFavorites }, Icons.Outlined.FavoriteBorder, Icons.Filled.Favorite),
    Tab("settings", { it.navSettings }, Icons.Outlined.Settings, Icons.Filled.Settings)
)

@Composable
fun AppNavigation() {
    val navController = rememberNavController()
    val entry by navController.currentBackStackEntryAsState()
    // This is the route pattern, not the filled-in path, so every detail screen reports
    // "detail/{kind}/{id}" and never equals a tab route.
    val route = entry?.destination?.route
    val strings = LocalStrings.current
    // Active tab picks the selection capsule; survives entering a detail screen
    // and only follows routes that are top-level tabs.
    var activeTab by rememberSaveable { mutableStateOf("home") }
    // Non-tab routes leave activeTab unchanged, so a detail screen keeps its originating tab
    // highlighted. Route is null before the back stack has an entry.
    LaunchedEffect(route) { if (route != null && route in Routes.tabs) activeTab = route }

    // Haze source state shared by the nav host and the floating nav bar.
    val hazeState = rememberHazeState()
    // A pending route is navigated to once, then cleared.
    val deps = LocalDeps.current
    val pending = deps.pendingRoute.value
    // Keyed on the pending value, so each new route triggers one navigation. Clearing it first
    // means the relaunch keyed on null does nothing, and the same route is not navigated twice.
    LaunchedEffect(pending) {
        if (pending != null) {
            deps.pendingRoute.value = null
            navController.navigate(pending)
        }
    }
    // Plain navigate pushes a new entry each time. Tab switches go through switchTab instead.
    val onNav: (String) -> Unit = { target -> navController.navigate(target) }
    val onBack: () -> Unit = { navController.navigateUp() }

    // Full-height host. Only the route content goes inside the width-capped column;
    // the bottom nav is layered over it in the same Box.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Only the NavHost subtree gets LocalNavigate. The bottom bar is outside this provider.
        CompositionLocalProvider(LocalNavigate provides onNav) {
            NavHost(
                navController = navController,
                startDestination = "home",
                modifier = Modifier
                    .align(Alignment.TopCenter)        // center horizontally; children still fill its height
                    .fillMaxHeight()
                    .widthIn(max = 840.dp)
                    .fillMaxWidth()
                    // Mark the screen content as the blur source for the floating
                    // bottom nav (a sibling in the root Box, below).
                    .hazeSource(state = hazeState)
                ,
                // Short crossfade between destinations.
                enterTransition = { fadeIn(tween(220)) },
                exitTransition = { fadeOut(tween(160)) },
                popEnterTransition = { fadeIn(tween(220)) },
                popExitTransition = { fadeOut(tween(160)) }
            ) {
            composable("home") { HomeScreen(onNav) }
            composable("search") { SearchScreen(onNav) }
            composable("favorites") { FavoritesScreen(onNav) }
            composable("settings") { SettingsScreen(onNav) }
            composable("about") { AboutScreen(onBack) }
            composable("glossary") { GlossaryScreen(onBack) }
            composable(
                "list/{kind}",
                arguments = listOf(navArgument("kind") { type = NavType.StringType })
            ) { backStack ->
                val kind = Kind.of(backStack.arguments?.getString("kind") ?: "") ?: Kind.CHALISA
                ListScreen(kind, onNav, onBack)
            }
            composable(
                "detail/{kind}/{id}",
                arguments = listOf(
                    navArgument("kind") { type = NavType.StringType },
                    navArgument("id") { type = NavType.StringType }
                )
            ) { backStack ->
                val id = backStack.arguments?.getString("id") ?: ""
                // Any kind not listed, including an unrecognised string, falls through to
                // SunderkandScreen.
                when (Kind.of(backStack.arguments?.getString("kind") ?: "")) {
                    Kind.CHALISA -> VerseTextScreen(Kind.CHALISA, id, onBack)
                    Kind.AARTI -> VerseTextScreen(Kind.AARTI, id, onBack)
                    Kind.STUTI -> StutiScreen(id, onBack)
                    Kind.STOTRA -> StotraScreen(id, onBack)
                    Kind.SHLOKA -> ShlokaScreen(id, onBack)
                    Kind.GOD -> GodScreen(id, onBack)
                    Kind.FESTIVAL -> FestivalScreen(id, onBack)
                    Kind.PLACE -> PlaceScreen(id, onBack)
                    Kind.BLOG -> BlogScreen(id, onBack)
                    else -> SunderkandScreen(onBack)
                }
            }
            // The same screen is also reached as the detail fallback above.
            composable("sunderkand") { SunderkandScreen(onBack) }
            composable("naam-jaap") { NaamJaapScreen(onBack) }
            composable("panchang") { PanchangScreen(onBack) }
            }
        }   // CompositionLocalProvider(LocalNavigate …)

        // Floating bottom navigation layered OVER the full-height screen. It is a
        // sibling of the NavHost (not inside it).
        AnimatedVisibility(
            // Hidden in reading mode and during auto-scroll.
            visible = !deps.readingMode.value && !deps.autoScrolling.value,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = slideInHorizontally { it } + fadeIn(),
            exit = slideOutHorizontally { it } + fadeOut()
        ) {
            // The bar is hidden while reading mode or auto-scroll is on, so the content underneath
            // takes the full screen.
            FloatingNavBar(
                items = tabs.map { tab ->
                    FloatingNavItem(
                        label = tab.label(strings),
                        icon = tab.icon,
                        selectedIcon = tab.selectedIcon,
                        selected = activeTab == tab.route,
                        onClick = {
                            val reselecting = tab.route == activeTab
                            activeTab = tab.route
                            if (reselecting && route != tab.route) {
                                // Back on a detail/secondary screen of the SAME tab:
                                // return to that tab's root, not a no-op.
                                navController.popBackStack(tab.route, inclusive = false)
                            } else {
                                // Switch to (or stay on) this tab without stacking
                                // duplicate same-tab entries; restores each tab's state.
                                navController.switchTab(tab.route)
                            }
                        }
                    )
                },
                hazeState = hazeState
            )
        }
    }   // root anchor Box
}

/** Tabbed nav: pop back to the start destination, saving and restoring state instead of stacking. */
private fun NavHostController.switchTab(route: String) {
    navigate(route) {
        // The stack is cut back to the start destination and the popped entries are saved. For
        // example, home → favorites → detail, then tapping settings saves [favorites, detail] and
        // leaves home → settings. Tapping favorites later restores the detail screen.
        popUpTo(graph.findStartDestination().id) { saveState = true }
        // Prevents a second copy when the target is already on top.
        launchSingleTop = true
        restoreState = true
    }
}
