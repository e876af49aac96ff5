package app.contract

/**
 * Whose devices may use an advertised ability. [value] is the 3-bit authorize type that ability
 * packets carry (bits 7..5) and that AppUtils.toAbilityAuthorizeType reads back.
 */
enum class Ability(val value: Int) {
    ABILITY_AUTH_NO_ACCOUNT(1),
    ABILITY_AUTH_SAME_ACCOUNT(2),
    ABILITY_AUTH_FAMILY_ACCOUNT_GROUP(3)
}
