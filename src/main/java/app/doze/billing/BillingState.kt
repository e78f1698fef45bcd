/*
 * Holds billing-related data as one of two states: nothing loaded, or a loaded list of DozeStat.
 */
package app.doze.billing

import app.doze.DozeStat

sealed class BillingState {
    object Empty : BillingState()
    data class Success(val data: List<DozeStat>) : BillingState()
}
