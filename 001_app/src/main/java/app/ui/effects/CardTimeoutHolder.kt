package app.ui.effects

import kotlinx.coroutines.Job

/**
 * Mutable holder for one timeout Job, null when none is stored.
 */
class CardTimeoutHolder {
    var job: Job? = null
}
