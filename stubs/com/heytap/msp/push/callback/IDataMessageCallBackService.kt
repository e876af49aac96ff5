// Stand-in for the push SDK's IDataMessageCallBackService (com.heytap.msp.push.callback), which no
// registry serves: the service that a parsed push message is handed to, through the processors.
package com.heytap.msp.push.callback

interface IDataMessageCallBackService
