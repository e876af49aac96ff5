/*
 * TypeToken subclass capturing ArrayList<SupportAppProfile> so Gson builds typed elements from
 * JSON arrays.
 */
package com.oplus.peldato.appcore.config.rus

import com.google.gson.reflect.TypeToken
import com.oplus.peldato.appcore.config.model.data.SupportAppProfile

import java.util.ArrayList

class SupportAppProfileListToken : TypeToken<ArrayList<SupportAppProfile>>()
