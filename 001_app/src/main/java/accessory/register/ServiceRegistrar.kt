/*
 * Keeps the statically declared services in AccessoryManager's repository in step with installed
 * packages that receive the register-agent broadcast. startRegisteredApps collects those packages
 * and returns early if the set is unchanged and not forced. Otherwise it either registers
 * everything from scratch, when no cached service belongs to the accessory app's own package, or
 * diffs each package through parseServices and then removes cached packages the controller does
 * not whitelist. registerPackage applies the same diff to one package. pendingServices is scratch
 * state that is filled during a run and cleared at its end, and scheduleRegister posts a run to
 * the "daemon" handler.
 */
package accessory.register

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import app.channel.ConfigFiles
import app.channel.ServiceParser
import app.framework.FrameworkServiceDescription
import app.framework.RegistrationType
import thread.ThreadManager
import com.heytap.accessory.Initializer
import datatrans.logging.dLog
import datatrans.logging.eLog
import datatrans.logging.iLog
import datatrans.logging.vLog
import datatrans.logging.wLog
import datatrans.transport.AccessoryController

object ServiceRegistrar {

	/**
	 * Gathers the services of all packages in one startRegisteredApps run; it is emptied only at
	 * the end of that method.
	 */
	val pendingServices: MutableSet<FrameworkServiceDescription> = HashSet<FrameworkServiceDescription>()
	/**
	 * Last package set handled; compared by set equality to skip repeated runs.
	 */
	var registeredPackages: MutableSet<String> = HashSet<String>()
	/**
	 * Start of the latest run, used only to log how long it took.
	 */
	var lastRegisterTime: Long = 0L

	/**
	 * Returns true only when a statically registered package yields at least one service not
	 * already cached. Dynamic packages have their agents removed and return false. A package
	 * without config XML has its cache cleared and returns false. Because parseServices drops
	 * profiles already cached, a package whose profiles are all known also returns false. Any
	 * exception inside the block is logged and also gives false.
	 */
	fun registerPackage(pkg: String): Boolean {
		if (ConfigFiles.getRegistrationType(pkg) == RegistrationType.DYNAMIC) {
			"FSDRegister".wLog("registerSinglePackageComponents, the application uses dynamic registration to register the agent.")
			val agents = AccessoryManager.getInstance().getRegisteredAgents(pkg).toList()
			if (agents.isEmpty()) {
				"FSDRegister".dLog("This packageName has not registered an agent and does not need to be removed.")
				return false
			}
			"FSDRegister".dLog("packageName=${pkg} registered ${agents.size} agent, remove it.")
			AccessoryManager.getInstance().removeDynamic(pkg)
			return false
		}
		val services: MutableSet<FrameworkServiceDescription> = HashSet()
		runCatching {
            val configs = ConfigFiles.getConfigXmls(pkg)
			if (configs.isEmpty()) {
				val manager = AccessoryManager.getInstance()
				// Reads of the repository are done while holding the manager's monitor.
				val cacheServices = synchronized(manager) {
					manager.serviceRepo.getRegisteredServices(pkg)
				}
				if (cacheServices.isEmpty()) {
					"FSDRegister".dLog("no config xml but cacheServices is empty,ignore it")
				} else {
					"FSDRegister".dLog("could not find config xml, remove cache from:${pkg}")
					AccessoryManager.getInstance().removePackage(pkg)
				}
			} else {
				configs.forEach {
					services.addAll(parseServices(pkg, it))
				}
				val builder = StringBuilder()
				services.forEach { builder.append("[").append(it.profileId).append("; ").append(it.extraInfo).append("; ").append(it.role).append("] ") }
				if (builder.toString().isNotEmpty()) {
					"FSDRegister".iLog("registerSinglePackageComponents ${builder} complete")
				}
				AccessoryManager.getInstance().saveServices(services)
				// The package is marked even when no new services were found.
				AccessoryController.getInstance().markRegistered(pkg)
				// runCatching is inline, so this return leaves registerPackage directly and skips
				// the false below.
				return services.isNotEmpty()
			}

		}.onFailure { "FSDRegister".eLog("registerComponentsFirstTime error, ${it}") }
		return false
	}

