/*
 * Fixed set of six market identifiers, one per vendor name.
 */
package renrevik.common.clientele.constants

enum class Market {
    HUAWEI, HONOR, XIAOMI, VIVO, OPPO, TENCENT
}
