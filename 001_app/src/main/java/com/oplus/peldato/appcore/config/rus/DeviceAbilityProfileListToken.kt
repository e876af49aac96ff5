/*
 * TypeToken subclass capturing ArrayList<DeviceAbilityProfile>, keeping the element type that
 * erasure drops, for Gson parsing.
 */
package com.oplus.peldato.appcore.config.rus

import com.google.gson.reflect.TypeToken
import com.oplus.peldato.appcore.config.model.data.DeviceAbilityProfile

import java.util.ArrayList

class DeviceAbilityProfileListToken : TypeToken<ArrayList<DeviceAbilityProfile>>()
