package app.dialog.callback

/**
 * @brief 对话框确认操作监听接口
 */
interface DialogConfirmListener {

    /** @brief 确认操作回调方法
     * @param None
     * @return Unit
     * @retval None */
    fun onConfirm()

    /** @brief 跳过操作回调方法
     * @param None
     * @return Unit
     * @retval None */
    fun onSkip()

    /** @brief 重试操作回调方法
     * @param None
     * @return Unit
     * @retval None */
    fun onRetry()
}
