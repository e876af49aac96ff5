/*
 * Resolves the rule for a package and config version by combining a local database repository with
 * an HTTP repository, and each of the three public methods returns a cold Flow that does nothing
 * until collected. Every lookup first asks the database for the exact version and otherwise falls
 * back to a stored version chosen from sortedVersions(); Ref holders carry that local rule, and
 * whether the exact version existed, from the flow block into the later map stages. getRule asks
 * the server first, getRuleLocalFirst calls the server only when nothing is stored locally, and
 * getRuleUseLocal never waits on the network. Remote rules with a nonzero id are written back
 * through addRule or updateRule.
 */
package com.oplus.norvono.rule

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.oplus.norvono.rule.db.Rule
import com.oplus.norvono.rule.db.RuleDBRepository
import com.oplus.norvono.rule.db.cloneRule
import com.oplus.norvono.rule.http.RuleHttpRepository
import com.oplus.norvono.rule.http.ServerInternalException
import com.oplus.norvono.rule.http.parseRuleHttpResponse
import com.oplus.norvono.util.AppFeatureUtil
import com.oplus.norvono.util.sortedVersions
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import retrofit2.HttpException

/**
 * Key Logic Abstraction Layer
 * 1、Prioritize getting rules from remote, and simultaneously save the rule to the local database;
 * 2、If get failed from remote （encountering internal server, HTTP, network exceptions, etc.），
 *   get the rules locally, falling back to the latest version stored locally;
 * 3、If there are no rules get locally, return null.（rules for the specified versions are preferred）
 *
 **/
@SuppressLint("LintError")
class RuleManager(context: Context) {
    init {
        // Runs before the property initializers below, because Kotlin runs init blocks and
        // property initializers in declaration order, so the repositories are built after
        // AppFeatureUtil is initialised.
        AppFeatureUtil.init(context)
    }

    private var mDBRepository = RuleDBRepository(context)
    internal val mHttpRepository = RuleHttpRepository()

    /**
     * Fire-and-forget insert: the flow is launched on a new Main scope, errors are only logged and
     * the caller gets no result. The row stored is the result of cloneRule(), not the passed
     * object.
     */
    internal fun addRule(rule: Rule) {
        mDBRepository.addRule(rule.cloneRule())
            .onStart {  }
            .catch {
                Log.i(TAG, "add rule error: [${rule.package_name} - ${rule.config_version}] $it")
            }
            .onEach {
                Log.i(TAG, "add rule done: [${rule.package_name} - ${rule.config_version}] code $it")
            }.launchIn(CoroutineScope(Dispatchers.Main))
    }

    /**
     * Same fire-and-forget pattern as addRule, but the rule object is passed to the repository as
     * given, without cloneRule().
     */
    internal fun updateRule(rule: Rule) {
        mDBRepository.updateRule(rule)
            .onStart {  }
            .catch {
                Log.i(TAG, "update rule error: [${rule.package_name} - ${rule.config_version}] $it")
            }
            .onEach {
                Log.i(TAG, "update rule done: [${rule.package_name} - ${rule.config_version}] code $it")
            }.launchIn(CoroutineScope(Dispatchers.Main))
    }

