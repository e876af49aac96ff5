/*
 * Copies every Rule field except id; the copy keeps id 0, so inserting it creates a new row.
 */
@file:JvmName("RuleKt")

package com.oplus.norvono.rule.db

fun Rule.cloneRule(): Rule {
    val rule = Rule()
    rule.app_name = this.app_name
    rule.package_name = this.package_name
    rule.config_version = this.config_version
    rule.data = this.data
    rule.create_time = this.create_time
    rule.update_time = this.update_time
    return rule
}
