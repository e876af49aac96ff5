package app.dialog.callback

import com.garberex.appcompat.button.COUIButton

/**
 * @brief 对话框动作回调接口
 */
interface DialogActionListener {

    /** @brief 对话框显示回调
     * @param None
     * @return Unit
     * @retval None */
    fun onShow()

    /** @brief 对话框获取主按钮
     * @param button 可设置的COUIButton控件
     * @return Unit
     * @retval None */
    fun bindButton(button: COUIButton)

    /** @brief 主操作按钮点击回调
     * @param None
     * @return Unit
     * @retval None */
    fun onPrimaryClick()

    /** @brief 次级操作按钮点击回调
     * @param None
     * @return Unit
     * @retval None */
    fun onSecondaryClick()

    /** @brief 对话框取消回调
     * @param None
     * @return Unit
     * @retval None */
    fun onCancel()


    /** @brief 错误回调
     * @param None
     * @return Unit
     * @retval None */
    fun onError()

    /** @brief 成功回调
     * @param None
     * @return Unit
     * @retval None */
    fun onSuccess()

    /** @brief 超时回调
     * @param None
     * @return Unit
     * @retval None */
    fun onTimeout()

    /** @brief 设置加载状态
     * @param loading 是否显示加载状态
     * @return Unit
     * @retval None */
    fun setLoading(loading: Boolean)

    /** @brief 设置进度值
     * @param progress 进度值
     * @return Unit
     * @retval None */
    fun setProgress(progress: Float)

    /** The NFC card dialog's answers: agreed with [button], rejected, or cancelled by the system. */
    fun onAgree(button: COUIButton) {}

    fun onReject() {}

    fun onSystemCancel() {}
}
