/*
 * Holds the fixed catalogue of photo size presets and the groups that list them.
 * AllHeadShotParameterList is built once from literal HeadShotParameter entries, each of which
 * either reuses one of two private colour lists or builds its own listOf. HeadShotParameterUtils
 * hands out that list or looks an entry up by id, falling back to the id 0 entry.
 * HeadShotParameterDistinguishList names groups of ids: its ten range groups cover ids 0 to 218
 * exactly once between them, and 热门 repeats nine of those ids. Ids run from 0 to 218 in list
 * order, so each id also equals its list index.
 */
package renrevik.image.aigc.headshot.utils

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntSize

/**
 * Keeps no fields of its own. Both functions read the single top-level AllHeadShotParameterList,
 * so they always agree on contents and order.
 */
object HeadShotParameterUtils {
    /**
     * Returns the shared list object itself, not a copy, so callers see every entry in id order.
     * The declared List type offers no add or remove.
     */
    fun getAllHeadShotParameterList(): List<HeadShotParameter> {
        return AllHeadShotParameterList
    }

    /**
     * Does a linear scan for the first entry whose id matches. With ids 0 to 218 each used once,
     * at most one entry can match. An unknown id never throws: getHeadShotParameterById(219) or
     * getHeadShotParameterById(-1) finds nothing and returns first(), which is the id 0 entry, so
     * a caller cannot tell a miss from a real request for id 0. first() would throw only on an
     * empty list, and this list is not empty.
     */
    fun getHeadShotParameterById(id: Int): HeadShotParameter {
        return AllHeadShotParameterList.firstOrNull { it.id == id } ?: AllHeadShotParameterList.first()
    }
}

/**
 * A six-colour palette shared by reference by ids 0 to 11 and by ids 161 and 162. It must stay
 * declared above AllHeadShotParameterList. Top-level initialisers in one Kotlin file run in source
 * order, so a list declared below would still be null while buildList reads it.
 */
private val idPhotoBackgroundColors = listOf(
    Color(0xfffd0000),
    Color(0xff3c8dd6),
    Color(0xffffffff),
    Color(0xffab0008),
    Color(0xff1c4b84),
    Color(0xffcacaca),
)

/**
 * A three-colour palette reused by many later entries, first at id 14. Its second value,
 * 0xff438EDB, is the colour most inline two-colour lists start with. Its first value, 0xffff0000,
 * reappears inline in ids 158, 159, 165 and 188. Editing this list changes only the entries that
 * reference it, not those inline copies. The same declaration-order rule applies as for the list
 * above.
 */
private val headShotBackgroundColors = listOf(
    Color(0xffff0000),
    Color(0xff438EDB),
    Color(0xffffffff),
)

/**
 * buildList fills a mutable list inside the block and exposes it as a read-only List once the
 * block ends. Entries are appended in id order, so list position equals id, and
 * getAllHeadShotParameterList shows them in this order. Editing, removing or reordering an entry
 * here changes what every id lookup and every group in HeadShotParameterDistinguishList resolves
 * to.
 */
