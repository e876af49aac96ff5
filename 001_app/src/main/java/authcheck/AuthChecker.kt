package authcheck

/**
 * 权限校验接口类
 */
interface AuthChecker {

    /**
     * 权限鉴权校验，校验 uid 和 pid 对应的调用方是否具备该权限
     */
    fun verifyAuthority(packageName: String, uid: Int, pid: Int): Boolean

    /**
     * 对接三方接口，具体的校验逻辑，业务包名校验交由三方接入者实现(注册/验证)
     */
    fun checkPermission(packageName: String): Boolean

    /**
     * 查询现有的权限结果
     */
    fun queryPermitState(uid: Int, pid: Int): Int

    /**
     * 删除三方权限列表信息
     */
    fun removePermission(packageName: String)
}
