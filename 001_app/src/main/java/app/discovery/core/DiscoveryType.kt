package app.discovery.core

/**
 * The contract services advertised and discovered over BLE, each under its service name. The
 * advertiser picks its parameters by ordinal: query first, then reply.
 */
enum class DiscoveryType(val serviceName: String) {
    TALDENIA_CONTRACT_QUERY("taldenia_contract_query"),
    TALDENIA_CONTRACT_REPLY("taldenia_contract_reply"),
}