internal val AllHeadShotParameterList = buildList {
    // pxSize matches mmSize read as millimetres at the given dpi: 25 / 25.4 × 300 ≈ 295.3
    // → 295, and 35 / 25.4 × 300 ≈ 413.4 → 413. fileSize is free display text, not a number. Across
    // the list it appears as "X-YKB", "≤XKB", "<XKB", or a no-requirement label.
    add(
        HeadShotParameter(
            id = 0,
            name = "一寸照",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "150-300KB",
            backgroundColors = idPhotoBackgroundColors
        )
    )
    // 33 × 48 mm gives 389.76 × 566.93 px at 300 dpi. This entry truncates to 389 × 566, while ids
    // such as 50 and 53 round the same mmSize to 390 × 567. Ids 67, 129, 154 and 155 follow this
    // truncated form.
    add(
        HeadShotParameter(
            id = 1,
            name = "大一寸",
            mmSize = IntSize(
                width = 33,
                height = 48
            ),
            pxSize = IntSize(
                width = 389,
                height = 566
            ),
            dpi = 300,
            fileSize = "无要求",
            backgroundColors = idPhotoBackgroundColors
        )
    )
    // 35 × 49 gives 413.39 × 578.74 px, stored rounded as 413 × 579. This pair is reused by many
    // later entries, while ids 157 to 159 keep 413 × 578 for the same mmSize. This id is also
    // third in 热门.
    add(
        HeadShotParameter(
            id = 2,
            name = "二寸照",
            mmSize = IntSize(
                width = 35,
                height = 49
            ),
            pxSize = IntSize(
                width = 413,
                height = 579
            ),
            dpi = 300,
            fileSize = "无要求",
            backgroundColors = idPhotoBackgroundColors
        )
    )
    // 22 × 32 gives 259.84 × 377.95 px, stored truncated as 259 × 377. Id 113 has the same mmSize
    // but stores the rounded 260 × 378. This id is fourth in 热门, so it appears in two groups.
    add(
        HeadShotParameter(
            id = 3,
            name = "小一寸",
            mmSize = IntSize(
                width = 22,
                height = 32
            ),
            pxSize = IntSize(
                width = 259,
                height = 377
            ),
            dpi = 300,
            fileSize = "无要求",
            backgroundColors = idPhotoBackgroundColors
        )
    )
    // 35 × 45 gives 413.4 × 531.5, stored as 413 × 531. Most later entries with this mmSize
    // use the same 413 × 531.
    add(
        HeadShotParameter(
            id = 4,
            name = "小二寸",
            mmSize = IntSize(
                width = 35,
                height = 45
            ),
            pxSize = IntSize(
                width = 413,
                height = 531
            ),
            dpi = 300,
            fileSize = "无要求",
            backgroundColors = idPhotoBackgroundColors
        )
    )
    // 53 mm gives 625.98 px, stored here as 625. Ids 14, 58, 70, 93, 101, 149 and 169 store 626
    // for the same 35 × 53 mmSize, so this is the only entry of that size with the lower height.
    add(
        HeadShotParameter(
            id = 5,
            name = "大二寸",
            mmSize = IntSize(
                width = 35,
                height = 53
            ),
            pxSize = IntSize(
                width = 413,
                height = 625
            ),
            dpi = 300,
            fileSize = "无要求",
            backgroundColors = idPhotoBackgroundColors
        )
    )
    // 55 × 84 gives 649.6 × 992.1 px, stored as 649 × 992. No other entry uses this mmSize.
    add(
        HeadShotParameter(
            id = 6,
            name = "三寸照",
            mmSize = IntSize(
                width = 55,
                height = 84
            ),
            pxSize = IntSize(
                width = 649,
                height = 992
            ),
            dpi = 300,
            fileSize = "无要求",
            backgroundColors = idPhotoBackgroundColors
        )
    )
    // 76 → 897.6 → 897 and 102 → 1204.7 → 1204. Id 204 has the same mmSize but stores 900 ×
    // 1200.
    add(
        HeadShotParameter(
            id = 7,
            name = "四寸照",
            mmSize = IntSize(
                width = 76,
                height = 102
            ),
            pxSize = IntSize(
                width = 897,
                height = 1204
            ),
            dpi = 300,
            fileSize = "无要求",
            backgroundColors = idPhotoBackgroundColors
        )
    )
    // 127 mm is exactly 5 inches, so the height comes to exactly 1500 px. 89 mm gives 1051.18 px,
    // stored as 1051. This is the first entry after id 0 whose fileSize gives a range rather than
    // the no-requirement label.
    add(
        HeadShotParameter(
            id = 8,
            name = "五寸照",
            mmSize = IntSize(
                width = 89,
                height = 127
            ),
            pxSize = IntSize(
                width = 1051,
                height = 1500
            ),
            dpi = 300,
            fileSize = "50-200KB",
            backgroundColors = idPhotoBackgroundColors
        )
    )
    // 102 × 152 gives 1204.7 × 1795.3 px, but 1200 × 1800 is stored, so pxSize here is not the
    // formula's result. Id 11 uses 152 mm as its width and stores 1795 for it.
    add(
        HeadShotParameter(
            id = 9,
            name = "六寸照",
            mmSize = IntSize(
                width = 102,
                height = 152
            ),
            pxSize = IntSize(
                width = 1200,
                height = 1800
            ),
            dpi = 300,
            fileSize = "50-2000KB",
            backgroundColors = idPhotoBackgroundColors
        )
    )
    // The 127 mm width is exactly 1500 px, like id 8's height. 178 mm gives 2102.4 px, stored as
    // 2100.
    add(
        HeadShotParameter(
            id = 10,
            name = "七寸照",
            mmSize = IntSize(
                width = 127,
                height = 178
            ),
            pxSize = IntSize(
                width = 1500,
                height = 2100
            ),
            dpi = 300,
            fileSize = "≤4096KB",
            backgroundColors = idPhotoBackgroundColors
        )
    )
    // This is the last id of the 常规尺寸 range 0..11. 152 × 203 gives 1795.3 × 2397.6 px, stored as
    // 1795 × 2398. That is the largest pxSize in the list.
    add(
        HeadShotParameter(
            id = 11,
            name = "八寸照",
            mmSize = IntSize(
                width = 152,
                height = 203
            ),
            pxSize = IntSize(
                width = 1795,
                height = 2398
            ),
            dpi = 300,
            fileSize = "<4096KB",
            backgroundColors = idPhotoBackgroundColors
        )
    )
    // First id of the range 12..49 in the category list. backgroundColors holds a single entry. 13 →
    // 153.5 and 17 → 200.8 are stored as 150 × 200.
    add(
        HeadShotParameter(
            id = 12,
            name = "北京教师资格证（笔面试报名）",
            mmSize = IntSize(
                width = 13,
                height = 17
            ),
            pxSize = IntSize(
                width = 150,
                height = 200
            ),
            dpi = 300,
            fileSize = "150-190KB",
            backgroundColors = listOf(Color.White)
        )
    )
    // Same mmSize and pxSize as id 0, with its own one-colour list. The 25 × 35 → 295 ×
    // 413 pair is repeated literally in many entries, not shared through a constant. Changing it
    // means editing each entry.
    add(
        HeadShotParameter(
            id = 13,
            name = "资格证认定",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "30-200KB",
            backgroundColors = listOf(Color.White)
        )
    )
    // 35 × 53 stored as 413 × 626, one pixel taller than id 5 with the same mmSize.
    add(
        HeadShotParameter(
            id = 14,
            name = "法考",
            mmSize = IntSize(
                width = 35,
                height = 53
            ),
            pxSize = IntSize(
                width = 413,
                height = 626
            ),
            dpi = 300,
            fileSize = "50-90KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 24 × 33 gives 283.46 × 389.76 px, stored as 285 × 385. No other entry uses 24 × 33. The
    // inline two-colour list holds the same values as those of ids 16 and 17, but it is a separate
    // list object.
    add(
        HeadShotParameter(
            id = 15,
            name = "全国导游考试",
            mmSize = IntSize(
                width = 24,
                height = 33
            ),
            pxSize = IntSize(
                width = 285,
                height = 385
            ),
            dpi = 300,
            fileSize = "30-100KB",
            backgroundColors = listOf(
                Color(0xff438EDB),
                Color.White
            )
        )
    )
    // Uses id 0's 25 × 35 → 295 × 413 size with the inline 0xff438EDB plus Color.White list. The
    // same 50-200KB text runs through ids 17 to 21.
    add(
        HeadShotParameter(
            id = 16,
            name = "一级注册消防工程师考试",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "50-200KB",
            backgroundColors = listOf(
                Color(0xff438EDB),
                Color.White
            )
        )
    )
    // Matches id 16 in every field except id and name. Data-class equality still tells the two
    // apart through id.
    add(
        HeadShotParameter(
            id = 17,
            name = "注册城乡规划师",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "50-200KB",
            backgroundColors = listOf(
                Color(0xff438EDB),
                Color.White
            )
        )
    )
    // From here to id 21 the entries differ only in id and name. Each has 25 × 35, 295 × 413,
    // 50-200KB and a single-colour Color.White list.
    add(
        HeadShotParameter(
            id = 18,
            name = "全国勘察设计注册工程师执业资格",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "50-200KB",
            backgroundColors = listOf(Color.White)
        )
    )
    // Same shape as id 18. Nothing but the types is shared between these entries, so a changed
    // requirement needs its own edit here.
    add(
        HeadShotParameter(
            id = 19,
            name = "出版专业技术人员职业资格考试",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "50-200KB",
            backgroundColors = listOf(Color.White)
        )
    )
    // Same values as ids 18, 19 and 21 apart from id and name.
    add(
        HeadShotParameter(
            id = 20,
            name = "注册设备监理师执业资格考试",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "50-200KB",
            backgroundColors = listOf(Color.White)
        )
    )
    // The last of the four identically shaped entries, ids 18 to 21.
    add(
        HeadShotParameter(
            id = 21,
            name = "全国房地产经纪人执业资格考试",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "50-200KB",
            backgroundColors = listOf(Color.White)
        )
    )
    // 17 × 25 gives 200.79 × 295.28 px, stored as the rounder 200 × 300. Id 41 uses 19 × 25 and
    // also stores a 300 px height.
    add(
        HeadShotParameter(
            id = 22,
            name = "二级建造师",
            mmSize = IntSize(
                width = 17,
                height = 25
            ),
            pxSize = IntSize(
                width = 200,
                height = 300
            ),
            dpi = 300,
            fileSize = "50-200KB",
            backgroundColors = listOf(Color.White)
        )
    )
    // Reuses id 2's 35 × 49 → 413 × 579 size inside the 职业资格 group, with a single Color.White
    // option.
    add(
        HeadShotParameter(
            id = 23,
            name = "营养师",
            mmSize = IntSize(
                width = 35,
                height = 49
            ),
            pxSize = IntSize(
                width = 413,
                height = 579
            ),
            dpi = 300,
            fileSize = "50-200KB",
            backgroundColors = listOf(Color.White)
        )
    )
    // Uses id 0's 25 × 35 size with white only. Its fileSize starts at 30, where ids 16 to 21
    // start at 50.
    add(
        HeadShotParameter(
            id = 24,
            name = "注册电气工程师资格考试",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "30-200KB",
            backgroundColors = listOf(Color.White)
        )
    )
    // The parentheses around Color.White only group the expression. The list holds the same two
    // colours as id 16's.
    add(
        HeadShotParameter(
            id = 25,
            name = "注册建筑师资格考试",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "50-200KB",
            backgroundColors = listOf(
                Color(0xff438EDB),
                (Color.White)
            )
        )
    )
    // A single-colour list again, and the surrounding parentheses do not change the value. Size
    // and 30-200KB text match id 24.
    add(
        HeadShotParameter(
            id = 26,
            name = "演出经纪人资格证",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "30-200KB",
            backgroundColors = listOf(
                (Color.White)
            )
        )
    )
    // 50 × 70 gives 590.55 × 826.77 px, rounded to 591 × 827. This is the first entry in 职业资格
    // after id 14 to use the shared headShotBackgroundColors.
    add(
        HeadShotParameter(
            id = 27,
            name = "银行从业资格考试",
            mmSize = IntSize(
                width = 50,
                height = 70
            ),
            pxSize = IntSize(
                width = 591,
                height = 827
            ),
            dpi = 300,
            fileSize = "20-500KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // Uses id 0's 25 × 35 size with the inline two-colour list. The 500KB upper bound matches id
    // 27's.
    add(
        HeadShotParameter(
            id = 28,
            name = "通信专业技术人员职业水平考试",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "30-500KB",
            backgroundColors = listOf(
                Color(0xff438EDB),
                (Color.White)
            )
        )
    )
    // The fileSize uses the ≤ form. Ids 29 to 31 share every field except id and name.
    add(
        HeadShotParameter(
            id = 29,
            name = "二级造价师专技资格考试",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "≤10KB",
            backgroundColors = listOf(
                (Color.White)
            )
        )
    )
    // Same values as ids 29 and 31.
    add(
        HeadShotParameter(
            id = 30,
            name = "注册化工工程师专技资格考试",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "≤10KB",
            backgroundColors = listOf(
                (Color.White)
            )
        )
    )
    // The third of the matching trio 29 to 31. Editing one of them does not update the others.
    add(
        HeadShotParameter(
            id = 31,
            name = "文物保护工程专技资格考试",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "≤10KB",
            backgroundColors = listOf(
                (Color.White)
            )
        )
    )
    // From id 29 to id 40, every entry except 33, 37 and 38 uses id 0's 25 × 35 size with a single
    // Color.White.
    add(
        HeadShotParameter(
            id = 32,
            name = "税务师考试",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "50-100KB",
            backgroundColors = listOf(
                (Color.White)
            )
        )
    )
    // 15 × 19 gives 177.17 × 224.41 px, stored as 178 × 220. The width rounds up while the height
    // drops by four pixels. No other entry uses 15 × 19.
    add(
        HeadShotParameter(
            id = 33,
            name = "注册会计师",
            mmSize = IntSize(
                width = 15,
                height = 19
            ),
            pxSize = IntSize(
                width = 178,
                height = 220
            ),
            dpi = 300,
            fileSize = "10-20KB",
            backgroundColors = listOf(
                (Color.White)
            )
        )
    )
    // Returns to the 25 × 35 → 295 × 413 size after id 33's smaller one, with white only. A
    // single-digit lower bound is valid in this free text.
    add(
        HeadShotParameter(
            id = 34,
            name = "统计专业技术资格",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "5-200KB",
            backgroundColors = listOf(
                (Color.White)
            )
        )
    )
    // Ids 35 and 36 share every field except id and name, including 100-200KB.
    add(
        HeadShotParameter(
            id = 35,
            name = "高级会计职称考试",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "100-200KB",
            backgroundColors = listOf(
                (Color.White)
            )
        )
    )
    // Twin of id 35. Ids 47 and 48 later use the same size with 10-30KB instead.
    add(
        HeadShotParameter(
            id = 36,
            name = "中级会计职称考试",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "100-200KB",
            backgroundColors = listOf(
                (Color.White)
            )
        )
    )
    // 42 × 59 gives 496.06 × 696.85 px, stored as 500 × 700. No other entry uses 42 × 59.
    add(
        HeadShotParameter(
            id = 37,
            name = "初高级会计报考",
            mmSize = IntSize(
                width = 42,
                height = 59
            ),
            pxSize = IntSize(
                width = 500,
                height = 700
            ),
            dpi = 300,
            fileSize = "100-150KB",
            backgroundColors = listOf(
                (Color.White)
            )
        )
    )
    // 41 × 54 gives 484.25 × 637.79 px, stored as 480 × 640, a 3:4 pair reused by many entries
    // from id 131 on. This is also the last id in 热门, so it appears in two groups.
    add(
        HeadShotParameter(
            id = 38,
            name = "教师资格证（笔面试报名）",
            mmSize = IntSize(
                width = 41,
                height = 54
            ),
            pxSize = IntSize(
                width = 480,
                height = 640
            ),
            dpi = 300,
            fileSize = "10-200KB",
            backgroundColors = listOf(
                (Color.White)
            )
        )
    )
    // Uses id 0's 25 × 35 size with 30-100KB and white only.
    add(
        HeadShotParameter(
            id = 39,
            name = "监理工程师",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "30-100KB",
            backgroundColors = listOf(
                (Color.White)
            )
        )
    )
    // Same size and colour as id 39; only fileSize differs.
    add(
        HeadShotParameter(
            id = 40,
            name = "审计资格考试",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "50-200KB",
            backgroundColors = listOf(
                (Color.White)
            )
        )
    )
    // 19 × 25 gives 224.41 × 295.28 px, stored as 220 × 300. It uses the shared three-colour list,
    // like id 42 after it.
    add(
        HeadShotParameter(
            id = 41,
            name = "二级建造师（河南）",
            mmSize = IntSize(
                width = 19,
                height = 25
            ),
            pxSize = IntSize(
                width = 220,
                height = 300
            ),
            dpi = 300,
            fileSize = "50-100KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 14 × 15 gives 165.35 × 177.17 px, stored as 160 × 180. The near-square mmSize differs from
    // ids 22 and 41.
    add(
        HeadShotParameter(
            id = 42,
            name = "二级建造师（重庆）",
            mmSize = IntSize(
                width = 14,
                height = 15
            ),
            pxSize = IntSize(
                width = 160,
                height = 180
            ),
            dpi = 300,
            fileSize = "50-100KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // The list is wrapped in extra parentheses, which change nothing. Uses id 0's 25 × 35 size
    // with white only.
    add(
        HeadShotParameter(
            id = 43,
            name = "二级建造师证（2023）",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "35-100KB",
            backgroundColors = (listOf(Color.White))
        )
    )
    // Same size and colour as id 43. Its fileSize is the no-requirement label instead of a range.
    add(
        HeadShotParameter(
            id = 44,
            name = "一级建造师证（冲印版）",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "无要求",
            backgroundColors = (listOf(Color.White))
        )
    )
    // backgroundColors holds one colour, not the two-colour pair used by id 44 next to it.
    add(
        HeadShotParameter(
            id = 45,
            name = "一级建造师证（电子版）",
            mmSize = IntSize(
                width = 34,
                height = 45
            ),
            pxSize = IntSize(
                width = 401,
                height = 531
            ),
            dpi = 300,
            fileSize = "无要求",
            backgroundColors = (listOf(
                Color(0xff438EDB)
            ))
        )
    )
    // 14 × 18 gives 165.35 × 212.6 px, stored as 160 × 210. That is the same 160 px width id 42
    // stores.
    add(
        HeadShotParameter(
            id = 46,
            name = "23年人力资源资格证",
            mmSize = IntSize(
                width = 14,
                height = 18
            ),
            pxSize = IntSize(
                width = 160,
                height = 210
            ),
            dpi = 300,
            fileSize = "10-18KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // Uses id 0's 25 × 35 size with white only. Its 10-30KB text is shared with ids 48 and 49.
    add(
        HeadShotParameter(
            id = 47,
            name = "高级会计资格考试（23年）",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "10-30KB",
            backgroundColors = listOf(
                Color.White
            )
        )
    )
    // Same as id 47 apart from the added 0xff438EDB option in front of Color.White.
    add(
        HeadShotParameter(
            id = 48,
            name = "中级会计资格考试（23年）",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "10-30KB",
            backgroundColors = listOf(
                Color(0xff438EDB),
                Color.White
            )
        )
    )
    // The last id of the 职业资格 range 12..49; id 50 starts 语言考试. It has the same size and 10-30KB as
    // ids 47 and 48 but uses the shared three-colour list.
    add(
        HeadShotParameter(
            id = 49,
            name = "初级会计资格考试",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "10-30KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // The first id of 语言考试 (50..67). 33 × 48 is rounded to 390 × 567 here, unlike id 1's truncated
    // 389 × 566.
    add(
        HeadShotParameter(
            id = 50,
            name = "全国英语等级考试",
            mmSize = IntSize(
                width = 33,
                height = 48
            ),
            pxSize = IntSize(
                width = 390,
                height = 567
            ),
            dpi = 300,
            fileSize = "10-30KB",
            backgroundColors = listOf(
                Color(0xff438EDB),
                Color.White
            )
        )
    )
    // 15 × 20 gives 177.17 × 236.22 px, stored as 180 × 240, an exact 3:4 ratio.
    add(
        HeadShotParameter(
            id = 51,
            name = "英语AB级",
            mmSize = IntSize(
                width = 15,
                height = 20
            ),
            pxSize = IntSize(
                width = 180,
                height = 240
            ),
            dpi = 300,
            fileSize = "50-100KB",
            backgroundColors = listOf(
                Color(0xff438EDB),
                Color.White
            )
        )
    )
    // Uses id 0's 25 × 35 size, white only, 10-60KB. In this group only ids 56 and 62 share that
    // mmSize.
    add(
        HeadShotParameter(
            id = 52,
            name = "2023年英语专八",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "10-60KB",
            backgroundColors = listOf(
                Color.White
            )
        )
    )
    // Same rounded 390 × 567 as id 50, but with the shared three-colour list.
    add(
        HeadShotParameter(
            id = 53,
            name = "成人本科学位考试",
            mmSize = IntSize(
                width = 33,
                height = 48
            ),
            pxSize = IntSize(
                width = 390,
                height = 567
            ),
            dpi = 300,
            fileSize = "20-200KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 36 × 49 gives 425.2 × 578.74 px, stored as 420 × 580. No other entry uses 36 × 49.
    add(
        HeadShotParameter(
            id = 54,
            name = "全国职称英语等级考试",
            mmSize = IntSize(
                width = 36,
                height = 49
            ),
            pxSize = IntSize(
                width = 420,
                height = 580
            ),
            dpi = 300,
            fileSize = "30-50KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 35 × 49 → 413 × 579 as in id 2, with the shared three-colour list.
    add(
        HeadShotParameter(
            id = 55,
            name = "全国翻译专业资格考试",
            mmSize = IntSize(
                width = 35,
                height = 49
            ),
            pxSize = IntSize(
                width = 413,
                height = 579
            ),
            dpi = 300,
            fileSize = "30-50KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // Uses id 0's 25 × 35 size with the shared three-colour list. The 10-30KB text matches id
    // 50's.
    add(
        HeadShotParameter(
            id = 56,
            name = "全国商务英语翻译考试",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "10-30KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // A single-colour list of 0xff438EDB. It has the same value as the second element of
    // headShotBackgroundColors but is a separate list.
    add(
        HeadShotParameter(
            id = 57,
            name = "医护英语考试",
            mmSize = IntSize(
                width = 35,
                height = 49
            ),
            pxSize = IntSize(
                width = 413,
                height = 579
            ),
            dpi = 300,
            fileSize = "20-100KB",
            backgroundColors = (listOf(
                Color(0xff438EDB)
            ))
        )
    )
    // 35 × 53 is stored as 413 × 626, the rounded value, as in id 14.
    add(
        HeadShotParameter(
            id = 58,
            name = "学位英语报名",
            mmSize = IntSize(
                width = 35,
                height = 53
            ),
            pxSize = IntSize(
                width = 413,
                height = 626
            ),
            dpi = 300,
            fileSize = "20-200KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // Same 390 × 567 size and two colours as id 50. The 150-300KB text matches id 0's.
    add(
        HeadShotParameter(
            id = 59,
            name = "普通话水平测试",
            mmSize = IntSize(
                width = 33,
                height = 48
            ),
            pxSize = IntSize(
                width = 390,
                height = 567
            ),
            dpi = 300,
            fileSize = "150-300KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                (Color.White)
            ))
        )
    )
    // 30 × 41 gives 354.33 × 484.25 px, stored as 360 × 480, a 3:4 ratio.
    add(
        HeadShotParameter(
            id = 60,
            name = "韩国语能力考试（TOPIK）",
            mmSize = IntSize(
                width = 30,
                height = 41
            ),
            pxSize = IntSize(
                width = 360,
                height = 480
            ),
            dpi = 300,
            fileSize = "20-100KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 32 × 41 gives 377.95 × 484.25 px, stored as 379 × 484.
    add(
        HeadShotParameter(
            id = 61,
            name = "托业考试",
            mmSize = IntSize(
                width = 32,
                height = 41
            ),
            pxSize = IntSize(
                width = 379,
                height = 484
            ),
            dpi = 300,
            fileSize = "9-19KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // Uses id 0's 25 × 35 size, white only, inside the language group.
    add(
        HeadShotParameter(
            id = 62,
            name = "托福考试",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "10-100KB",
            backgroundColors = listOf(Color.White)
        )
    )
    // 29 × 40 gives 342.52 × 472.44 px, stored as 345 × 472. No other entry uses 29 × 40.
    add(
        HeadShotParameter(
            id = 63,
            name = "日语鉴定考试",
            mmSize = IntSize(
                width = 29,
                height = 40
            ),
            pxSize = IntSize(
                width = 345,
                height = 472
            ),
            dpi = 300,
            fileSize = "20-50KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                (Color.White)
            ))
        )
    )
    // 35 × 49 → 413 × 579 with the shared three-colour list, like id 55.
    add(
        HeadShotParameter(
            id = 64,
            name = "法语学习考试",
            mmSize = IntSize(
                width = 35,
                height = 49
            ),
            pxSize = IntSize(
                width = 413,
                height = 579
            ),
            dpi = 300,
            fileSize = "10-30KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // The rounded 390 × 567 for 33 × 48 with the shared three-colour list, like id 53.
    add(
        HeadShotParameter(
            id = 65,
            name = "外语口译证书",
            mmSize = IntSize(
                width = 33,
                height = 48
            ),
            pxSize = IntSize(
                width = 390,
                height = 567
            ),
            dpi = 300,
            fileSize = "50-200KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // Uses the rounded 390 × 567 size. This id is also seventh in 热门, so it appears in two groups.
    add(
        HeadShotParameter(
            id = 66,
            name = "英语四六级",
            mmSize = IntSize(
                width = 33,
                height = 48
            ),
            pxSize = IntSize(
                width = 390,
                height = 567
            ),
            dpi = 300,
            fileSize = "50-200KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                (Color.White)
            ))
        )
    )
    // The last id of 语言考试 (50..67). It uses id 1's truncated 389 × 566, where the other 33 × 48
    // entries in this group store 390 × 567.
    add(
        HeadShotParameter(
            id = 67,
            name = "雅思",
            mmSize = IntSize(
                width = 33,
                height = 48
            ),
            pxSize = IntSize(
                width = 389,
                height = 566
            ),
            dpi = 300,
            fileSize = "无要求",
            backgroundColors = (listOf(
                Color.White
            ))
        )
    )
    // The first id of 公务员 (68..112), the largest range group with 45 ids. 35 × 49 → 413 × 579 with
    // the shared three-colour list.
    add(
        HeadShotParameter(
            id = 68,
            name = "国家公务员考试",
            mmSize = IntSize(
                width = 35,
                height = 49
            ),
            pxSize = IntSize(
                width = 413,
                height = 579
            ),
            dpi = 300,
            fileSize = "30-100KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 13 × 17 is stored as 150 × 200, the same pair as id 12, with the shared three-colour list.
    add(
        HeadShotParameter(
            id = 69,
            name = "选调（内蒙古）",
            mmSize = IntSize(
                width = 13,
                height = 17
            ),
            pxSize = IntSize(
                width = 150,
                height = 200
            ),
            dpi = 300,
            fileSize = "5-20KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 35 × 53 → 413 × 626, rounded as in id 14.
    add(
        HeadShotParameter(
            id = 70,
            name = "选调（广东）",
            mmSize = IntSize(
                width = 35,
                height = 53
            ),
            pxSize = IntSize(
                width = 413,
                height = 626
            ),
            dpi = 300,
            fileSize = "10-100KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // The last entry that passes dpi = 300 explicitly. Uses id 0's 25 × 35 size with the shared
    // three-colour list.
    add(
        HeadShotParameter(
            id = 71,
            name = "选调（安徽）",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            dpi = 300,
            fileSize = "25-100KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // From this id on, dpi is not passed, so each entry takes HeadShotParameter's default. The
    // stored pixels keep the same per-millimetre ratio as the explicit dpi = 300 entries above: id
    // 73 maps 25 × 35 to 295 × 413. A default other than 300 would disagree with pxSize. 22 ×
    // 27 converts to about 259.8 × 318.9, stored as 260 × 320.
    add(
        HeadShotParameter(
            id = 72,
            name = "选调（贵州）",
            mmSize = IntSize(
                width = 22,
                height = 27
            ),
            pxSize = IntSize(
                width = 260,
                height = 320
            ),
            fileSize = "30-100KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // Uses id 0's 25 × 35 size with the shared three-colour list. Its dpi comes from the
    // data-class default.
    add(
        HeadShotParameter(
            id = 73,
            name = "选调（湖北）",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "10-20KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // Same size and colours as id 73. Only fileSize differs, at 35-50KB.
    add(
        HeadShotParameter(
            id = 74,
            name = "选调（山西）",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "35-50KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 12 × 17 gives 141.73 × 200.79 px, stored as 145 × 200. No other entry uses 12 × 17.
    add(
        HeadShotParameter(
            id = 75,
            name = "选调（福建）",
            mmSize = IntSize(
                width = 12,
                height = 17
            ),
            pxSize = IntSize(
                width = 145,
                height = 200
            ),
            fileSize = "5-20KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // Ids 76 and 77 match in every field except id and name.
    add(
        HeadShotParameter(
            id = 76,
            name = "选调（湖南）",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "30-50KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // Twin of id 76, with 30-50KB and the shared three-colour list.
    add(
        HeadShotParameter(
            id = 77,
            name = "选调（青海）",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "30-50KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // Uses id 0's 25 × 35 size with the inline two-colour list. The 5-20KB text matches id 75's.
    add(
        HeadShotParameter(
            id = 78,
            name = "选调（江苏）",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "5-20KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // 35 × 45 → 413 × 531 as in id 4, with the inline two-colour list.
    add(
        HeadShotParameter(
            id = 79,
            name = "选调（吉林）",
            mmSize = IntSize(
                width = 35,
                height = 45
            ),
            pxSize = IntSize(
                width = 413,
                height = 531
            ),
            fileSize = "5-20KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // Uses id 0's 25 × 35 size with the shared three-colour list and 35-100KB.
    add(
        HeadShotParameter(
            id = 80,
            name = "选调（山东）",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "35-100KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // Uses id 0's 25 × 35 size with the inline two-colour list and 10-20KB, the same range as id
    // 73.
    add(
        HeadShotParameter(
            id = 81,
            name = "选调（重庆）",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "10-20KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // 11 × 14 is stored as 130 × 170 here. Id 90 stores the same mmSize as 130 × 160, so
    // neither pair is derived from the other.
    add(
        HeadShotParameter(
            id = 82,
            name = "选调（广西）",
            mmSize = IntSize(
                width = 11,
                height = 14
            ),
            pxSize = IntSize(
                width = 130,
                height = 170
            ),
            fileSize = "10-100KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 35 × 45 → 413 × 531 with the shared three-colour list.
    add(
        HeadShotParameter(
            id = 83,
            name = "选调（河北）",
            mmSize = IntSize(
                width = 35,
                height = 45
            ),
            pxSize = IntSize(
                width = 413,
                height = 531
            ),
            fileSize = "10-50KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // Same size as id 83, but with the inline two-colour list and 10-30KB.
    add(
        HeadShotParameter(
            id = 84,
            name = "选调（天津）",
            mmSize = IntSize(
                width = 35,
                height = 45
            ),
            pxSize = IntSize(
                width = 413,
                height = 531
            ),
            fileSize = "10-30KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // Ids 85 and 86 keep id 0's 25 × 35 size and the two-colour list; only fileSize differs.
    add(
        HeadShotParameter(
            id = 85,
            name = "选调（浙江）",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "35-100KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // Like id 85, with 10-50KB.
    add(
        HeadShotParameter(
            id = 86,
            name = "选调（四川）",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "10-50KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // Reuses id 72's 22 × 27 → 260 × 320 size, but with the inline two-colour list.
    add(
        HeadShotParameter(
            id = 87,
            name = "选调（河南）",
            mmSize = IntSize(
                width = 22,
                height = 27
            ),
            pxSize = IntSize(
                width = 260,
                height = 320
            ),
            fileSize = "50-100KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // Uses id 0's 25 × 35 size with the shared three-colour list and 30-50KB, like id 76.
    add(
        HeadShotParameter(
            id = 88,
            name = "选调（新疆）",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "30-50KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 35 × 49 → 413 × 579 with the inline two-colour list.
    add(
        HeadShotParameter(
            id = 89,
            name = "选调（甘肃）",
            mmSize = IntSize(
                width = 35,
                height = 49
            ),
            pxSize = IntSize(
                width = 413,
                height = 579
            ),
            fileSize = "30-50KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // Same mmSize as id 82 but a different pxSize. Each is a stored value.
    add(
        HeadShotParameter(
            id = 90,
            name = "选调（黑龙江）",
            mmSize = IntSize(
                width = 11,
                height = 14
            ),
            pxSize = IntSize(
                width = 130,
                height = 160
            ),
            fileSize = "10-20KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 35 × 49 → 413 × 579 with the shared three-colour list.
    add(
        HeadShotParameter(
            id = 91,
            name = "选调（青岛）",
            mmSize = IntSize(
                width = 35,
                height = 49
            ),
            pxSize = IntSize(
                width = 413,
                height = 579
            ),
            fileSize = "10-50KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 34 × 45 gives 401.57 × 531.5 px, stored as 400 × 531. For the same mmSize, id 45 stores 401
    // × 531 and id 188 stores 400 × 533.
    add(
        HeadShotParameter(
            id = 92,
            name = "省考（海南）",
            mmSize = IntSize(
                width = 34,
                height = 45
            ),
            pxSize = IntSize(
                width = 400,
                height = 531
            ),
            fileSize = "10-50KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // 35 × 53 → 413 × 626 with the inline two-colour list.
    add(
        HeadShotParameter(
            id = 93,
            name = "省考（陕西）",
            mmSize = IntSize(
                width = 35,
                height = 53
            ),
            pxSize = IntSize(
                width = 413,
                height = 626
            ),
            fileSize = "10-20KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // Ids 94, 95 and 96 all keep id 0's 25 × 35 size and the two-colour list. Only 95 and 96 also
    // share 35-100KB.
    add(
        HeadShotParameter(
            id = 94,
            name = "省考（安徽）",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "10-100KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // Twin of id 96 in every field except id and name.
    add(
        HeadShotParameter(
            id = 95,
            name = "省考（江西）",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "35-100KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // Twin of id 95. Editing one does not change the other.
    add(
        HeadShotParameter(
            id = 96,
            name = "省考（湖北）",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "35-100KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // 35 × 45 → 413 × 531 with two colours and 10-20KB.
    add(
        HeadShotParameter(
            id = 97,
            name = "省考（辽宁）",
            mmSize = IntSize(
                width = 35,
                height = 45
            ),
            pxSize = IntSize(
                width = 413,
                height = 531
            ),
            fileSize = "10-20KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // The fileSize uses the ≤ form here. Id 99 matches this entry in every field except id and
    // name.
    add(
        HeadShotParameter(
            id = 98,
            name = "省考（福建）",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "≤200KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // Twin of id 98.
    add(
        HeadShotParameter(
            id = 99,
            name = "省考（西藏）",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "≤200KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // 35 × 45 → 413 × 531 with two colours. The 10-18KB text matches id 46's.
    add(
        HeadShotParameter(
            id = 100,
            name = "省考（湖南）",
            mmSize = IntSize(
                width = 35,
                height = 45
            ),
            pxSize = IntSize(
                width = 413,
                height = 531
            ),
            fileSize = "10-18KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // 35 × 53 → 413 × 626 with the shared three-colour list.
    add(
        HeadShotParameter(
            id = 101,
            name = "省考（广东）",
            mmSize = IntSize(
                width = 35,
                height = 53
            ),
            pxSize = IntSize(
                width = 413,
                height = 626
            ),
            fileSize = "10-30KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 35 × 45 → 413 × 531 with two colours and 30-50KB.
    add(
        HeadShotParameter(
            id = 102,
            name = "省考（广西）",
            mmSize = IntSize(
                width = 35,
                height = 45
            ),
            pxSize = IntSize(
                width = 413,
                height = 531
            ),
            fileSize = "30-50KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // 35 × 49 → 413 × 579 with two colours and 30-50KB. Ids 105, 109, 110 and 112 match it in
    // every field except id and name.
    add(
        HeadShotParameter(
            id = 103,
            name = "省考（云南）",
            mmSize = IntSize(
                width = 35,
                height = 49
            ),
            pxSize = IntSize(
                width = 413,
                height = 579
            ),
            fileSize = "30-50KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                (Color.White)
            ))
        )
    )
    // The extra parentheses around each Color change nothing. Uses id 0's 25 × 35 size with
    // 5-25KB.
    add(
        HeadShotParameter(
            id = 104,
            name = "省考（河北）",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "5-25KB",
            backgroundColors = (listOf(
                (Color(0xff438EDB)),
                (Color.White)
            ))
        )
    )
    // Same values as id 103.
    add(
        HeadShotParameter(
            id = 105,
            name = "省考（山西）",
            mmSize = IntSize(
                width = 35,
                height = 49
            ),
            pxSize = IntSize(
                width = 413,
                height = 579
            ),
            fileSize = "30-50KB",
            backgroundColors = (listOf(
                (Color(0xff438EDB)),
                (Color.White)
            ))
        )
    )
    // 34 × 45 is stored as 400 × 531, like id 92, with 5-50KB.
    add(
        HeadShotParameter(
            id = 106,
            name = "省考（吉林）",
            mmSize = IntSize(
                width = 34,
                height = 45
            ),
            pxSize = IntSize(
                width = 400,
                height = 531
            ),
            fileSize = "5-50KB",
            backgroundColors = (listOf(
                (Color(0xff438EDB)),
                (Color.White)
            ))
        )
    )
    // 35 × 45 → 413 × 531 with two colours and 35-100KB.
    add(
        HeadShotParameter(
            id = 107,
            name = "省考（黑龙江）",
            mmSize = IntSize(
                width = 35,
                height = 45
            ),
            pxSize = IntSize(
                width = 413,
                height = 531
            ),
            fileSize = "35-100KB",
            backgroundColors = (listOf(
                (Color(0xff438EDB)),
                (Color.White)
            ))
        )
    )
    // Uses id 0's 25 × 35 size with two colours and 30-50KB.
    add(
        HeadShotParameter(
            id = 108,
            name = "省考（河南）",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "30-50KB",
            backgroundColors = (listOf(
                (Color(0xff438EDB)),
                (Color.White)
            ))
        )
    )
    // Same values as id 103.
    add(
        HeadShotParameter(
            id = 109,
            name = "省考（青海）",
            mmSize = IntSize(
                width = 35,
                height = 49
            ),
            pxSize = IntSize(
                width = 413,
                height = 579
            ),
            fileSize = "30-50KB",
            backgroundColors = (listOf(
                (Color(0xff438EDB)),
                (Color.White)
            ))
        )
    )
    // Same values as ids 103 and 109.
    add(
        HeadShotParameter(
            id = 110,
            name = "省考（甘肃）",
            mmSize = IntSize(
                width = 35,
                height = 49
            ),
            pxSize = IntSize(
                width = 413,
                height = 579
            ),
            fileSize = "30-50KB",
            backgroundColors = (listOf(
                (Color(0xff438EDB)),
                (Color.White)
            ))
        )
    )
    // Uses id 0's 25 × 35 size with the shared three-colour list and 5-20KB.
    add(
        HeadShotParameter(
            id = 111,
            name = "省考（江苏）",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "5-20KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // The last id of 公务员 (68..112). Same values as id 103.
    add(
        HeadShotParameter(
            id = 112,
            name = "省考（山东）",
            mmSize = IntSize(
                width = 35,
                height = 49
            ),
            pxSize = IntSize(
                width = 413,
                height = 579
            ),
            fileSize = "30-50KB",
            backgroundColors = (listOf(
                (Color(0xff438EDB)),
                (Color.White)
            ))
        )
    )
    // The first id of 证件办理 (113..120) and second in 热门. It rounds 22 × 32 to 260 × 378, where id 3
    // truncates to 259 × 377.
    add(
        HeadShotParameter(
            id = 113,
            name = "驾驶证",
            mmSize = IntSize(
                width = 22,
                height = 32
            ),
            pxSize = IntSize(
                width = 260,
                height = 378
            ),
            fileSize = "10-200KB",
            backgroundColors = (listOf(
                (Color.White)
            ))
        )
    )
    // 35 × 49 → 413 × 579 with the shared three-colour list.
    add(
        HeadShotParameter(
            id = 114,
            name = "生育津贴",
            mmSize = IntSize(
                width = 35,
                height = 49
            ),
            pxSize = IntSize(
                width = 413,
                height = 579
            ),
            fileSize = "10-50KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // The only landscape entry: width is greater than height in both mmSize and pxSize. Do
    // not assume portrait when reading these sizes. 60 → 708.7 → 709 and 40 → 472.4 → 472.
    add(
        HeadShotParameter(
            id = 115,
            name = "独生子女证",
            mmSize = IntSize(
                width = 60,
                height = 40
            ),
            pxSize = IntSize(
                width = 709,
                height = 472
            ),
            fileSize = "20-300KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 30 × 37 gives 354.33 × 437.01 px, stored as 358 × 441. Ids 117 to 119 repeat this size and
    // the white-only list.
    add(
        HeadShotParameter(
            id = 116,
            name = "残疾证",
            mmSize = IntSize(
                width = 30,
                height = 37
            ),
            pxSize = IntSize(
                width = 358,
                height = 441
            ),
            fileSize = "30-100KB",
            backgroundColors = (listOf(
                Color.White
            ))
        )
    )
    // Same as id 116 apart from id and name, including 30-100KB.
    add(
        HeadShotParameter(
            id = 117,
            name = "一老一小社保参保",
            mmSize = IntSize(
                width = 30,
                height = 37
            ),
            pxSize = IntSize(
                width = 358,
                height = 441
            ),
            fileSize = "30-100KB",
            backgroundColors = (listOf(
                Color.White
            ))
        )
    )
    // Same size as id 116, with fileSize narrowed to 15-40KB.
    add(
        HeadShotParameter(
            id = 118,
            name = "新生儿医保卡",
            mmSize = IntSize(
                width = 30,
                height = 37
            ),
            pxSize = IntSize(
                width = 358,
                height = 441
            ),
            fileSize = "15-40KB",
            backgroundColors = (listOf(
                Color.White
            ))
        )
    )
    // Same size as id 116, with 15-60KB.
    add(
        HeadShotParameter(
            id = 119,
            name = "医保证",
            mmSize = IntSize(
                width = 30,
                height = 37
            ),
            pxSize = IntSize(
                width = 358,
                height = 441
            ),
            fileSize = "15-60KB",
            backgroundColors = (listOf(
                Color.White
            ))
        )
    )
    // The last id of 证件办理 (113..120). White only, 15-20KB.
    add(
        HeadShotParameter(
            id = 120,
            name = "社保证（无回执）",
            mmSize = IntSize(
                width = 26,
                height = 32
            ),
            pxSize = IntSize(
                width = 358,
                height = 441
            ),
            fileSize = "15-20KB",
            backgroundColors = (listOf(
                Color.White
            ))
        )
    )
    // The first id of 计算机类 (121..130). Ids 121 to 124 match in every field except id and name: 35
    // × 49, 413 × 579, 35-100KB and the shared three colours.
    add(
        HeadShotParameter(
            id = 121,
            name = "网络工程师考试",
            mmSize = IntSize(
                width = 35,
                height = 49
            ),
            pxSize = IntSize(
                width = 413,
                height = 579
            ),
            fileSize = "35-100KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // Same values as id 121.
    add(
        HeadShotParameter(
            id = 122,
            name = "系统架构设计师考试",
            mmSize = IntSize(
                width = 35,
                height = 49
            ),
            pxSize = IntSize(
                width = 413,
                height = 579
            ),
            fileSize = "35-100KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // Same values as ids 121 and 122.
    add(
        HeadShotParameter(
            id = 123,
            name = "计算机软件水平考试（软考）",
            mmSize = IntSize(
                width = 35,
                height = 49
            ),
            pxSize = IntSize(
                width = 413,
                height = 579
            ),
            fileSize = "35-100KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // The last of the four matching entries that start at id 121.
    add(
        HeadShotParameter(
            id = 124,
            name = "蓝桥杯大赛报名",
            mmSize = IntSize(
                width = 35,
                height = 49
            ),
            pxSize = IntSize(
                width = 413,
                height = 579
            ),
            fileSize = "35-100KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // Uses id 0's 25 × 35 size with the shared three-colour list and 10-200KB.
    add(
        HeadShotParameter(
            id = 125,
            name = "ECAC考试",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "10-200KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 35 × 45 → 413 × 531 with the shared three-colour list.
    add(
        HeadShotParameter(
            id = 126,
            name = "青少年人工智能编程水平测试",
            mmSize = IntSize(
                width = 35,
                height = 45
            ),
            pxSize = IntSize(
                width = 413,
                height = 531
            ),
            fileSize = "10-50KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // Uses id 0's 25 × 35 size with the inline two-colour list and 20-200KB.
    add(
        HeadShotParameter(
            id = 127,
            name = "计算机应用能力考试",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "20-200KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // Uses id 0's 25 × 35 size with the shared three-colour list and 50-200KB.
    add(
        HeadShotParameter(
            id = 128,
            name = "23年全国计算机等级考试",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "50-200KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // Shares its name with id 135, but the two differ in pxSize and backgroundColors. Select by id.
    add(
        HeadShotParameter(
            id = 129,
            name = "全国计算机等级考试",
            mmSize = IntSize(
                width = 33,
                height = 48
            ),
            pxSize = IntSize(
                width = 389,
                height = 566
            ),
            fileSize = "20-200KB",
            backgroundColors = listOf(Color.White)
        )
    )
    // The last id of 计算机类 (121..130). 35 × 49 → 413 × 579 with two colours.
    add(
        HeadShotParameter(
            id = 130,
            name = "计算机二级",
            mmSize = IntSize(
                width = 35,
                height = 49
            ),
            pxSize = IntSize(
                width = 413,
                height = 579
            ),
            fileSize = "50-200KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // The first id of 入学毕业 (131..165). 41 × 54 → 480 × 640 as in id 38, and its fileSize is the
    // no-requirement label.
    add(
        HeadShotParameter(
            id = 131,
            name = "高考报名",
            mmSize = IntSize(
                width = 41,
                height = 54
            ),
            pxSize = IntSize(
                width = 480,
                height = 640
            ),
            fileSize = "无要求",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 41 × 54 → 480 × 640 with the inline two-colour list. The 20-40KB text matches id 140's.
    add(
        HeadShotParameter(
            id = 132,
            name = "专升本报名",
            mmSize = IntSize(
                width = 41,
                height = 54
            ),
            pxSize = IntSize(
                width = 480,
                height = 640
            ),
            fileSize = "20-40KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // 41 × 54 → 480 × 640 with the shared three-colour list.
    add(
        HeadShotParameter(
            id = 133,
            name = "成人高考",
            mmSize = IntSize(
                width = 41,
                height = 54
            ),
            pxSize = IntSize(
                width = 480,
                height = 640
            ),
            fileSize = "25-35KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // Same as id 133 except for fileSize 20-200KB. Id 138 matches this entry in every field except
    // id and name.
    add(
        HeadShotParameter(
            id = 134,
            name = "研究生推免系统",
            mmSize = IntSize(
                width = 41,
                height = 54
            ),
            pxSize = IntSize(
                width = 480,
                height = 640
            ),
            fileSize = "20-200KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // The rounded 390 × 567 with the shared three-colour list. See id 129 for the entry with the
    // same name.
    add(
        HeadShotParameter(
            id = 135,
            name = "全国计算机等级考试",
            mmSize = IntSize(
                width = 33,
                height = 48
            ),
            pxSize = IntSize(
                width = 390,
                height = 567
            ),
            fileSize = "20-200KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 41 × 54 with a single-colour list of 0xff438EDB. Ids 137 and 147 have the same values except
    // id and name.
    add(
        HeadShotParameter(
            id = 136,
            name = "高等学校招生图像采集",
            mmSize = IntSize(
                width = 41,
                height = 54
            ),
            pxSize = IntSize(
                width = 480,
                height = 640
            ),
            fileSize = "30-100KB",
            backgroundColors = (listOf(
                Color(0xff438EDB)
            ))
        )
    )
    // Same values as id 136.
    add(
        HeadShotParameter(
            id = 137,
            name = "大学生图像采集",
            mmSize = IntSize(
                width = 41,
                height = 54
            ),
            pxSize = IntSize(
                width = 480,
                height = 640
            ),
            fileSize = "30-100KB",
            backgroundColors = (listOf(
                Color(0xff438EDB)
            ))
        )
    )
    // Sixth in 热门, so it also appears outside 入学毕业. Same values as id 134.
    add(
        HeadShotParameter(
            id = 138,
            name = "硕士研究生考试报名",
            mmSize = IntSize(
                width = 41,
                height = 54
            ),
            pxSize = IntSize(
                width = 480,
                height = 640
            ),
            fileSize = "20-200KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // Eighth in 热门. 33 × 48 is rounded to 390 × 567, with the inline two-colour list.
    add(
        HeadShotParameter(
            id = 139,
            name = "在职研究生考试",
            mmSize = IntSize(
                width = 33,
                height = 48
            ),
            pxSize = IntSize(
                width = 390,
                height = 567
            ),
            fileSize = "20-100KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // 41 × 54 → 480 × 640 with the single 0xff438EDB colour and 20-40KB.
    add(
        HeadShotParameter(
            id = 140,
            name = "河北成人自考（电子照）",
            mmSize = IntSize(
                width = 41,
                height = 54
            ),
            pxSize = IntSize(
                width = 480,
                height = 640
            ),
            fileSize = "20-40KB",
            backgroundColors = (listOf(
                Color(0xff438EDB)
            ))
        )
    )
    // 14 × 19 gives 165.35 × 224.41 px, stored as 160 × 230.
    add(
        HeadShotParameter(
            id = 141,
            name = "小学生学籍图像信息采集（成都）",
            mmSize = IntSize(
                width = 14,
                height = 19
            ),
            pxSize = IntSize(
                width = 160,
                height = 230
            ),
            fileSize = "30-60KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // 41 × 54 → 480 × 640 with the shared three-colour list and 150-200KB. Ids 143 and 145 match
    // it apart from id and name.
    add(
        HeadShotParameter(
            id = 142,
            name = "研究生毕业信息图像采集",
            mmSize = IntSize(
                width = 41,
                height = 54
            ),
            pxSize = IntSize(
                width = 480,
                height = 640
            ),
            fileSize = "150-200KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // Same values as id 142.
    add(
        HeadShotParameter(
            id = 143,
            name = "成人函授大专毕业图像信息采集",
            mmSize = IntSize(
                width = 41,
                height = 54
            ),
            pxSize = IntSize(
                width = 480,
                height = 640
            ),
            fileSize = "150-200KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 10 × 14 gives 118.11 × 165.35 px, stored as 120 × 160, the smallest pixel area in the list.
    add(
        HeadShotParameter(
            id = 144,
            name = "全国中等职业学校学生管理信息系统",
            mmSize = IntSize(
                width = 10,
                height = 14
            ),
            pxSize = IntSize(
                width = 120,
                height = 160
            ),
            fileSize = "5-60KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // Same values as id 142.
    add(
        HeadShotParameter(
            id = 145,
            name = "大学生毕业信息图像采集",
            mmSize = IntSize(
                width = 41,
                height = 54
            ),
            pxSize = IntSize(
                width = 480,
                height = 640
            ),
            fileSize = "150-200KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // Same name and values as id 141. Lookups by id still return each entry separately.
    add(
        HeadShotParameter(
            id = 146,
            name = "小学生学籍图像信息采集（成都）",
            mmSize = IntSize(
                width = 14,
                height = 19
            ),
            pxSize = IntSize(
                width = 160,
                height = 230
            ),
            fileSize = "30-60KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // Same values as id 136.
    add(
        HeadShotParameter(
            id = 147,
            name = "中小学学籍图像采集",
            mmSize = IntSize(
                width = 41,
                height = 54
            ),
            pxSize = IntSize(
                width = 480,
                height = 640
            ),
            fileSize = "30-100KB",
            backgroundColors = (listOf(
                Color(0xff438EDB)
            ))
        )
    )
    // Uses id 0's 25 × 35 size with the shared three-colour list.
    add(
        HeadShotParameter(
            id = 148,
            name = "幼儿园入学照（一寸）",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "30-30KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 35 × 53 → 413 × 626 with the shared three-colour list.
    add(
        HeadShotParameter(
            id = 149,
            name = "幼儿园入学照（大二寸）",
            mmSize = IntSize(
                width = 35,
                height = 53
            ),
            pxSize = IntSize(
                width = 413,
                height = 626
            ),
            fileSize = "20-200KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 33 × 49 gives 389.76 × 578.74 px, stored as 390 × 575. No other entry uses 33 × 49.
    add(
        HeadShotParameter(
            id = 150,
            name = "幼儿园入学照（大一寸）",
            mmSize = IntSize(
                width = 33,
                height = 49
            ),
            pxSize = IntSize(
                width = 390,
                height = 575
            ),
            fileSize = "20-50KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 35 × 49 → 413 × 579 with the shared three-colour list.
    add(
        HeadShotParameter(
            id = 151,
            name = "幼儿园入学照（二寸）",
            mmSize = IntSize(
                width = 35,
                height = 49
            ),
            pxSize = IntSize(
                width = 413,
                height = 579
            ),
            fileSize = "20-30KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 23 × 30 gives 271.65 × 354.33 px, rounded to 272 × 354.
    add(
        HeadShotParameter(
            id = 152,
            name = "毕业证（中小学）",
            mmSize = IntSize(
                width = 23,
                height = 30
            ),
            pxSize = IntSize(
                width = 272,
                height = 354
            ),
            fileSize = "无要求",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 41 × 54 → 480 × 640 with the shared three-colour list and 30-100KB.
    add(
        HeadShotParameter(
            id = 153,
            name = "毕业证（成人教学）",
            mmSize = IntSize(
                width = 41,
                height = 54
            ),
            pxSize = IntSize(
                width = 480,
                height = 640
            ),
            fileSize = "30-100KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // The truncated 389 × 566 for 33 × 48, as in id 1, with the single 0xff438EDB colour. Id 155
    // matches it apart from id and name.
    add(
        HeadShotParameter(
            id = 154,
            name = "学士学位照",
            mmSize = IntSize(
                width = 33,
                height = 48
            ),
            pxSize = IntSize(
                width = 389,
                height = 566
            ),
            fileSize = "≤10KB",
            backgroundColors = (listOf(
                Color(0xff438EDB)
            ))
        )
    )
    // Same values as id 154.
    add(
        HeadShotParameter(
            id = 155,
            name = "学历证书照",
            mmSize = IntSize(
                width = 33,
                height = 48
            ),
            pxSize = IntSize(
                width = 389,
                height = 566
            ),
            fileSize = "≤10KB",
            backgroundColors = (listOf(
                Color(0xff438EDB)
            ))
        )
    )
    // 30 × 40 gives 354.33 × 472.44 px, stored as 354 × 472. Ids 174, 200 and 201 reuse this pair.
    add(
        HeadShotParameter(
            id = 156,
            name = "成人自考（电子照）",
            mmSize = IntSize(
                width = 30,
                height = 40
            ),
            pxSize = IntSize(
                width = 354,
                height = 472
            ),
            fileSize = "≤30KB",
            backgroundColors = (listOf(
                Color(0xff438EDB)
            ))
        )
    )
    // 35 × 49 is stored as 413 × 578, truncating 578.74 where id 2 stores 579. Ids 158 and 159 use
    // the same 578.
    add(
        HeadShotParameter(
            id = 157,
            name = "毕业照（大学）",
            mmSize = IntSize(
                width = 35,
                height = 49
            ),
            pxSize = IntSize(
                width = 413,
                height = 578
            ),
            fileSize = "无要求",
            backgroundColors = (listOf(
                Color(0xff438EDB)
            ))
        )
    )
    // An inline list of 0xffff0000 and 0xff438EDB, the first two values of
    // headShotBackgroundColors, without Color.White.
    add(
        HeadShotParameter(
            id = 158,
            name = "毕业照（高中）",
            mmSize = IntSize(
                width = 35,
                height = 49
            ),
            pxSize = IntSize(
                width = 413,
                height = 578
            ),
            fileSize = "无要求",
            backgroundColors = (listOf(
                Color(0xffff0000),
                Color(0xff438EDB)
            ))
        )
    )
    // Same values as id 158.
    add(
        HeadShotParameter(
            id = 159,
            name = "毕业照（初中）",
            mmSize = IntSize(
                width = 35,
                height = 49
            ),
            pxSize = IntSize(
                width = 413,
                height = 578
            ),
            fileSize = "无要求",
            backgroundColors = (listOf(
                Color(0xffff0000),
                Color(0xff438EDB)
            ))
        )
    )
    // 26 × 32 gives 307.09 × 377.95 px, stored truncated as 307 × 377. Ids 162, 164 and 165 reuse
    // this pair.
    add(
        HeadShotParameter(
            id = 160,
            name = "学生照（中小学）",
            mmSize = IntSize(
                width = 26,
                height = 32
            ),
            pxSize = IntSize(
                width = 307,
                height = 377
            ),
            fileSize = "≤60KB",
            backgroundColors = (listOf(
                Color(0xff438EDB)
            ))
        )
    )
    // 38 × 40 gives 448.82 × 472.44 px, stored as 448 × 472. It is one of only two entries after
    // id 11 that use idPhotoBackgroundColors.
    add(
        HeadShotParameter(
            id = 161,
            name = "入学照（香港）",
            mmSize = IntSize(
                width = 38,
                height = 40
            ),
            pxSize = IntSize(
                width = 448,
                height = 472
            ),
            fileSize = "≤400KB",
            backgroundColors = idPhotoBackgroundColors
        )
    )
    // 26 × 32 → 307 × 377 with the six-colour idPhotoBackgroundColors. This is the other such
    // entry besides id 161.
    add(
        HeadShotParameter(
            id = 162,
            name = "入学照（大学）",
            mmSize = IntSize(
                width = 26,
                height = 32
            ),
            pxSize = IntSize(
                width = 307,
                height = 377
            ),
            fileSize = "无要求",
            backgroundColors = idPhotoBackgroundColors
        )
    )
    // Uses id 0's 25 × 35 size with the inline two-colour list and ≤500KB.
    add(
        HeadShotParameter(
            id = 163,
            name = "入学照（小学）",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "≤500KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // Same values as id 160.
    add(
        HeadShotParameter(
            id = 164,
            name = "入学照（初中）",
            mmSize = IntSize(
                width = 26,
                height = 32
            ),
            pxSize = IntSize(
                width = 307,
                height = 377
            ),
            fileSize = "≤60KB",
            backgroundColors = (listOf(
                Color(0xff438EDB)
            ))
        )
    )
    // The last id of 入学毕业 (131..165). 26 × 32 → 307 × 377 with the same two inline colours as id
    // 158.
    add(
        HeadShotParameter(
            id = 165,
            name = "入学照（幼儿）",
            mmSize = IntSize(
                width = 26,
                height = 32
            ),
            pxSize = IntSize(
                width = 307,
                height = 377
            ),
            fileSize = "无要求",
            backgroundColors = (listOf(
                Color(0xffff0000),
                Color(0xff438EDB)
            ))
        )
    )
    // The first id of 卫健医护 (166..185). 19 × 28 gives 224.41 × 330.71 px, stored as 230 × 334.
    add(
        HeadShotParameter(
            id = 166,
            name = "执业兽医资格考试",
            mmSize = IntSize(
                width = 19,
                height = 28
            ),
            pxSize = IntSize(
                width = 230,
                height = 334
            ),
            fileSize = "20-100KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                (Color.White)
            ))
        )
    )
    // 35 × 45 → 413 × 531, white only.
    add(
        HeadShotParameter(
            id = 167,
            name = "医师资格考试（小二寸）",
            mmSize = IntSize(
                width = 35,
                height = 45
            ),
            pxSize = IntSize(
                width = 413,
                height = 531
            ),
            fileSize = "50-100KB",
            backgroundColors = listOf(Color.White)
        )
    )
    // Uses id 0's 25 × 35 size with the inline two-colour list and 30-200KB.
    add(
        HeadShotParameter(
            id = 168,
            name = "医药行业中初级专业技术资格考试",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "30-200KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                (Color.White)
            ))
        )
    )
    // 35 × 53 → 413 × 626, white only.
    add(
        HeadShotParameter(
            id = 169,
            name = "健康管理师考试报名",
            mmSize = IntSize(
                width = 35,
                height = 53
            ),
            pxSize = IntSize(
                width = 413,
                height = 626
            ),
            fileSize = "10-200KB",
            backgroundColors = (listOf(
                Color.White
            ))
        )
    )
    // 51 × 68 gives 602.36 × 803.15 px, stored as 600 × 800, a 3:4 ratio.
    add(
        HeadShotParameter(
            id = 170,
            name = "高级卫生执业资格考试",
            mmSize = IntSize(
                width = 51,
                height = 68
            ),
            pxSize = IntSize(
                width = 600,
                height = 800
            ),
            fileSize = "160-200KB",
            backgroundColors = listOf(Color.White)
        )
    )
    // 30 × 37 → 358 × 441 as in id 116, white only.
    add(
        HeadShotParameter(
            id = 171,
            name = "康复治疗师考试",
            mmSize = IntSize(
                width = 30,
                height = 37
            ),
            pxSize = IntSize(
                width = 358,
                height = 441
            ),
            fileSize = "20-50KB",
            backgroundColors = (listOf(
                Color.White
            ))
        )
    )
    // 35 × 49 → 413 × 579 with the shared three-colour list.
    add(
        HeadShotParameter(
            id = 172,
            name = "执业药师资格考试",
            mmSize = IntSize(
                width = 35,
                height = 49
            ),
            pxSize = IntSize(
                width = 413,
                height = 579
            ),
            fileSize = "35-200KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 25 × 30 gives 295.28 × 354.33 px, stored as 300 × 350. No other entry uses 25 × 30.
    add(
        HeadShotParameter(
            id = 173,
            name = "医护英语水平考试",
            mmSize = IntSize(
                width = 25,
                height = 30
            ),
            pxSize = IntSize(
                width = 300,
                height = 350
            ),
            fileSize = "50-100KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 30 × 40 → 354 × 472 as in id 156, white only.
    add(
        HeadShotParameter(
            id = 174,
            name = "医师电子化注册",
            mmSize = IntSize(
                width = 30,
                height = 40
            ),
            pxSize = IntSize(
                width = 354,
                height = 472
            ),
            fileSize = "10-60KB",
            backgroundColors = (listOf(
                Color.White
            ))
        )
    )
    // 41 × 54 → 480 × 640, white only.
    add(
        HeadShotParameter(
            id = 175,
            name = "医学影像技术考试",
            mmSize = IntSize(
                width = 41,
                height = 54
            ),
            pxSize = IntSize(
                width = 480,
                height = 640
            ),
            fileSize = "50-200KB",
            backgroundColors = (listOf(
                Color.White
            ))
        )
    )
    // 35 × 45 → 413 × 531, white only, 5-30KB.
    add(
        HeadShotParameter(
            id = 176,
            name = "临床执业助理医师资格考试",
            mmSize = IntSize(
                width = 35,
                height = 45
            ),
            pxSize = IntSize(
                width = 413,
                height = 531
            ),
            fileSize = "5-30KB",
            backgroundColors = (listOf(
                Color.White
            ))
        )
    )
    // Uses id 0's 25 × 35 size with the shared three-colour list and 100-150KB.
    add(
        HeadShotParameter(
            id = 177,
            name = "初级护师资格考试",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "100-150KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // Uses id 0's 25 × 35 size with the shared three-colour list and 50-100KB.
    add(
        HeadShotParameter(
            id = 178,
            name = "执业医师资格考试",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "50-100KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 35 × 49 → 413 × 579, white only.
    add(
        HeadShotParameter(
            id = 179,
            name = "卫生专业技术资格考试",
            mmSize = IntSize(
                width = 35,
                height = 49
            ),
            pxSize = IntSize(
                width = 413,
                height = 579
            ),
            fileSize = "50-200KB",
            backgroundColors = listOf(Color.White)
        )
    )
    // Uses id 0's 25 × 35 size, white only, 50-100KB. Id 182 matches it apart from id and name.
    add(
        HeadShotParameter(
            id = 180,
            name = "国家医学考试报名",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "50-100KB",
            backgroundColors = listOf(Color.White)
        )
    )
    // 35 × 49 → 413 × 579 with the inline two-colour list.
    add(
        HeadShotParameter(
            id = 181,
            name = "规培结业考试（二寸）",
            mmSize = IntSize(
                width = 35,
                height = 49
            ),
            pxSize = IntSize(
                width = 413,
                height = 579
            ),
            fileSize = "20-100KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // Same values as id 180.
    add(
        HeadShotParameter(
            id = 182,
            name = "卫生资格考试",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "50-100KB",
            backgroundColors = listOf(Color.White)
        )
    )
    // Uses id 0's 25 × 35 size, white only, 45-100KB. Id 185 has otherwise matching values with
    // 20-45KB.
    add(
        HeadShotParameter(
            id = 183,
            name = "护士资格证",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "45-100KB",
            backgroundColors = listOf(Color.White)
        )
    )
    // Uses id 0's 25 × 35 size with the shared three-colour list.
    add(
        HeadShotParameter(
            id = 184,
            name = "健康证",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "20-100KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // The last id of 卫健医护 (166..185).
    add(
        HeadShotParameter(
            id = 185,
            name = "护士资格考试",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "20-45KB",
            backgroundColors = listOf(Color.White)
        )
    )
    // The first id of 军队 (186..192), the smallest range group with 7 ids. Ids 186 and 187 share
    // every field except id and name.
    add(
        HeadShotParameter(
            id = 186,
            name = "军人保障卡",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "10-100KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // Same values as id 186.
    add(
        HeadShotParameter(
            id = 187,
            name = "义务兵军人保障卡（Ⅱ型卡）",
            mmSize = IntSize(
                width = 25,
                height = 35
            ),
            pxSize = IntSize(
                width = 295,
                height = 413
            ),
            fileSize = "10-100KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 34 × 45 is stored as 400 × 533, where ids 92 and 106 store 400 × 531. This is the only list
    // that holds just 0xffff0000.
    add(
        HeadShotParameter(
            id = 188,
            name = "军官证",
            mmSize = IntSize(
                width = 34,
                height = 45
            ),
            pxSize = IntSize(
                width = 400,
                height = 533
            ),
            fileSize = "10-200KB",
            backgroundColors = listOf(Color(0xffff0000))
        )
    )
    // 30 × 37 is stored as 352 × 440, while ids 116 to 119, 190 and 192 store 358 × 441.
    add(
        HeadShotParameter(
            id = 189,
            name = "退役军人优待证",
            mmSize = IntSize(
                width = 30,
                height = 37
            ),
            pxSize = IntSize(
                width = 352,
                height = 440
            ),
            fileSize = "20-50KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 30 × 37 → 358 × 441 with the shared three-colour list. Id 192 matches it apart from id and
    // name.
    add(
        HeadShotParameter(
            id = 190,
            name = "军役登记",
            mmSize = IntSize(
                width = 30,
                height = 37
            ),
            pxSize = IntSize(
                width = 358,
                height = 441
            ),
            fileSize = "20-100KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // 35 × 49 → 413 × 579 with the shared three-colour list and 35-200KB.
    add(
        HeadShotParameter(
            id = 191,
            name = "军队文职人员招聘",
            mmSize = IntSize(
                width = 35,
                height = 49
            ),
            pxSize = IntSize(
                width = 413,
                height = 579
            ),
            fileSize = "35-200KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // The last id of 军队 (186..192). Same values as id 190.
    add(
        HeadShotParameter(
            id = 192,
            name = "军队征兵报名（全国）",
            mmSize = IntSize(
                width = 30,
                height = 37
            ),
            pxSize = IntSize(
                width = 358,
                height = 441
            ),
            fileSize = "20-100KB",
            backgroundColors = headShotBackgroundColors
        )
    )
    // The first id of 护照签证 (193..218), the group that closes the list. 35 × 45 → 413 × 531, white
    // only; 16 of this group's 26 entries use that size.
    add(
        HeadShotParameter(
            id = 193,
            name = "西班牙签证",
            mmSize = IntSize(
                width = 35,
                height = 45
            ),
            pxSize = IntSize(
                width = 413,
                height = 531
            ),
            fileSize = "≤120KB",
            backgroundColors = listOf(Color.White)
        )
    )
    // Ids 194 and 195 match apart from id and name. The 5-999KB text also appears in ids 197, 198
    // and 202.
    add(
        HeadShotParameter(
            id = 194,
            name = "阿根廷签证",
            mmSize = IntSize(
                width = 35,
                height = 45
            ),
            pxSize = IntSize(
                width = 413,
                height = 531
            ),
            fileSize = "5-999KB",
            backgroundColors = listOf(Color.White)
        )
    )
    // Same values as id 194 and as id 198.
    add(
        HeadShotParameter(
            id = 195,
            name = "巴基斯坦签证",
            mmSize = IntSize(
                width = 35,
                height = 45
            ),
            pxSize = IntSize(
                width = 413,
                height = 531
            ),
            fileSize = "5-999KB",
            backgroundColors = listOf(Color.White)
        )
    )
    // 34 × 44 gives 401.57 × 519.68 px, stored as 400 × 514.
    add(
        HeadShotParameter(
            id = 196,
            name = "新加坡签证",
            mmSize = IntSize(
                width = 34,
                height = 44
            ),
            pxSize = IntSize(
                width = 400,
                height = 514
            ),
            fileSize = "≤60KB",
            backgroundColors = listOf(Color.White)
        )
    )
    // 40 × 60 gives 472.44 × 708.66 px, stored truncated as 472 × 708. Id 115's landscape 60 × 40
    // rounds 708.66 up to 709 instead.
    add(
        HeadShotParameter(
            id = 197,
            name = "泰国签证（落地签）",
            mmSize = IntSize(
                width = 40,
                height = 60
            ),
            pxSize = IntSize(
                width = 472,
                height = 708
            ),
            fileSize = "5-999KB",
            backgroundColors = listOf(Color.White)
        )
    )
    // Same values as ids 194 and 195.
    add(
        HeadShotParameter(
            id = 198,
            name = "欧洲申根签证",
            mmSize = IntSize(
                width = 35,
                height = 45
            ),
            pxSize = IntSize(
                width = 413,
                height = 531
            ),
            fileSize = "5-999KB",
            backgroundColors = listOf(Color.White)
        )
    )
    // 18 × 23 gives 212.6 × 271.65 px, stored as 207 × 266. No other entry uses 18 × 23.
    add(
        HeadShotParameter(
            id = 199,
            name = "马来西亚签证",
            mmSize = IntSize(
                width = 18,
                height = 23
            ),
            pxSize = IntSize(
                width = 207,
                height = 266
            ),
            fileSize = "5-30KB",
            backgroundColors = listOf(Color.White)
        )
    )
    // 30 × 40 → 354 × 472 as in id 156, white only.
    add(
        HeadShotParameter(
            id = 200,
            name = "中国护照照片",
            mmSize = IntSize(
                width = 30,
                height = 40
            ),
            pxSize = IntSize(
                width = 354,
                height = 472
            ),
            fileSize = "30-80KB",
            backgroundColors = listOf(Color.White)
        )
    )
    // Same size as id 200, with the inline two-colour list.
    add(
        HeadShotParameter(
            id = 201,
            name = "港澳通行证",
            mmSize = IntSize(
                width = 30,
                height = 40
            ),
            pxSize = IntSize(
                width = 354,
                height = 472
            ),
            fileSize = "20-80KB",
            backgroundColors = (listOf(
                Color(0xff438EDB),
                Color.White
            ))
        )
    )
    // The rounded 390 × 567 for 33 × 48, white only.
    add(
        HeadShotParameter(
            id = 202,
            name = "台湾通行证",
            mmSize = IntSize(
                width = 33,
                height = 48
            ),
            pxSize = IntSize(
                width = 390,
                height = 567
            ),
            fileSize = "5-999KB",
            backgroundColors = (listOf(
                (Color.White)
            ))
        )
    )
    // 40 × 60 → 472 × 708 as in id 197, with the no-requirement fileSize.
    add(
        HeadShotParameter(
            id = 203,
            name = "越南落地签证",
            mmSize = IntSize(
                width = 40,
                height = 60
            ),
            pxSize = IntSize(
                width = 472,
                height = 708
            ),
            fileSize = "无要求",
            backgroundColors = listOf(Color.White)
        )
    )
    // Same mmSize as id 7 but stored as 900 × 1200, not 897 × 1204. Each entry's pixels are
    // its own values.
    add(
        HeadShotParameter(
            id = 204,
            name = "新西兰签证",
            mmSize = IntSize(
                width = 76,
                height = 102
            ),
            pxSize = IntSize(
                width = 900,
                height = 1200
            ),
            fileSize = "0-500KB",
            backgroundColors = listOf(Color.White)
        )
    )
    // Ids 205 to 207, 209 to 216 and 218 share every field except id and name: 35 × 45, 413 × 531,
    // the no-requirement fileSize and white only.
    add(
        HeadShotParameter(
            id = 205,
            name = "文莱签证",
            mmSize = IntSize(
                width = 35,
                height = 45
            ),
            pxSize = IntSize(
                width = 413,
                height = 531
            ),
            fileSize = "无要求",
            backgroundColors = listOf(Color.White)
        )
    )
    // Same values as id 205.
    add(
        HeadShotParameter(
            id = 206,
            name = "挪威签证",
            mmSize = IntSize(
                width = 35,
                height = 45
            ),
            pxSize = IntSize(
                width = 413,
                height = 531
            ),
            fileSize = "无要求",
            backgroundColors = listOf(Color.White)
        )
    )
    // Same values as id 205.
    add(
        HeadShotParameter(
            id = 207,
            name = "俄罗斯签证",
            mmSize = IntSize(
                width = 35,
                height = 45
            ),
            pxSize = IntSize(
                width = 413,
                height = 531
            ),
            fileSize = "无要求",
            backgroundColors = listOf(Color.White)
        )
    )
    // 35 × 40 gives 413.39 × 472.44 px, stored as 413 × 472. It breaks the run of 35 × 45 entries
    // around it.
    add(
        HeadShotParameter(
            id = 208,
            name = "意大利签证",
            mmSize = IntSize(
                width = 35,
                height = 40
            ),
            pxSize = IntSize(
                width = 413,
                height = 472
            ),
            fileSize = "无要求",
            backgroundColors = listOf(Color.White)
        )
    )
    // Same values as id 205. The run resumes after id 208.
    add(
        HeadShotParameter(
            id = 209,
            name = "瑞士签证",
            mmSize = IntSize(
                width = 35,
                height = 45
            ),
            pxSize = IntSize(
                width = 413,
                height = 531
            ),
            fileSize = "无要求",
            backgroundColors = listOf(Color.White)
        )
    )
    // Same values as id 205.
    add(
        HeadShotParameter(
            id = 210,
            name = "澳大利亚签证",
            mmSize = IntSize(
                width = 35,
                height = 45
            ),
            pxSize = IntSize(
                width = 413,
                height = 531
            ),
            fileSize = "无要求",
            backgroundColors = listOf(Color.White)
        )
    )
    // Same values as id 205.
    add(
        HeadShotParameter(
            id = 211,
            name = "法国签证",
            mmSize = IntSize(
                width = 35,
                height = 45
            ),
            pxSize = IntSize(
                width = 413,
                height = 531
            ),
            fileSize = "无要求",
            backgroundColors = listOf(Color.White)
        )
    )
    // Same values as id 205.
    add(
        HeadShotParameter(
            id = 212,
            name = "越南签证",
            mmSize = IntSize(
                width = 35,
                height = 45
            ),
            pxSize = IntSize(
                width = 413,
                height = 531
            ),
            fileSize = "无要求",
            backgroundColors = listOf(Color.White)
        )
    )
    // Same values as id 205. Id 197 has a different size.
    add(
        HeadShotParameter(
            id = 213,
            name = "泰国签证（贴纸签）",
            mmSize = IntSize(
                width = 35,
                height = 45
            ),
            pxSize = IntSize(
                width = 413,
                height = 531
            ),
            fileSize = "无要求",
            backgroundColors = listOf(Color.White)
        )
    )
    // Same values as id 205.
    add(
        HeadShotParameter(
            id = 214,
            name = "日本护照",
            mmSize = IntSize(
                width = 35,
                height = 45
            ),
            pxSize = IntSize(
                width = 413,
                height = 531
            ),
            fileSize = "无要求",
            backgroundColors = listOf(Color.White)
        )
    )
    // Same values as id 205.
    add(
        HeadShotParameter(
            id = 215,
            name = "韩国签证",
            mmSize = IntSize(
                width = 35,
                height = 45
            ),
            pxSize = IntSize(
                width = 413,
                height = 531
            ),
            fileSize = "无要求",
            backgroundColors = listOf(Color.White)
        )
    )
    // Same values as id 205.
    add(
        HeadShotParameter(
            id = 216,
            name = "英国签证",
            mmSize = IntSize(
                width = 35,
                height = 45
            ),
            pxSize = IntSize(
                width = 413,
                height = 531
            ),
            fileSize = "无要求",
            backgroundColors = listOf(Color.White)
        )
    )
    // The only square entry: 51 × 51 gives 602.36 px on each side, stored as 602 × 602. Code that
    // picks orientation from width versus height must handle equal sides.
    add(
        HeadShotParameter(
            id = 217,
            name = "美国签证",
            mmSize = IntSize(
                width = 51,
                height = 51
            ),
            pxSize = IntSize(
                width = 602,
                height = 602
            ),
            fileSize = "≤240KB",
            backgroundColors = listOf(Color.White)
        )
    )
    // The last entry and the last id of 护照签证 (193..218), with the same values as id 205. A new
    // entry with id 219 would belong to no range group unless a range is extended.
    add(
        HeadShotParameter(
            id = 218,
            name = "日本签证",
            mmSize = IntSize(
                width = 35,
                height = 45
            ),
            pxSize = IntSize(
                width = 413,
                height = 531
            ),
            fileSize = "无要求",
            backgroundColors = listOf(Color.White)
        )
    )
}

// Categories of parameter ids shown together
val HeadShotParameterDistinguishList = listOf(
    HeadShotParameterDistinguish("热门", listOf(0, 113, 2, 3, 4, 138, 66, 139, 38)),
    HeadShotParameterDistinguish("常规尺寸", (0..11).toList()),
    HeadShotParameterDistinguish("职业资格", (12..49).toList()),
    HeadShotParameterDistinguish("语言考试", (50..67).toList()),
    HeadShotParameterDistinguish("公务员", (68..112).toList()),
    HeadShotParameterDistinguish("证件办理", (113..120).toList()),
    HeadShotParameterDistinguish("计算机类", (121..130).toList()),
    HeadShotParameterDistinguish("入学毕业", (131..165).toList()),
    HeadShotParameterDistinguish("卫健医护", (166..185).toList()),
    HeadShotParameterDistinguish("军队", (186..192).toList()),
    HeadShotParameterDistinguish("护照签证", (193..218).toList()),
)
