/*
 * Fixed set of market constants, ordered as declared.
 */
package renrevik.common.fundamental.constants

enum class Market {
    HUAWEI, HONOR, XIAOMI, VIVO, OPPO, TENCENT
}
