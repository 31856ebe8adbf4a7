/*
 * Shows a warning banner about photo-library access, with wording and buttons chosen by the status
 * held in the state from rememberImagePermissionState. ImagePermissionHint reads that status and
 * animates between cases. For each visible case it fills LimitedAccessContent with a title, a
 * detail text and one or two TextButtons that call the state's request or requestAllImages.
 * LimitedAccessContent only lays out those pieces and has no permission logic of its own. The
 * onPermissionChange callback is passed straight into rememberImagePermissionState.
 */
package renrevik.image.basic.permission

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WarningAmber
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 选中图片许可提示器，根据许可状态展示对应的提示与操作
 * @see rememberImagePermissionState 对应函数
 * @param onPermissionChange 许可状态改变时的回调
 */
@Composable
fun ImagePermissionHint(
    onPermissionChange: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The state is remembered across recompositions, and onPermissionChange is handed to it; this
    // composable never calls the callback itself.
    val pickHintState = rememberImagePermissionState(onPermissionChange)
    // Status is the target state, so each status change runs the fade plus vertical expand/shrink
    // transition. Moving to or from Hide therefore grows or collapses the banner's height instead
    // of popping it in or out.
    AnimatedContent(
        targetState = pickHintState.status,
        modifier = modifier,
        transitionSpec = {
            fadeIn() + expandVertically() togetherWith
                    fadeOut() + shrinkVertically()
        }
    ) {
        // During a transition this lambda is also called for the outgoing status, so "it" must be
        // used here rather than pickHintState.status, or old and new content would draw the same
        // case.
        when (it) {
            // Hide emits nothing, so the animated content has zero height in this state.
            ImagePermissionStatus.Hide -> {}
            // Only rightAction is given here, so the left slot falls back to the empty default.
            ImagePermissionStatus.ShowRationale -> LimitedAccessContent(
                title = "无法访问您的相册",
                detail = "请允许访问相册文件权限，以选择您相册中的的照片进行编辑与保存处理。",
                modifier = Modifier.fillMaxWidth(),
                rightAction = {
                    TextButton(
                        onClick = pickHintState::request,
                        colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error),
                        content = { Text(text = "开启访问权限") }
                    )
                }
            )

            // Uses the same title and detail as ShowRationale, but the button calls
            // requestAllImages instead of request.
            ImagePermissionStatus.UserReject -> LimitedAccessContent(
                title = "无法访问您的相册",
                detail = "请允许访问相册文件权限，以选择您相册中的的照片进行编辑与保存处理。",
                modifier = Modifier.fillMaxWidth(),
                rightAction = {
                    TextButton(
                        onClick = pickHintState::requestAllImages,
                        colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error),
                        content = { Text(text = "允许读取所有相册") }
                    )
                }
            )

            // This is the only case that fills both slots: the left button calls request and the
            // right one calls requestAllImages.
            ImagePermissionStatus.LimitedAccess -> LimitedAccessContent(
                title = "无法完全访问您的相册",
                detail = "请允许访问所有相册文件权限，以选择您相册中的所有照片进行编辑与保存处理。",
                modifier = Modifier.fillMaxWidth(),
                leftAction = {
                    TextButton(
                        onClick = pickHintState::request,
                        colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error),
                        content = { Text(text = "允许读取所部分相册") }
                    )
                },
                rightAction = {
                    TextButton(
                        onClick = pickHintState::requestAllImages,
                        colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error),
                        content = { Text(text = "允许读取所有相册") }
                    )
                }
            )
        }
    }
}

/**
 * 受限访问详情展示
 */
@Composable
fun LimitedAccessContent(
    title: String,
    detail: String,
    modifier: Modifier = Modifier,
    leftAction: @Composable () -> Unit = {},
    rightAction: @Composable () -> Unit = {}
) {
    // The background is appended after the caller's modifier, so it fills whatever size that
    // modifier gives, which is the full width in every call above.
    Column(
        modifier = modifier.background(MaterialTheme.colorScheme.errorContainer),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The two chained padding calls add 16dp of start padding and 16dp of top padding.
        Row(
            modifier = Modifier
                .padding(start = 16.dp)
                .padding(top = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is decorative because the title next to it carries the meaning, so it has
            // no content description.
            Icon(imageVector = Icons.Filled.WarningAmber, contentDescription = null)
            Text(text = title, fontWeight = FontWeight.Bold)
        }
        Text(
            text = detail,
            modifier = Modifier.padding(horizontal = 16.dp),
            fontSize = 12.sp
        )
        Row(
            modifier = Modifier.Companion
                .fillMaxWidth()
                .padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            leftAction()
            // The weighted spacer takes all free width, so rightAction stays at the end even when
            // leftAction is the empty default. This leaves SpaceBetween no spare room to
            // distribute.
            Spacer(Modifier.weight(1f))
            rightAction()
        }
    }
}
