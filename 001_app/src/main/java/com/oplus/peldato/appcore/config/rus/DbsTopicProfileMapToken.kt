/*
 * TypeToken subclass capturing Map<String, DbsTopicProfile> so Gson keeps the generic type.
 */
package com.oplus.peldato.appcore.config.rus

import com.google.gson.reflect.TypeToken
import com.oplus.peldato.appcore.config.model.data.DbsTopicProfile

class DbsTopicProfileMapToken : TypeToken<Map<String, DbsTopicProfile>>()