	/**
	 * Returns the scanned services that are not cached yet and removes cached ones that are no
	 * longer declared. For example, cache {A, B} and scan {A, C} keep A, remove B and return [C].
	 * With an empty cache the scan is returned as is, without SystemPackageFilter.
	 */
	fun parseServices(packageName: String, xmlContent: ByteArray): List<FrameworkServiceDescription> {
		val manager = AccessoryManager.getInstance()
		val cacheServices = synchronized(manager) { manager.serviceRepo.getRegisteredServices(packageName) }
		val scanServices = ServiceParser.parseDescriptions(packageName, xmlContent)
		if (cacheServices.isEmpty()) {
			"FSDRegister".dLog("cacheServices is empty, return scan services directly!")
			return ArrayList(scanServices)
		}
		val toRemoved: MutableList<FrameworkServiceDescription> = ArrayList()
		val alreadyRegister: MutableList<FrameworkServiceDescription> = ArrayList()
		val newProfiles: MutableList<FrameworkServiceDescription> = ArrayList(scanServices).apply {
			// Drops system profiles that belong to other apps before the diff.
			removeIf(SystemPackageFilter)
		}
		if (newProfiles.isEmpty()) {
			"FSDRegister".dLog("scan profile empty in ${packageName}, remove it from cache")
			// The phone package keeps its cache even when its scan comes back empty.
			if (packageName == "com.android.phone") {
				"FSDRegister".dLog("${packageName} is in white list, ignore it")
			} else {
				AccessoryManager.getInstance().removePackage(packageName)
			}
			return emptyList()
		}
		cacheServices.forEach {
			// Matching relies on the description type's equality, and each matched entry is
			// removed so only unseen profiles remain.
			if (newProfiles.remove(it)) {
				alreadyRegister.add(it)
			} else {
				if (it.appName == "com.android.phone") {
					"FSDRegister".dLog("current profile:${it} is in white list, ignore it")
				} else {
					"FSDRegister".dLog("clean cacheProfile:${it}")
					toRemoved.add(it)
				}
			}
		}
		if (toRemoved.isNotEmpty()) {
            AccessoryManager.getInstance().removeServices(toRemoved)
		}
		"FSDRegister".vLog("scanProfiles: ${scanServices.size} ,cacheProfiles:${cacheServices.size},add newProfiles: ${newProfiles.size}, $alreadyRegister are exist")
		return newProfiles
	}


