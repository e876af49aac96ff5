/*
 * Subclasses AcAccountBaseSdkInitProvider without adding or overriding any member.
 */
package com.oplus.peldato.account

import com.platform.usercenter.account.ams.provider.AcAccountBaseSdkInitProvider

internal class SubAccountProcessProvider : AcAccountBaseSdkInitProvider()
