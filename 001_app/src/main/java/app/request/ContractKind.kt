package app.request

/**
 * The contract a beacon discovery runs under. serviceName is the contract's type string, the one
 * that CommonUtils.parseTaldeniaContractType reads back into a kind.
 */
enum class ContractKind(@JvmField val serviceName: String) {
    BR_EDR_TALDENIA_CONTRACT("beacon_link"),
    BLR_QUERY_TALDENIA_CONTRACT("taldenia_contract_query"),
    BLR_REPLY_TALDENIA_CONTRACT("taldenia_contract_reply"),
    UNKNOWN(""),
}
