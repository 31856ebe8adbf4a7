package com.ralraro.ps.tools

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import com.ralraro.ps.AppRule

/**
 * Taps the enabled clickable node nearest the bottom-right corner (the tool pages' save or done
 * button, an icon with no text), or the bottom-left one; false when it is not enabled yet.
 */
fun AppRule.tapSave(left: Boolean = false): Boolean {
    val nodes = onAllNodes(hasClickAction()).fetchSemanticsNodes()
    // Only what shows on the screen.
    val screen = onRoot().fetchSemanticsNode().boundsInRoot
    val index = nodes.indices.filter { nodes[it].boundsInRoot.bottom <= screen.bottom }.maxBy {
        nodes[it].boundsInRoot.bottom * 10_000 + if (left) -nodes[it].boundsInRoot.left else nodes[it].boundsInRoot.right
    }
    if (!isEnabled().matches(nodes[index])) return false
    onAllNodes(hasClickAction())[index].performClick()
    waitForIdle()
    return true
}
