/*
 * Holds one package's lists of publish and subscribe topics, with JSON names given by Gson
 * annotations.
 */
package com.oplus.peldato.appcore.config.model.data

import com.google.gson.annotations.SerializedName

data class DbsTopicProfile(
    @SerializedName("packageName")
    val packageName: String
) {
    /**
     * Declared in the body, so left out of the generated equals, hashCode and copy: profiles with
     * the same package compare equal whatever their topics.
     */
    @SerializedName("pubTopics")
    val pubTopics: ArrayList<String> = ArrayList()

    @SerializedName("subTopics")
    val subTopics: ArrayList<String> = ArrayList()

    /**
     * Overridden because the generated toString would show only packageName.
     */
    override fun toString(): String {
        return "DbsTopicProfile(packageName='$packageName', pubTopics=$pubTopics, subTopics=$subTopics)"
    }
}
