/*
 * Builds the app's three-screen navigation graph (home, showcase, editor) around one shared
 * CollageViewModel. Home and showcase load photos or a chosen design into the model and then
 * navigate to the editor. The editor screen reads the model's collected state and either renders
 * or, if no photos are present, sends the user back home.
 */
package com.syvefen.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.syvefen.app.ui.screens.EditorScreen
import com.syvefen.app.ui.screens.HomeScreen
import com.syvefen.app.ui.showcase.ShowcaseScreen

@Composable
fun FrameXApp() {
    val navController = rememberNavController()
    val context = LocalContext.current
    // One ViewModel shared by all destinations, created outside the NavHost so it is
    // scoped to the surrounding ViewModelStoreOwner rather than to a back-stack entry.
    val model: CollageViewModel = viewModel()
    // Collection pauses when the lifecycle drops below STARTED, and the editor's hasPhotos check
    // reads this value.
    val state by model.state.collectAsStateWithLifecycle()

    NavHost(navController = navController, startDestination = ROUTE_HOME) {
        composable(ROUTE_HOME) {
            HomeScreen(
                onOpenPhotos = { model.setPhotos(it); navController.navigate(ROUTE_EDITOR) },
                onBrowseTemplates = { navController.navigate(ROUTE_SHOWCASE) },
            )
        }
        composable(ROUTE_SHOWCASE) {
            ShowcaseScreen(
                onBack = { navController.popBackStack() },
                onDesignChosen = { theme, photos -> model.applyDesign(context, photos, theme); navController.navigate(ROUTE_EDITOR) },
            )
        }
        composable(ROUTE_EDITOR) {
            if (state.hasPhotos) {
                EditorScreen(model, state, onExit = { navController.popBackStack() })
            } else {
                // Reached without photos – go back to Home.
                LaunchedEffect(Unit) {
                    // Popping home inclusively, then single-top navigation, leaves exactly one
                    // home entry, so Back cannot return to this empty editor.
                    navController.navigate(ROUTE_HOME) { popUpTo(ROUTE_HOME) { inclusive = true }; launchSingleTop = true }
                }
            }
        }
    }
}

/**
 * Each route string must match exactly between its composable declaration and every navigate call.
 */
private const val ROUTE_HOME = "home"
private const val ROUTE_SHOWCASE = "showcase"
private const val ROUTE_EDITOR = "editor"
