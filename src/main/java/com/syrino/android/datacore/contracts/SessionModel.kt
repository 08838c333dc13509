/*
 * Hooks a model implements to react to session start, shutdown and termination.
 */
package com.syrino.android.datacore.contracts

interface SessionModel {

    fun onSessionInitialize()
    fun onSessionShutdown()
    fun onSessionTerminate()

}
