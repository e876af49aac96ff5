package config.api

import java.io.Serializable

/**
 * 功能配置
 */
interface OplusFeatureConfig {

    /**
     * Each getter returns only Serializable, so callers must cast to the concrete type they
     * expect.
     */
    fun getFeatureA(): Serializable

    fun getFeatureB(): Serializable

    fun getFeatureC(): Serializable

    fun getFeatureD(): Serializable

    fun getFeatureE(): Serializable

    fun getFeatureF(): Serializable

    fun getFeatureG(): Serializable

    fun getFeatureH(): Serializable

    fun getFeatureI(): Serializable

    fun getFeatureJ(): Serializable

    fun getFeatureK(): Serializable

    fun getFeatureL(): Serializable

    fun getFeatureM(): Serializable
}
