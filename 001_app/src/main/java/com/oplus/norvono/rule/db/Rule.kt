package com.oplus.norvono.rule.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * Rule为持久化的数据库存储的对象类型
 */
@Entity(tableName = "rule")
data class Rule(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    @SerializedName("appName") var app_name: String? = "",
    @SerializedName("packageName") var package_name: String? = "",
    @SerializedName("configVersion") var config_version: String? = "",
    @SerializedName("pageRule") var data: String? = "",
    @SerializedName("createTime") var create_time: String? = "",
    @SerializedName("updateTime") var update_time: String? = ""
)
