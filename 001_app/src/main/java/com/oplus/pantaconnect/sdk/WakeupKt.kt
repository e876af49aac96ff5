/*
 * Converts a Wakeup into the two parameter messages used to launch a component, and converts a
 * FusionWakeupParams back into the flat WakeupParams form. The fusion form holds one component
 * config wrapping an intent, and extractLegacyParams maps it back to a type, package and action.
 * The round trip loses detail: a null package comes back as an empty string, and an unknown
 * componentType comes back as 0.
 */
package com.oplus.pantaconnect.sdk

import android.annotation.SuppressLint
import com.oplus.pantaconnect.agents.WakeupParams
import com.oplus.pantaconnect.fusionservice.ActivityConfig
import com.oplus.pantaconnect.fusionservice.BroadcastConfig
import com.oplus.pantaconnect.fusionservice.FusionWakeupParams
import com.oplus.pantaconnect.fusionservice.IntentParams
import com.oplus.pantaconnect.fusionservice.ServiceConfig
import com.oplus.pantaconnect.fusionservice.ServiceLaunchType

/**
 * Copies the three fields one to one, with no remapping of componentType.
 */
internal fun Wakeup.toParams(): WakeupParams {
    return WakeupParams.newBuilder()
        .setAction(action)
        .setPkg(pkg)
        .setComponentType(componentType)
        .build()
}

internal fun Wakeup.toFusionWakeupParams(): FusionWakeupParams {
    val fusionWakeupParams = FusionWakeupParams.newBuilder()
    val intentParams = IntentParams.newBuilder()
        .setAction(action)
        .setPackageName(pkg ?: "")
        .build()
    // componentType: 1 = Service, 2 = Broadcast, anything else = Activity
    when (componentType) {
        // Services are always launched with START_SERVICE; no other launch type can come from a
        // Wakeup.
        1 -> fusionWakeupParams.setServiceConfig(ServiceConfig.newBuilder()
            .setIntentParams(intentParams)
            .setLaunchType(ServiceLaunchType.START_SERVICE)
            .build())
        2 -> fusionWakeupParams.setBroadcastConfig(BroadcastConfig.newBuilder()
            .setIntentParams(intentParams)
            .build())
        else -> fusionWakeupParams.setActivityConfig(ActivityConfig.newBuilder()
            .setIntentParams(intentParams)
            .build())
    }
    return fusionWakeupParams.build()
}

/**
 * Maps the configured component to (componentType, package, action);
 * componentType is 0 for Activity, 1 for Service and 2 for Broadcast.
 */
private fun FusionWakeupParams.extractLegacyParams(): Triple<Int, String, String> {
    return when (componentConfigCase) {
        FusionWakeupParams.ComponentConfigCase.ACTIVITY_CONFIG -> {
            val intentParams: IntentParams = activityConfig.intentParams
            Triple(0, intentParams.packageName, intentParams.action ?: "")
        }
        FusionWakeupParams.ComponentConfigCase.SERVICE_CONFIG -> {
            val intentParams: IntentParams = serviceConfig.intentParams
            Triple(1, intentParams.packageName, intentParams.action ?: "")
        }
        FusionWakeupParams.ComponentConfigCase.BROADCAST_CONFIG -> {
            val intentParams: IntentParams = broadcastConfig.intentParams
            Triple(2, intentParams.packageName, intentParams.action ?: "")
        }
        // A content-provider config has no intent, so its URI goes in the action slot, with type 0
        // and no package; for example, a config with uri u gives (0, "", u).
        FusionWakeupParams.ComponentConfigCase.CP_CONFIG -> {
            Triple(0, "", cpConfig.uri)
        }
        else -> Triple(0, "", "")
    }
}

@SuppressLint("RestrictedApi")
internal fun FusionWakeupParams.toWakeupParams(): WakeupParams {
    // Example: a ServiceConfig with package p and action a yields componentType 1, pkg p and
    // action a.
    val wakeupParams = extractLegacyParams().run {
        WakeupParams.newBuilder()
            .setComponentType(first)
            .setPkg(second)
            .setAction(third)
            .build()
    }
    return wakeupParams
}