    /**
     * Background refresh on a new IO scope that the caller cannot await or cancel. Any failure
     * ends it with only a log line.
     */
    private fun updateRuleFormRemote(isExistInLocalDB: Boolean, rule: Rule?, packageName: String,
                                     configVersion: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val updateTime = if(!rule?.update_time.isNullOrEmpty()){
                rule?.update_time!!
            } else{
                DEFAULT_TIME_STAMP
            }
            // The stored update time is sent only when the local rule is for the requested
            // version; a rule found for another version, or a null rule, sends DEFAULT_TIME_STAMP
            // instead.
            val timeStamp = if(rule?.config_version == configVersion){
                updateTime
            }else{
                DEFAULT_TIME_STAMP
            }
            Log.d(TAG, "request remote rule: $timeStamp $packageName $configVersion")
            val response = try {
                mHttpRepository.getRule(packageName, configVersion, timeStamp)
            } catch (e: Exception) {
                Log.d(TAG, "get remote rule error: $e")
                // Any exception from the request, not only network ones, silently ends this
                // coroutine.
                return@launch
            }
            // This path checks the raw response code itself, unlike the flow methods, which go
            // through parseRuleHttpResponse.
            if (response.code == RULE_SUCCESS_CODE) {
                val rule = response.data
                if (rule != null && rule.id != 0L) {
                    // An id of 0 means there is nothing newer, so nothing is written.
                    // Otherwise an existing row is updated, or the rule is inserted.
                    if (isExistInLocalDB) {
                        updateRule(rule)
                    } else {
                        addRule(rule)
                    }
                }
            } else {
                Log.d(TAG, "get remote rule error: response.code[${response.code}] --- ${response.msg}")
            }
        }
    }

    /**
     * Remote-first: the local rule is read first only to choose the request timestamp, and it is
     * the answer whenever the server fails or returns id 0.
     */
    fun getRule(packageName: String, configVersion: String): Flow<Rule?> {
        Log.d(TAG, "getRule start")
        // These holders are written inside the flow block when it is collected and read by the
        // later map stages, so their values exist only during collection.
        val rule = Ref.ObjectRef<Rule?>()
        rule.element = null
        val isExistInLocalDB = Ref.BooleanRef()
        isExistInLocalDB.element = true
        val response = flow {
            // precise version first, otherwise the latest locally stored version
            rule.element = mDBRepository.getRule(packageName, configVersion)
            if (rule.element == null) {
                isExistInLocalDB.element = false
                Log.e(TAG, "get precise rule failed: ${rule.element}")
                val versions = mDBRepository.getPackageVersions(packageName)
                val sortedVersion = versions.sortedVersions()
                if (sortedVersion.isNotEmpty()) {
                    // The fallback takes the element at index versions.size - 1 of the sorted
                    // list, and the rule stays null if no version is stored.
                    rule.element = mDBRepository.getRule(packageName, sortedVersion[versions.size - 1])
                    Log.d(TAG, "get version: ${sortedVersion[versions.size - 1]}")
                }
            }
            emit(rule.element)
        }.map { localRule ->
            val updateTime = if(!localRule?.update_time.isNullOrEmpty()){
                localRule?.update_time!!
            } else{
                DEFAULT_TIME_STAMP
            }
            var timeStamp = DEFAULT_TIME_STAMP
            // Example: local rule at version "1.2" with an update_time, request for "1.3": the
            // versions differ, so the request carries DEFAULT_TIME_STAMP.
            if(localRule?.config_version == configVersion){
                timeStamp = updateTime
            }
            Log.i(TAG, "request remote rule: $timeStamp $packageName $configVersion")
            // The request runs inside map, so its exceptions travel downstream into the catch
            // below.
            mHttpRepository.getRule(packageName, configVersion, timeStamp)
        }
        // ServerInternalException, HttpException and any exception whose class lives in java.net
        // become a single null emission. Every other exception is rethrown to the collector.
        return response.parseRuleHttpResponse<Rule?>().catch {
            when(it) {
                is ServerInternalException, is HttpException -> {
                    emit(null)
                }
                else -> {
                    // canonicalName is null for anonymous and local classes, which is why it is
                    // null-checked before startsWith.
                    val exceptionName: String? = it.javaClass.canonicalName
                    if (exceptionName != null && exceptionName.startsWith("java.net")) {
                        // such as UnknownHostException, ConnectException, SocketTimeoutException, etc.
                        emit(null)
                    } else {
                        throw(it)
                    }
                }
            }
        }.map { curRule ->
            when {
                // A null here covers both a caught failure and a null parsed from the response,
                // and both fall back to the local rule.
                curRule == null -> {
                    Log.i(TAG, "can not get remote rule, so use local")
                    rule.element
                }
                curRule.id == 0L -> {
                    Log.i(TAG, "no need to update rule or returned rule id is 0, so use local")
                    rule.element
                }
                else -> {
                    // The exact-version flag chooses update or insert, so a rule found only
                    // through the fallback version is inserted as a new row.
                    if (isExistInLocalDB.element) {
                        updateRule(curRule)
                    } else {
                        addRule(curRule)
                    }
                    curRule
                }
            }
        }
    }

    /**
     * If a local rule exists, a background refresh starts, the filter drops that emission, and the
     * single value comes from onCompletion. If none exists, the server is asked synchronously with
     * DEFAULT_TIME_STAMP, because there is no local update time to send.
     */
    fun getRuleLocalFirst(packageName: String, configVersion: String): Flow<Rule?> {
        Log.d(TAG, "getRuleLocalFirst start")
        val rule = Ref.ObjectRef<Rule?>()
        rule.element = null
        val isExistInLocalDB = Ref.BooleanRef()
        isExistInLocalDB.element = true
        val response = flow {
            // precise version first, otherwise the latest locally stored version
            rule.element = mDBRepository.getRule(packageName, configVersion)
            if (rule.element == null) {
                isExistInLocalDB.element = false
                Log.e(TAG, "get precise rule failed: ${rule.element}")
                val versions = mDBRepository.getPackageVersions(packageName)
                val sortedVersion = versions.sortedVersions()
                if (sortedVersion.isNotEmpty()) {
                    rule.element = mDBRepository.getRule(packageName, sortedVersion[versions.size - 1])
                    Log.d(TAG, "get version: ${sortedVersion[versions.size - 1]}")
                }
            }
            if (rule.element != null) {
                updateRuleFormRemote(isExistInLocalDB.element, rule.element, packageName, configVersion)
            }
            emit(rule.element)
        }.filter { it == null }.map {
            Log.i(TAG, "request remote rule: $DEFAULT_TIME_STAMP $packageName $configVersion")
            mHttpRepository.getRule(packageName, configVersion, DEFAULT_TIME_STAMP)
        }
        return response.parseRuleHttpResponse<Rule?>().catch {
            when(it) {
                is ServerInternalException, is HttpException -> {
                    emit(null)
                }
                else -> {
                    val exceptionName: String? = it.javaClass.canonicalName
                    if (exceptionName != null && exceptionName.startsWith("java.net")) {
                        // such as UnknownHostException, ConnectException, SocketTimeoutException, etc.
                        emit(null)
                    } else {
                        throw(it)
                    }
                }
            }
        }.map { curRule ->
            when {
                curRule == null -> {
                    Log.i(TAG, "can not get remote rule")
                }
                else -> {
                    if (isExistInLocalDB.element) {
                        updateRule(curRule)
                    } else {
                        addRule(curRule)
                    }
                    // Storing the remote rule here makes onCompletion emit it again.
                    rule.element = curRule
                }
            }
            // Trace: when nothing is stored locally and the server returns rule X, the collector
            // receives X and then X again from onCompletion. When the server fails, it receives
            // null twice. With a local rule it receives that rule only once.
            curRule
        }.onCompletion {
            emit(rule.element)
        }
    }

    /**
     * Never waits on the network: it emits the local rule, which may be null, and always starts a
     * background refresh. So when nothing is stored, the server's rule is inserted for later
     * calls.
     */
    fun getRuleUseLocal(packageName: String, configVersion: String): Flow<Rule?> {
        Log.d(TAG, "getRuleUseLocal start")
        val rule = Ref.ObjectRef<Rule?>()
        rule.element = null
        val isExistInLocalDB = Ref.BooleanRef()
        isExistInLocalDB.element = true
        val response = flow {
            // precise version first, otherwise the latest locally stored version
            rule.element = mDBRepository.getRule(packageName, configVersion)
            if (rule.element == null) {
                isExistInLocalDB.element = false
                Log.e(TAG, "get precise rule failed: ${rule.element}")
                val versions = mDBRepository.getPackageVersions(packageName)
                val sortedVersion = versions.sortedVersions()
                if (sortedVersion.isNotEmpty()) {
                    rule.element = mDBRepository.getRule(packageName, sortedVersion[versions.size - 1])
                    Log.d(TAG, "get version: ${sortedVersion[versions.size - 1]}")
                }
            }
            // Launched before emit, so the refresh runs concurrently with the collector and may
            // write to the database after the value is delivered.
            updateRuleFormRemote(isExistInLocalDB.element, rule.element, packageName, configVersion)
            emit(rule.element)
        }
        return response
    }

    companion object {
        internal const val TAG = "RuleManager"
        private const val RULE_SUCCESS_CODE =  200
        /**
         * Sent whenever no usable update time exists for the requested version.
         */
        private const val DEFAULT_TIME_STAMP = "1970-01-01 08:00:00"
    }
}
