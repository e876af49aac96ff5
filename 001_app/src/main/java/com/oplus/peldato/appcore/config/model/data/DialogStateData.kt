/*
 * Holds one dialog state's text, two buttons, a deep link and four lists of resource names, each
 * list split into static or dynamic and light or dark.
 */
package com.oplus.peldato.appcore.config.model.data

/**
 * Every scalar field defaults to null; the list fields start empty and cannot be reassigned but
 * can be filled in place, and data-class equality compares their contents.
 */
data class DialogStateData(
    var stateId: String? = null,
    var title: String? = null,
    var newDescription: String? = null,
    var autoCloseDialog: Int? = null,
    var rightButtonComponentData: ButtonComponentData? = null,
    var leftButtonComponentData: ButtonComponentData? = null,
    var deepLink: String? = null,
    val resourceNameStaticList: MutableList<String> = mutableListOf(),
    val resourceDarkNameStaticList: MutableList<String> = mutableListOf(),
    val dynamicResourceList: MutableList<String> = mutableListOf(),
    val dynamicDarkResourceList: MutableList<String> = mutableListOf()
)