	/**
	 * Rebuilds registration for every package that has a receiver for the register-agent action.
	 * The first-run branch saves only when something was parsed. The diff branch always calls
	 * saveServices, then removes every cached package the controller does not whitelist.
	 */
	@JvmStatic
	fun startRegisteredApps(context: Context, force: Boolean) {
		lastRegisterTime = System.currentTimeMillis()
		val agentPkgs = context.packageManager.queryBroadcastReceivers(
            Intent("com.heytap.accessory.action.REGISTER_AGENT"), PackageManager.GET_SIGNATURES
        ).mapTo(HashSet<String>()) {
			it.activityInfo.applicationInfo.packageName
		}
		"FSDRegister".vLog("startRegisteredApps:retrieve profile files size:${agentPkgs.size}")
		// With the same set, false returns here; true always runs the full pass.
		if ((agentPkgs == registeredPackages) && !force) {
			"FSDRegister".vLog("same package list has registered,just return!")
			return
		}
		registeredPackages = agentPkgs
		val manager = AccessoryManager.getInstance()
		val cacheServices = synchronized(manager) { manager.serviceRepo.getAllServices() }
		// No cached profile of the accessory app itself means nothing was registered yet
		if (cacheServices.find { it.appName == "com.heytap.accessory" } == null) {
			"FSDRegister".vLog("cache is empty, first time register profiles: ${registeredPackages}")
			registeredPackages.forEach {
				if (ConfigFiles.getRegistrationType(it) == RegistrationType.DYNAMIC) {
					"FSDRegister".wLog("FirstTimeRegister, the application uses dynamic registration to register the agent, not static registration.")
					return@forEach
				}
				// When the OAF app is not in use, only this app's own package is registered.
				if (!Initializer.useOAFApp() && it != context.packageName) {
					"FSDRegister".dLog("use aar mode,just need register itself:${it}")
					return@forEach
				}
				ConfigFiles.getConfigXmls(it).forEach { file ->
					try {
						// Null entries in the config list are skipped.
						file?.let { data ->
							val descriptions = ServiceParser.parseDescriptions(it, data)
							if (descriptions.isEmpty()) {
								"FSDRegister".wLog("$it parseServiceDescriptions failed")
							} else {
								pendingServices.addAll(descriptions)
							}
						}
					} catch (e: Throwable) {
						"FSDRegister".eLog("registerComponentsFirstTime error, $e")
					}
					// Runs once per config file, including files whose parse failed or came back
					// empty.
					AccessoryController.getInstance().markRegistered(it)
				}
			}
			if (pendingServices.isNotEmpty()) {
				AccessoryManager.getInstance().saveServices(pendingServices)
				"FSDRegister".dLog("add new service:${pendingServices}")
			}
		} else {
			"FSDRegister".vLog("profiles cache is not empty, start diff")
			registeredPackages.forEach {
				// Dynamic packages register their agents at run time and are skipped, as on the first run.
				if (ConfigFiles.getRegistrationType(it) == RegistrationType.DYNAMIC) {
					"FSDRegister".wLog("The application uses dynamic registration to register the agent, not static registration.")
					return@forEach
				}
				if (!Initializer.useOAFApp() && it != context.packageName) {
					"FSDRegister".dLog("use aar mode,just need register itself:${it}")
					return@forEach
				}
				"FSDRegister".dLog("startRegisterApps: ${it}")
				var validNewProfiles: MutableSet<FrameworkServiceDescription> = HashSet()
				runCatching {
					// A failure partway leaves the profiles already parsed in validNewProfiles,
					// and they are still added below.
					ConfigFiles.getConfigXmls(it).apply {
						if (isNotEmpty()) {
							forEach { xmlData->
								validNewProfiles.addAll(parseServices(it, xmlData))
							}
							AccessoryController.getInstance().markRegistered(it)
						} else {
							val packageManager = AccessoryManager.getInstance()
							val packageCache = synchronized(packageManager) { packageManager.serviceRepo.getRegisteredServices(it) }
							if (packageCache.isEmpty()) {
								"FSDRegister".dLog("no config xml but cacheServices is empty,ignore it")
							} else {
								"FSDRegister".dLog("could not find config xml, remove cache from:${it}")
								AccessoryManager.getInstance().removePackage(it)
							}
						}
					}
				}.onFailure { e ->
					"FSDRegister".dLog("retrieveProfiles from:${it} failed, $e")
				}

				val builder = StringBuilder()
				validNewProfiles.forEach {
					builder.append("[").append(it.profileId).append("; ").append(it.extraInfo).append("; ").append(it.role).append("] ")
				}
				// New profiles are added to the shared set and saved together after the loop.
				pendingServices.addAll(validNewProfiles)
				if (builder.toString().isNotEmpty()) {
					"FSDRegister".iLog("${builder.toString()} register complete")
				}
			}
			AccessoryManager.getInstance().saveServices(pendingServices)
			val cachePackages = AccessoryController.getInstance().packageNames
			// The names are copied into a new set first, and every one the controller does not
			// whitelist is removed, whether or not it was handled in this run.
			HashSet<String>(cachePackages).filter(NonWhitelistedFilter).forEach {
				"FSDRegister".dLog("could not find the config in ${it}, remove it from cache")
				AccessoryManager.getInstance().removePackage(it)
			}
		}
		val cost = System.currentTimeMillis() - lastRegisterTime
		"FSDRegister".iLog("oaf service register complete , cost: ${cost}ms,register ${pendingServices.size} services: ${pendingServices}")
		// Clearing here lets the next run start with an empty set.
		pendingServices.clear()
	}

	fun scheduleRegister(context: Context) {
        // Task type 0 calls startRegisteredApps with force false on the daemon handler's thread.
        ThreadManager.getInstance().getHandler("daemon").post(SdkConfigTask(context, 0))
	}
}
