package app.nfc.share

import com.google.gson.Gson

/** Reads a JSON request payload as [T], the way the JSON results are written (Gson). */
inline fun <reified T> String.fromJson(): T = Gson().fromJson(this, T::class.java)
