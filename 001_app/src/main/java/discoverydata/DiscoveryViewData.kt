/*
 * Base for discovered-device view data, holding the fields every subclass passes up. It can fetch
 * the model's configuration resource by resolving AssetResourceRepository from the service
 * container and querying it with modelInfo, and it builds a short description string.
 */
package discoverydata

import app.contract.AdvProtocolType
import app.contract.DeviceType2
import app.contract.ModelId
import app.di3.ServiceContainer
import app.listener2.DiscResultId
import com.oplus.peldato.appcore.config.model.ResourceInfo
import di.definition.DefinitionException
import peldato.config.AssetResourceRepository

public abstract class DiscoveryViewData(
   public val advType: AdvProtocolType,
   public val resolver: DiscResultId,
   public val modelInfo: ModelId,
   public val name: String,
   public val deviceType: DeviceType2
) {
   suspend fun requestResourceInfo(): ResourceInfo? {
      // A fresh lazy is created and read at once on each call, so the repository is resolved every
      // time; a missing registration throws DefinitionException rather than returning null.
      val repository: AssetResourceRepository = lazy(DiscoveryServiceLookup).value;
      val res = repository.queryConfigResource(modelInfo);
      // A failed lookup yields null.
      return res.getOrNull();
   }

   public fun describe(): String {
      return "DiscoveryViewData{name=" + this.name + ", modelId=" + this.modelInfo.text + ", advType=" + this.advType + ", deviceType=" + this.deviceType.displayName + '}';
   }

   private object DiscoveryServiceLookup : Function0<AssetResourceRepository> {
      override fun invoke(): AssetResourceRepository {
         val service: Any? = ServiceContainer.context.registry.resolve(AssetResourceRepository::class.java);
         if (service == null) {
            throw DefinitionException("can not resolve class: " + AssetResourceRepository::class.java.name);
         } else {
            return service as AssetResourceRepository;
         }
      }
   }
}
