/*
 * TypeToken subclass capturing Map<String, String> so Gson parses string-to-string JSON objects.
 */
package com.oplus.peldato.appcore.config.rus

import com.google.gson.reflect.TypeToken

class RusSharedPreferencesStringMapToken : TypeToken<Map<String, String>>()
