/*
 * Holds the main screen's view models in the activity's own ViewModelStore. Every filtering
 * request becomes a call of setFiltering, whether it comes from the switch and pause handlers,
 * from resumeNow, or from a pause that ran out through SyncViewModel.resumeEvents. When turning
 * filtering on, setFiltering first asks for VPN consent, and the dialog's result comes back
 * through onActivityResult, which retries the start. Stage actions run on the view model's scope,
 * while the resume collector runs on this activity's MainScope, which onDestroy cancels.
 */
package com.awagam.android

import android.app.Activity
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.lifecycle.viewModelScope
import com.awagam.android.vpn.AWAGAMVpnService
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import unnamed.BlocklistViewModel
import unnamed.DependencyContainer
import unnamed.StateSyncCoroutine
import unnamed.SyncViewModel
import unnamed.ViewModelResultHandler

/**
 * The launcher. It holds the main screen's view models and the handlers that the screen calls;
 * the screen's content is not part of this build (README).
 */
class MainActivity : Activity(), ViewModelStoreOwner {
    /**
     * The store is owned by this activity. Clearing it in onDestroy calls onCleared on the view
     * models and cancels their viewModelScope.
     */
    override val viewModelStore = ViewModelStore()
    /**
     * Runs on the main thread and only carries the resumeEvents collector, which ends when
     * onDestroy cancels it.
     */
    private val scope = MainScope()

    internal lateinit var syncViewModel: SyncViewModel
    lateinit var blocklistViewModel: BlocklistViewModel

    /** The filtering switch. */
    lateinit var filteringSwitch: ViewModelResultHandler

    /** The pause menu: 5 minutes, 15 minutes, 1 hour. */
    lateinit var pauseMenu: ViewModelResultHandler

    /** "Cancel and re-enable now": ends the pause, then turns filtering on as the switch does. */
    fun resumeNow() {
        launchStage(8)
        // launch returns without waiting for stage 8 to complete, so the switch call is not
        // ordered after the stage's suspending work.
        filteringSwitch.invoke(true)
    }

    /** "Dismiss": clears the last error. */
    fun dismissError() = launchStage(9)

    /** Stores the auto-start preference as on. */
    fun enableAutoStart() = launchStage(10)

    /**
     * Runs on the view model's scope, so a stage is cancelled when the view model is cleared, not
     * when this activity's scope is cancelled.
     */
    private fun launchStage(index: Int) = syncViewModel.viewModelScope.launch(block = StateSyncCoroutine(index, syncViewModel))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The provider returns the instance already in the store for a class and runs an
        // initializer only when there is none.
        val provider = ViewModelProvider(this, viewModelFactory {
            initializer { SyncViewModel(application) }
            initializer { BlocklistViewModel(DependencyContainer.repository) }
        })
        syncViewModel = provider[SyncViewModel::class.java]
        blocklistViewModel = provider[BlocklistViewModel::class.java]
        // Both handlers hand their result to setFiltering; a result that is not a Boolean throws
        // ClassCastException at the cast.
        filteringSwitch = ViewModelResultHandler(syncViewModel, { on -> setFiltering(on as Boolean) }, 0)
        pauseMenu = ViewModelResultHandler(syncViewModel, { on -> setFiltering(on as Boolean) }, 1)
        // A pause that ran out turns filtering back on.
        scope.launch { syncViewModel.resumeEvents.collect { setFiltering(true) } }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // An approved consent dialog retries the start, and prepare then returns null so the start
        // intent goes out; a denied one changes nothing.
        if (requestCode == REQUEST_VPN_CONSENT && resultCode == RESULT_OK) setFiltering(true)
    }

    override fun onDestroy() {
        scope.cancel()
        if (!isChangingConfigurations) viewModelStore.clear()
        super.onDestroy()
    }

    private fun setFiltering(on: Boolean) {
        // Only turning on needs consent; prepare returns null once consent is granted, or the
        // intent of the system dialog otherwise.
        val consent = if (on) VpnService.prepare(this) else null
        if (consent != null) {
            startActivityForResult(consent, REQUEST_VPN_CONSENT)
            return
        }
        val action = if (on) AWAGAMVpnService.ACTION_START else AWAGAMVpnService.ACTION_STOP
        startService(Intent(this, AWAGAMVpnService::class.java).setAction(action))
    }

    private companion object {
        /**
         * Matched in onActivityResult to recognise the consent dialog's result.
         */
        const val REQUEST_VPN_CONSENT = 1
    }
}
