package com.oplus.interconnect.share.sdk.data

/**
 * Card options
 *
 * @param cardType card type
 * @param title card title
 * @param description description
 * @param buttonOptions button options
 * @param cardContent content
 * @param thumbnail thumbnail
 * @param extraData extra data map
 * @param titleAlignment 标题对齐方式
 */
data class CardOptions(
    val cardType: CardType = CardType.DEFAULT,
    val title: String = "",
    val description: String? = "",
    val buttonOptions: ButtonOptions = ButtonOptions(),
    val cardContent: CardContent? = CardContent(),
    val thumbnail: ThumbnailContent? = ThumbnailContent(),
    val extraData: Map<String, String>? = mapOf(),
    val titleAlignment: Alignment = Alignment.LEFT
)
