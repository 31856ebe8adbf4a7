package com.ralraro.ps.ui.home

/**
 * 定义拖动的取值。
 */
enum class DragValue {
    /** 表示拖动起始位置。 */
    Start,

    /** 表示拖动结束位置。 */
    End
}
