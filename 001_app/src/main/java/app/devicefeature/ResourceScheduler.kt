package app.devicefeature

import android.content.Context
import app.contract.ModelId
import app.resource.ResourceUpdateJob
import app.resource.ResourceUpdater
import app.jaltalor.RusUpdateCallback
import app.jaltalor.RusUpdateCoroutine
import app.jaltalor.RusUpdater
import config.api.Updater
import kotlinx.coroutines.launch

class ResourceScheduler(context: Context) : Updater {
    private val configStore = RusUpdater(context)
    private val assetRepository = ResourceUpdater()
    /**
     * Returns at once. The job is created and run inside a coroutine on the repository's own scope.
     */
    override fun checkForUpdate(modelId: ModelId) {
        assetRepository.scope.launch {
            ResourceUpdateJob(assetRepository, modelId).run()
        }
    }

    /**
     * Same pattern on the config store's scope. The callback is handed to RusUpdateCoroutine.
     */
    override fun applyUpdate(callback: RusUpdateCallback) {
        configStore.scope.launch {
            RusUpdateCoroutine(configStore, callback)
        }
    }
}
